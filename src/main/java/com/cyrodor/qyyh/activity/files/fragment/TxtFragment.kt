/*
 * Finds non-empty files with the txt extension under the external storage root, or under path when
 * it is set, using SearchEngine, lists them in a RecyclerView and lets the user check and delete
 * them. onViewCreated builds the shared list and its FileAdapter, then loadTxtFile starts the
 * search. Each onFind appends entries and posts message 1001 so mHandler refreshes the adapter,
 * and onFinish hides the loading view. Checked state lives on each FileEntity.isCheck, and item
 * clicks, the select-all icon and deletion all rebuild selectSize and allChecked from it.
 * onDestroy stops the search.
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

class TxtFragment : BaseFragment(), View.OnClickListener {

    /**
     * Tracks whether every entry is checked, as computed by checkAllSelected, so it is false
     * whenever the list is empty; the select-all click flips it.
     */
    private var allChecked: Boolean = false
    /**
     * The same list instance is handed to FileAdapter, so adding or removing here and then calling
     * notifyDataSetChanged is how the screen changes.
     */
    private var mDataset: ArrayList<FileEntity>? =
        null

    private var fileAdapter: FileAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /* ---- 搜索 ---- */
    private var filter: FileFilter? = null
    private var searchEngine: SearchEngine? = null
    /**
     * Total bytes of the checked files, summed again from zero after each change; with checked
     * files of 1024 and 2048 bytes it becomes 3072, which the delete bar shows after "清理" as
     * formatted by UtilsSystem.toFileSize.
     */
    private var selectSize: Long = 0
    /**
     * Null means the search starts at the external storage directory; a value set here must be a
     * directory or loadTxtFile throws.
     */
    private var path: File? = null

    // Refreshes the list whenever the search finds new files
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1001 is the only code acted on; onFind sends it once for each entry it adds.
            if (msg.what == 1001) {
                fileAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // A null inflater gives a null view.
        return inflater?.inflate(R.layout.fragment_txt_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delete bar appears only once something is checked, and the empty layout only after a
        // search ends with no entries.
        requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.all_txt_file_check).setOnClickListener(this)

        mDataset =
            java.util.ArrayList<FileEntity>()
        fileAdapter =
            FileAdapter(
                mDataset,
                context
            )
        requireView().findViewById<RecyclerView>(R.id.txt_file_recycleview).adapter = fileAdapter
        mLayoutManager = LinearLayoutManager(context)
        // A vertical list with reverseLayout off shows the entries in the order they were found.
        mLayoutManager!!.orientation = RecyclerView.VERTICAL
        mLayoutManager!!.reverseLayout = false
        requireView().findViewById<RecyclerView>(R.id.txt_file_recycleview).layoutManager = mLayoutManager
        val itemDecoration =
            WXFileDividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
        requireView().findViewById<RecyclerView>(R.id.txt_file_recycleview).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.txt_file_recycleview).itemAnimator = DefaultItemAnimator()
        fileAdapter!!.setOnItemClickListener(object :
            FileAdapter.OnItemClickListener {
            // position indexes mDataset directly, which holds because the adapter draws that same
            // list.
            override fun OnItemClick(position: Int, checked: Boolean) {
                mDataset!![position].isCheck = checked
                // Reset before summing so that unchecked files drop out of the total.
                selectSize = 0
                for (i in mDataset!!.indices) {
                    if (mDataset!![i].isCheck) {
                        selectSize += mDataset!![i].file.length()
                    }
                }
                // With nothing checked the delete bar is hidden instead of offering to clear zero
                // bytes.
                if (selectSize == 0L) {
                    requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.txt_file_delete_text).text =
                        "清理" + UtilsSystem.toFileSize(selectSize)
                    requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).visibility =
                        View.VISIBLE
                }

                // 更新选中状态
                allChecked = checkAllSelected()
                // The icon follows allChecked: checking the last unchecked row lights it, and
                // unchecking any row clears it.
                if (allChecked) {
                    requireView().findViewById<ImageView>(R.id.all_txt_file_check)
                        .setBackgroundResource(R.drawable.sel_check)
                } else {
                    requireView().findViewById<ImageView>(R.id.all_txt_file_check)
                        .setBackgroundResource(R.drawable.sel_nor)
                }
            }
        })

        loadTxtFile()
    }

    private fun loadTxtFile() {
        // The loading view stays visible until onFinish hides it.
        requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.VISIBLE
        filter = FileFilter()
        filter!!.withKeyword("")
        filter!!.withExtension("txt")
        filter!!.withSizeLimit(0, -1)
        filter!!.showHidden(false)
        if (path == null) {
            path = Environment.getExternalStorageDirectory()
        } else {
            // require throws IllegalArgumentException with this message when the path exists as a
            // non-directory.
            require(path!!.isDirectory) { "the path must be a directory" }
        }

        searchEngine = SearchEngine(path, filter)
        searchEngine!!.setCallback(object :
            SearchEngine.SearchEngineCallback {
            // Directory progress is not shown.
            override fun onSearchDirectory(file: File) {
            }

            override fun onFind(items: List<FileItem>) {
                if (!items.isEmpty()) {
                    for (item in items) {
                        // Zero-length files are never listed, so every listed entry adds to
                        // selectSize when checked.
                        if (item.file.length() > 0) {
                            val fileEntity =
                                FileEntity()
                            fileEntity.file = item.file
                            fileEntity.module =
                                FileModuleManager.FILE_MODULE_FILES_TXT
                            // Entries are appended in the order the search reports them.
                            mDataset!!.add(fileEntity)
                            mHandler.sendEmptyMessage(1001)
                        }
                    }
                }
            }

            // A search stopped by onDestroy may or may not reach this callback; it runs only if
            // SearchEngine calls it.
            override fun onFinish() {
                // onFinish can arrive after the fragment has lost its view; this check keeps
                // requireView from throwing then.
                if (view != null) {
                    requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.GONE
                    // Shown only when no file passed the length check during the whole search.
                    if (mDataset!!.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
                    }
                }
            }
        })
        searchEngine!!.start()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.all_txt_file_check -> {
                // Item clicks and deletes set allChecked as they set the icon.
                if (allChecked) {
                    allChecked = false
                    requireView().findViewById<ImageView>(R.id.all_txt_file_check)
                        .setBackgroundResource(R.drawable.sel_nor)
                    for (i in mDataset!!.indices) {
                        mDataset!![i].isCheck = false
                    }
                } else {
                    allChecked = true
                    requireView().findViewById<ImageView>(R.id.all_txt_file_check)
                        .setBackgroundResource(R.drawable.sel_check)
                    for (i in mDataset!!.indices) {
                        mDataset!![i].isCheck = true
                    }
                }
                fileAdapter!!.notifyDataSetChanged()
                selectSize = 0
                // Same sum as in the item click handler; after select-all it equals the size of
                // every listed file, and after a clear it is zero.
                for (i in mDataset!!.indices) {
                    if (mDataset!![i].isCheck) {
                        selectSize += mDataset!![i].file.length()
                    }
                }
                if (selectSize == 0L) {
                    requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).visibility = View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)
                }
            }

            R.id.txt_file_delete_rl -> deleteMeth()
        }
    }

    /**
     * Returns true only for a non-empty list with every entry checked; an emptied list, for
     * example after deleting everything, leaves the select-all icon unchecked.
     */
    private fun checkAllSelected() : Boolean{
        if (mDataset!!.size >0) {
            for (i in mDataset!!.indices) {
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
     * Deletes the checked files from storage, then drops them from the list and resets the
     * selection UI.
     */
    fun deleteMeth() {
        try {
            // Each File.delete result is only logged; the second loop removes checked entries from
            // the list whatever that result was.
            for (i in mDataset!!.indices) {
                if (mDataset!![i].isCheck) {
                    Log.d("TAG", "deleteMeth() returned: " + mDataset!![i].file.delete())
                }
            }

            // Walk backwards so removals don't shift the entries still to be visited
            for (i in mDataset!!.indices.reversed()) {
                if (mDataset!![i].isCheck) {
                    mDataset!!.removeAt(i)
                }
            }

            // One full refresh after all removals, since positions have shifted.
            fileAdapter!!.notifyDataSetChanged()


            // 更新选中状态
            allChecked = checkAllSelected()
            // After deletion the remaining entries are all unchecked, so this normally clears the
            // icon, and with nothing left checkAllSelected is false anyway.
            if (allChecked) {
                requireView().findViewById<ImageView>(R.id.all_txt_file_check)
                    .setBackgroundResource(R.drawable.sel_check)
            } else {
                requireView().findViewById<ImageView>(R.id.all_txt_file_check)
                    .setBackgroundResource(R.drawable.sel_nor)
            }

            // Nothing stays checked after the removal, so the delete bar is hidden.
            requireView().findViewById<RelativeLayout>(R.id.txt_file_delete_rl).visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    /**
     * The search is stopped only when loadTxtFile has created an engine.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchEngine != null) {
            searchEngine!!.stop()
        }
    }
}
