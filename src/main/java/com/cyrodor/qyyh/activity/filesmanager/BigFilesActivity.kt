/*
 * Lists files over 10 MB found under a directory scan and lets the user delete the ones they
 * check. onInitData builds a FileFilter, wires the adapter and RecyclerView to one shared list,
 * then starts a SearchEngine. The search callback turns each large non-directory result into a
 * FileEntity in mDataset and posts REFRESH_UI to the handler, which sorts the list by size and
 * refreshes the adapter. Checking rows shows or hides the delete button from a count of checked
 * entries, and clearData removes checked files from disk and from the list. The search is stopped
 * in onDestroy.
 */
package com.cyrodor.qyyh.activity.filesmanager

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.filesmanager.adapter.FileManagerAdapter
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.search.filter.FileFilter
import com.cyrodor.qyyh.search.searchengine.FileItem
import com.cyrodor.qyyh.search.searchengine.SearchEngine
import com.cyrodor.qyyh.utils.AnimationUtil
import com.cyrodor.qyyh.utils.FileModuleManager
import com.cyrodor.qyyh.utils.FileTypeUtils
import com.cyrodor.qyyh.widget.MyDividerItemDecoration

import java.io.File

/***************
 * 界面功能:大文件模块
 *
 **************/

class BigFilesActivity : BaseActivity(), View.OnClickListener {

    //刷新ui的标志

    private val REFRESH_UI: Int = 1001
    //文件列表
    private var mDataset: ArrayList<FileEntity>? = null
    //适配器
    private var fileManagerAdapter: FileManagerAdapter? = null
    //lineLayoutManager
    private var mLayoutManager: LinearLayoutManager? = null
    //搜索引擎
    private var searchEngine: SearchEngine? = null
    //文件过滤器
    private var filter: FileFilter? = null
    //文件路径搜索的路径
    private var path: File? = null

    override fun onInflaterLayout(): Int {
        return R.layout.activity_big_files
    }

    override fun onInitView() {
        findViewById<LinearLayout>(R.id.big_tool_bar_back).setOnClickListener(this)
        //删除按钮
        findViewById<RelativeLayout>(R.id.big_file_delete_but).setOnClickListener(this)
    }

    override fun onInitData() {
        filter = FileFilter()
        filter!!.withKeyword("")
        //为文件过滤器设置扩展名过滤
        filter!!.withExtension("")

        //文件大小限制
        filter!!.withSizeLimit(0, -1);

        //是否过滤隐藏文件
        filter!!.showHidden(false);

        //设置过滤路径
        if (path == null) {
            // With no path set, the scan root is the external storage directory; a preset path
            // must be a directory or setup stops with an exception.
            path = Environment.getExternalStorageDirectory()
        } else {
            if(!path!!.isDirectory){
                throw IllegalArgumentException("the path must be a directory");
            }
        }
        mDataset = ArrayList()
        // The adapter is given the same list object, so later adds, removals and sorts on mDataset
        // are what it shows after notifyDataSetChanged.
        fileManagerAdapter = FileManagerAdapter(mDataset, this)
        //item监听
        fileManagerAdapter!!.setOnItemClickListener(object : FileManagerAdapter.OnItemClickListener {
            override fun OnItemClick(position: Int, fileEntity: FileEntity) {

            }

            // Recounts every checked row on each toggle instead of keeping a running total; for
            // example, unchecking the only checked row gives 0 and slides the button away, while
            // any count above 0 slides it into view.
            override fun OnItemClick(position: Int, check: Boolean) {
                //当前点击的事件为选中状态
                var deleteCount: Int = 0
                try {
                    mDataset!![position].isCheck = check
                    //遍历整个列表，统计被选中的文件个数
                    for (i in 0..mDataset!!.size - 1) {
                        if (mDataset!![i].isCheck) {
                            deleteCount++
                        }
                    }
                    if (deleteCount > 0) {
                        //选中状态的文件数量>0，删除按钮可见
                        AnimationUtil.with().bottomMoveToViewLocation(findViewById<RelativeLayout>(R.id.big_file_delete_but), 500)
                    } else {
                        //文件数量 = 0
                        AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.big_file_delete_but), 500)
                    }
                } catch (e: Exception) {
                }
            }
        })
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mLayoutManager!!.reverseLayout = false//列表翻转
        //设置分割线
        val dividerItemDecoration = MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.big_file_recycleview).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.big_file_recycleview).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.big_file_recycleview).adapter = fileManagerAdapter
        filter!!.withKeyword("") //过滤名称
        // initializeSearchEngine needs filter and path already set, so it must follow the setup
        // above, and start() runs only after the callback is attached.
        initializeSearchEngine()
        searchEngine!!.start()
        // The loading overlay stays visible until onFinish hides it.
        findViewById<RelativeLayout>(R.id.big_file_load_bg).visibility = View.VISIBLE
    }

    private fun initializeSearchEngine() {
        if (filter == null || path == null) {
            throw NullPointerException("the filter and path cannot be null!")
        }

        this.searchEngine = SearchEngine(path, filter)
        this.searchEngine!!.setCallback(object : SearchEngine.SearchEngineCallback {
            override fun onSearchDirectory(file: File?) {

            }

            //发现文件后回调到界面,一直查询直到读完，执行onFinish()
            override fun onFind(items: MutableList<out FileItem>?) {
                // An empty batch returns at once without posting a refresh.
                if (items!!.isEmpty()) {
                    return
                }
                for (item in items) {
                    if (item.file.isDirectory) {
                        continue
                    }
                    // Keeps only files strictly larger than 10 * 1024 * 1024 = 10,485,760 bytes; a
                    // file of exactly that size is skipped.
                    if (item.file.length() > 10 * 1024 * 1024) {
                        //文件大于10m才放入列表，发给界面展示
                        val fileEntity: FileEntity = FileEntity()
                        fileEntity.isCheck = false
                        fileEntity.module = FileModuleManager.FILE_MODULE_BIG
                        fileEntity.type = FileTypeUtils.getFileType(item.file)
                        fileEntity.file = item.file
                        mDataset!!.add(fileEntity)
                    } else
                        continue
                    // One REFRESH_UI message is posted per accepted file, so a batch holding three
                    // large files causes three sorts and three adapter refreshes.
                    handler.sendEmptyMessage(REFRESH_UI)
                }
            }

            override fun onFinish() {
                // Hides the overlay once the search reports completion, whether or not any large
                // file was found.
                this@BigFilesActivity.findViewById<RelativeLayout>(R.id.big_file_load_bg).visibility = View.GONE
            }
        })
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.big_file_delete_but//删除数据
            -> {
                clearData()
            }
            R.id.big_tool_bar_back -> {
                finish()
            }
        }
    }

    /**
     * 删除数据
     */
    fun clearData() {
        try {
            //倒序遍历，删除元素后不影响后续下标
            for (i in mDataset!!.size - 1 downTo 0) {
                val entity: FileEntity = mDataset!![i]
                if (entity.isCheck) {
                    val file: File = entity.file
                    if (file.exists()) {
                        // An entry leaves the list only when its file existed and delete()
                        // returned true; files that were already gone or failed to delete stay
                        // listed and checked.
                        if (file.delete()) {
                            //删除成功,列表aapter操作删除
                            mDataset!!.removeAt(i)
                        }
                    }
                }
            }
            //删除提示
            fileManagerAdapter!!.notifyDataSetChanged()
            Toast.makeText(this, "删除完成", Toast.LENGTH_SHORT).show()
            // The button slides away after the pass even if some checked entries remain.
            AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.big_file_delete_but), 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * normally the main thread, which lets search callbacks hand UI refreshes to it through
     * messages.
     */
    private  val handler: android.os.Handler =object:android.os.Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what==REFRESH_UI){
                //刷新数据
                if(mDataset!!.size>0) {
                    sortData()
                }
            }
        }
    }
    //按文件大小从大到小排序
    private fun sortData() {
        if (mDataset != null) {
            // This sorts in descending order: it returns 1 when the first file is shorter and 0 for
            // equal sizes. For example, a 20 MB file is placed before a 15 MB file.
            mDataset!!.sortWith(Comparator { entity, other ->
                other.file.length().compareTo(entity.file.length())
            })
        }
        fileManagerAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (searchEngine != null) {
            // Stops the search started in onInitData; searchEngine is null only if setup never
            // reached initializeSearchEngine.
            searchEngine!!.stop()
        }
    }
}
