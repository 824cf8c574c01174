/*
 * Browses external storage one directory at a time as a list of folders followed by files. Paths
 * of opened directories are kept in pathStack, whose last entry is the directory on screen.
 * getFiles lists a path and posts the path and its entries to the handler. The handler copies the
 * entries into mDataset only if that path is still the last one in pathStack, then refreshes the
 * adapter and the empty view. Tapping a folder pushes its path and lists it on a new thread; the
 * back key pops a path and relists it, or finishes the activity once only the root is left.
 */
package com.cyrodor.qyyh.activity.filesmanager

import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.filesmanager.adapter.FileManagerAdapter
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.grouputils.GroupListener
import com.cyrodor.qyyh.grouputils.OnGroupClickListener
import com.cyrodor.qyyh.grouputils.StickyDecoration
import com.cyrodor.qyyh.utils.FileModuleManager
import com.cyrodor.qyyh.utils.FileTypeManager
import com.cyrodor.qyyh.utils.FileTypeUtils
import com.cyrodor.qyyh.utils.OpenFileUtil
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.widget.OpenFileTypeDialog

import java.io.File

class AllFilesActivity : BaseActivity(), View.OnClickListener {

    /**
     * This is the same list instance given to the adapter, so it is refilled in place with clear
     * and addAll and never reassigned; only the handler changes it after setup.
     */
    private var mDataset: ArrayList<FileEntity>? = null
    private var fileManagerAdapter: FileManagerAdapter? = null

    /**
     * Index 0 holds the external storage root and the last entry is the directory shown; it is
     * created in onInitData before the first listing starts.
     */
    var pathStack: ArrayList<String>? = null

    override fun onInitView() {
        findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.all_tool_bar_back).setOnClickListener(this)
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_all_files
    }

    override fun onInitData() {
        mDataset = ArrayList()
        fileManagerAdapter = FileManagerAdapter(mDataset, this)
        fileManagerAdapter!!.setOnItemClickListener(object : FileManagerAdapter.OnItemClickListener {
            override fun OnItemClick(position: Int, check: Boolean) {

            }

            override fun OnItemClick(position: Int, fileEntity: FileEntity) {
                val file=fileEntity.file
                if(file.isDirectory) {
                    // The path is pushed before listing starts, so the handler's staleness check
                    // compares the result against this new top.
                    pathStack!!.add(file.path)
                    Thread {
                        getFiles(pathStack!![pathStack!!.size - 1])
                    }.start()
                }else{
                    // Files typed FILE_TYPE_DEFAULT get OpenFileTypeDialog with the whole entity;
                    // every other type is passed by path straight to OpenFileUtil.
                    if(fileEntity.type == FileTypeManager.FILE_TYPE_DEFAULT){
                        val openFileTypeDialog=OpenFileTypeDialog(this@AllFilesActivity,fileEntity)
                        openFileTypeDialog.show()
                    }else {
                        val openFileUtil = OpenFileUtil.getInstance(this@AllFilesActivity)
                        openFileUtil.openFile(file.path)
                    }
                }
            }
        })
        val itemDecoration = StickyDecoration.Builder
            .init(object : GroupListener {
                override fun getGroupName(position: Int): String? {
                    // The decoration can ask for positions outside the list; for example, with 3
                    // entries, positions 3 and -1 both return null instead of throwing.
                    return if (mDataset!!.size > position && position > -1) {
                        mDataset!![position].title
                    }else{
                        null
                    }
                }
            })
            //group背景色
            .setGroupBackground(Color.parseColor("#fff0f0f0"))
            //group高度
            .setGroupHeight(UtilsSystem.dip2px(this, 35f))
            //分割线颜色
            .setDivideColor(Color.parseColor("#ffeeeeee"))
            //分割线高度
            .setDivideHeight(UtilsSystem.dip2px(this, 1f))
            //字体颜色
            .setGroupTextColor(Color.BLACK)
            //字体大小
            .setGroupTextSize(UtilsSystem.dip2px(this, 15f))
            //设置字体距离左侧间距
            .setTextSideMargin(UtilsSystem.dip2px(this, 10f))
            //设置group点击事件
            .setOnClickListener(object : OnGroupClickListener {
                override fun onClick(position: Int, id: Int) {

                }
            }).build()
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val tv = TextView(this)
        tv.text = "header"
        tv.gravity = Gravity.CENTER
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200)

        findViewById<RecyclerView>(R.id.file_recycleview).layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.file_recycleview).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.file_recycleview).adapter=fileManagerAdapter
        pathStack=ArrayList()
        pathStack!!.add(Environment.getExternalStorageDirectory().path)
        Thread {
            getFiles(pathStack!![0])
        }.start()
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it
     * uses that thread's looper and the list is only changed there.
     */
    private val handler=object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what==1001){
                // A listing of a directory that is no longer the one shown is dropped.
                val (path, listed) = msg.obj as Pair<String, List<FileEntity>>
                // If folder A is tapped and then folder B before A's listing returns, the result
                // for A arrives while B is on top, so it is dropped.
                if (path != pathStack!![pathStack!!.size - 1]) return
                mDataset!!.clear()
                mDataset!!.addAll(listed)
                // The empty layout is shown only when the directory has no entries.
                if(mDataset!!.size>0){
                    findViewById<LinearLayout>(R.id.empty_layout).visibility=View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.empty_layout).visibility=View.VISIBLE
                }
                fileManagerAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        if(v!=null){
            when(v.id){
                R.id.all_tool_bar_back->{
                    finish()
                }
            }
        }
    }

    /**
     * Lists the directory and posts it with its path as 1001, whose handler puts it into the list
     * the adapter was built with and refreshes the view.
     */
    fun getFiles(path:String){
        val listed = ArrayList<FileEntity>()
        var directory= File(path)
        var allFileDirList=ArrayList<FileEntity>()
        var allFileList=ArrayList<FileEntity>()
        // listFiles() returns null for unreadable directories
        for (file in directory.listFiles() ?: emptyArray()) {
            val fileEntity=FileEntity()
            fileEntity.module=FileModuleManager.FILE_MODULE_ALL
            // The titles become the sticky group headers, so folders and files show as two headed
            // sections.
            if(file.isDirectory){
                fileEntity.title="文件夹"
                fileEntity.file=file
                allFileDirList.add(fileEntity)
            }else{
                fileEntity.title="文件"
                fileEntity.file=file
                fileEntity.type=FileTypeUtils.getFileType(file)
                allFileList.add(fileEntity)
            }
        }
        // Folders are added before files so that each title forms one unbroken run of rows, which
        // keeps every header to a single group; order within each run is whatever listFiles
        // returned.
        listed.addAll(allFileDirList)
        listed.addAll(allFileList)
        // The path travels with the entries so the handler can tell whether this listing is still
        // the one wanted.
        handler.obtainMessage(1001, Pair(path, listed)).sendToTarget()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(pathStack!!.size > 1){
                pathStack!!.removeAt(pathStack!!.size - 1)
                // Unlike a tap, this listing runs on the UI thread itself; the result still goes
                // through the handler, so the list changes only after this method returns.
                getFiles(pathStack!![pathStack!!.size - 1])
            }else{
                finish()
            }


            // The back key is consumed in both branches, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
