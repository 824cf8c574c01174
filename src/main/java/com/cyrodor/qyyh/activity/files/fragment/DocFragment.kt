/*
 * Lists the .doc and .docx files of nonzero size found under the search path (external storage
 * when none is set), lets the user check them, and deletes the checked ones. onViewCreated wires
 * the RecyclerView and the item-click handler over the shared mDataset list, then calls
 * loadDocFile. That method starts a SearchEngine whose onFind callback appends entities and posts
 * message 1001, so mHandler refreshes the adapter. Item clicks, the select-all icon and deletion
 * each recompute selectSize from the checked entries and keep the delete bar and select-all icon
 * in step with it.
 */
package com.cyrodor.qyyh.activity.files.fragment

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.files.adapter.FileAdapter
import com.cyrodor.qyyh.base.BaseFragment
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.search.filter.FileFilter
import com.cyrodor.qyyh.search.searchengine.FileItem
import com.cyrodor.qyyh.search.searchengine.SearchEngine
import com.cyrodor.qyyh.utils.FileModuleManager
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.widget.WXFileDividerItemDecoration

import java.io.File

/**
 * Acts as the click listener for both the select-all icon and the delete bar; onClick tells them
 * apart by view id.
 */
class DocFragment : BaseFragment() ,View.OnClickListener{

    private var fileAdapter: FileAdapter? = null

    private var mDataset: ArrayList<FileEntity>? = null //文件数据集合
    private var mLayoutManager: LinearLayoutManager? = null //线性布局

    private var filter: FileFilter? = null
    private var path:File? = null
    private var searchEngine: SearchEngine? = null
    /**
     * Total bytes of the checked files, rebuilt by summing over every entry on each change rather
     * than adjusted by the clicked item's size.
     */
    private var selectSize:Long = 0
    /**
     * Mirrors the select-all icon: true only while the icon shows the checked drawable.
     */
    private var allSelected: Boolean = false

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; onFind
     * posts 1001 here so notifyDataSetChanged runs on that thread rather than inside the search
     * callback.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                1001 -> {
                    fileAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    //将布局加到fragment中
//    inflater： 用于显示到Fragment上的布局解析器
//    savedInstanceState：传递数据的Bundle
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater?.inflate(R.layout.fragment_doc_file, container,false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delete bar stays hidden until something is checked, and the empty view until a
        // search ends with no results.
        requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.all_doc_file_check).setOnClickListener(this)

        mDataset = ArrayList()
        // The adapter keeps this same list instance, so later adds and removes on mDataset show up
        // after notifyDataSetChanged without handing it a new list.
        fileAdapter = FileAdapter(mDataset!!,context)
        requireView().findViewById<RecyclerView>(R.id.doc_file_recycleview).adapter = fileAdapter

        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL //垂直排列
        mLayoutManager!!.reverseLayout = false
        //        注意RecyclerView 设置布局一定要写
        requireView().findViewById<RecyclerView>(R.id.doc_file_recycleview).layoutManager = mLayoutManager

        // 加入分隔线
        val itemDecoration = WXFileDividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.doc_file_recycleview).addItemDecoration(itemDecoration)

        // 设置动画
        requireView().findViewById<RecyclerView>(R.id.doc_file_recycleview).itemAnimator = DefaultItemAnimator()

        // 点击条目切换选中状态并更新已选大小
        fileAdapter!!.setOnItemClickListener { position, isChecked ->
            mDataset!![position].isCheck = isChecked
            // Example: with two checked files of 1000 and 2500 bytes, selectSize becomes 3500, the
            // bar text becomes the label followed by UtilsSystem.toFileSize(3500), and the bar is
            // shown; at 0 the bar is hidden.
            selectSize = 0
            for ( i in 0 until mDataset!!.size){
                if(mDataset!![i].isCheck) {
                    selectSize += mDataset!![i].file.length()
                }
            }
            if(selectSize == 0L){
                requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).visibility = View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.doc_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)
                requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).visibility = View.VISIBLE
            }

            // An unchecked click makes this false and resets the icon, and checking the last
            // unchecked entry turns it on.
            allSelected = checkAllSelected()
            if (allSelected){
                requireView().findViewById<ImageView>(R.id.all_doc_file_check).setBackgroundResource(R.drawable.sel_check)
            }else{
                requireView().findViewById<ImageView>(R.id.all_doc_file_check).setBackgroundResource(R.drawable.sel_nor)
            }
        }
        // The search starts only after the adapter and click listener exist, so the first results
        // already have a list to land in.
        loadDocFile()
    }


    private fun loadDocFile() {
        requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.VISIBLE
        filter = FileFilter()

        filter?.withKeyword("")

        //  设置扩展名
        filter?.withExtension("doc;docx")


        //设置大小限制
        filter?.withSizeLimit(0, -1)

        //是否显示隐藏文件
        filter?.showHidden(false)

        // With no path set, the search covers the external storage root; a set path that is not a
        // directory makes require throw IllegalArgumentException.
        if (path == null) {
            path = Environment.getExternalStorageDirectory()
        } else {
            require(path!!.isDirectory) { "the path must be a directory" }
        }
        searchEngine = SearchEngine(path, filter)
        searchEngine!!.setCallback(object : SearchEngine.SearchEngineCallback {
            override fun onFind(items: List<FileItem>) {
                if (!items.isEmpty()) {
                    for (fi in items) {
                        // Zero-length files are skipped, so they never appear in the list or count
                        // toward selectSize.
                        if(fi.file.length() > 0) {
                            val entity = FileEntity()
                            entity.file = fi.file
                            entity.module = FileModuleManager.FILE_MODULE_FILES_DOC

                            mDataset!!.add(entity)
                            // One refresh message is sent per added file, not one per batch.
                            mHandler.sendEmptyMessage(1001)
                        }
                    }
                }
            }

            // Hides the loading indicator, and shows the empty view only when no file was added
            // during the whole search.
            override fun onFinish() {
                // The fragment may have lost its view when the search ends. In that case the
                // views are left untouched.
                if (view != null) {
                    requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.GONE
                    if(mDataset!!.size == 0){
                        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
                    }
                }
            }

            // Directory progress is ignored; only found files matter here.
            override fun onSearchDirectory(file: File) {
            }
        })
        searchEngine?.start()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.all_doc_file_check->{
                // This flag flips on each press; item clicks and deletes set it as they set the icon.
                if(allSelected){
                    allSelected = false
                    requireView().findViewById<ImageView>(R.id.all_doc_file_check).setBackgroundResource(R.drawable.sel_nor)
                    for(i in 0 until mDataset!!.size){
                        mDataset!![i].isCheck = false
                    }
                }else{
                    allSelected = true
                    requireView().findViewById<ImageView>(R.id.all_doc_file_check).setBackgroundResource(R.drawable.sel_check)
                    for(i in 0 until mDataset!!.size){
                        mDataset!![i].isCheck = true
                    }
                }
                // The adapter is refreshed after every flag is flipped so the row checkboxes
                // redraw, then the selected size is summed again exactly as in the item handler.
                fileAdapter!!.notifyDataSetChanged()
                selectSize = 0
                for ( i in 0 until mDataset!!.size){
                    if(mDataset!![i].isCheck) {
                        selectSize += mDataset!![i].file.length()
                    }
                }

                if(selectSize == 0L){
                    requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).visibility = View.GONE
                }else{
                    requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.doc_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)
                }
            }
            R.id.doc_file_delete_rl->{
                deleteMeth()
            }
        }
    }

    /**
     * Returns true only when the list is non-empty and every entry is checked; an empty list gives
     * false so the icon never shows checked with nothing listed. Example: [checked, unchecked]
     * returns false at index 1.
     */
    private fun checkAllSelected(): Boolean {
        if(mDataset!!.size > 0) {
            for (i in 0 until mDataset!!.size) {
                if (!mDataset!![i].isCheck) {
                    return false
                }
            }
            return true
        }else{
            return false
        }
    }

    /**
     * Works in two passes: first deletes each checked file from disk, logging only the result of
     * File.delete, then removes every checked entry from the list whatever that result was.
     */
    fun deleteMeth(){
        try {
            for (i in 0 until mDataset!!.size) {
                if (mDataset!![i].isCheck) {
                    Log.d("TAG", "deleteMeth() returned: "+mDataset!![i].file.delete())
                }
            }

            // 移除已选条目；移除后下一个条目移到当前位置，所以不前进
            var i = 0
            // Example: for [A checked, B checked, C] the loop removes A at 0, B slides to 0 and is
            // removed, then C at 0 is kept and i moves to 1, ending the loop.
            while (i < mDataset!!.size) {
                if (mDataset!![i].isCheck) {
                    mDataset!!.removeAt(i)
                } else {
                    i++
                }
            }
            fileAdapter!!.notifyDataSetChanged()

            // Every checked entry has just been removed, so this always returns false here and the
            // icon ends up in its unchecked state.
            allSelected = checkAllSelected()
            if (allSelected) {

                requireView().findViewById<ImageView>(R.id.all_doc_file_check).setBackgroundResource(R.drawable.sel_check)
            } else {
                requireView().findViewById<ImageView>(R.id.all_doc_file_check).setBackgroundResource(R.drawable.sel_nor)
            }
                    // Hidden because no entry is left checked after the removal pass.
                    requireView().findViewById<RelativeLayout>(R.id.doc_file_delete_rl).visibility = View.GONE
        }catch (e:Exception){

        }
    }


    /**
     * Stops the search started in loadDocFile when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchEngine != null) {
            searchEngine?.stop()
        }
    }
}
