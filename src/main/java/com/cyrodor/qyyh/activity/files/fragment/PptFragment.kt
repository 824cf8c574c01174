/*
 * Lists the .ppt files found on external storage in a RecyclerView, and lets the user check
 * entries, select them all and delete the checked files. onViewCreated wires the views and the
 * FileAdapter, then calls loadPptFile. That starts a SearchEngine whose onFind callback appends
 * FileEntity objects to mDataset and posts message 1001, so mHandler refreshes the adapter. Item
 * clicks and the select-all toggle both recompute selectSize and allSelected, which drive the
 * delete bar and the select-all icon. deleteMeth removes checked files from disk and from the
 * list, and onDestroy stops the search.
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

class PptFragment : BaseFragment(), View.OnClickListener {
    /**
     * True only when the list is non-empty and every entry is checked (via checkAllSelected), or
     * when the toggle has just checked everything.
     */
    private var allSelected = false
    private var fileAdapter: FileAdapter? = null
    private var filter: FileFilter? = null
    /**
     * This one list instance is shared by the adapter, the search callback, the click handlers and
     * deleteMeth, so changes show only after notifyDataSetChanged.
     */
    private var mDataset: ArrayList<FileEntity>? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Stays null until loadPptFile fills in the external storage directory; a path set beforehand
     * must be a directory or loading throws.
     */
    private var path: File? = null
    private var searchEngine: SearchEngine? = null
    /**
     * Total bytes of the checked entries, always recomputed from scratch rather than adjusted by
     * the changed item.
     */
    private var selectSize: Long = 0
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater?.inflate(R.layout.fragment_ppt_file, container, false)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delete bar and empty layout start hidden; they appear only once something is checked
        // or the scan ends with no results.
        getView()!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).visibility = View.GONE
        getView()!!.findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        getView()!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).setOnClickListener(this)
        getView()!!.findViewById<ImageView>(R.id.all_ppt_file_check).setOnClickListener(this)
        mDataset = ArrayList()
        // The adapter is handed the same list object, so later additions to mDataset need no new
        // adapter.
        fileAdapter = FileAdapter(mDataset, context)
        getView()!!.findViewById<RecyclerView>(R.id.ppt_file_recycleview).adapter = fileAdapter
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mLayoutManager!!.reverseLayout = false
        getView()!!.findViewById<RecyclerView>(R.id.ppt_file_recycleview).layoutManager = mLayoutManager
        val divider = WXFileDividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        getView()!!.findViewById<RecyclerView>(R.id.ppt_file_recycleview).addItemDecoration(divider)
        getView()!!.findViewById<RecyclerView>(R.id.ppt_file_recycleview).itemAnimator = DefaultItemAnimator()
        fileAdapter!!.setOnItemClickListener(object : FileAdapter.OnItemClickListener {
            override fun OnItemClick(i: Int, z: Boolean) {
                // i is the clicked position and z its new check state. Example: checking files of
                // 1000 and 2500 bytes gives selectSize 3500, and the label reads "清理" plus
                // UtilsSystem.toFileSize(3500).
                mDataset!![i].isCheck = z
                selectSize = 0
                for (i in 0 until mDataset!!.size) {
                    if (mDataset!![i].isCheck) {
                        selectSize += mDataset!![i].file.length()
                    }
                }
                // A checked file that no longer exists reports length 0, so a selection made only
                // of such files also hides the bar.
                if (selectSize == 0L) {
                    getView()!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).visibility = View.GONE
                } else {
                    getView()!!.findViewById<TextView>(R.id.ppt_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)
                    getView()!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).visibility = View.VISIBLE
                }
                allSelected = checkAllSelected()
                if (allSelected) {
                    getView()!!.findViewById<ImageView>(R.id.all_ppt_file_check).setBackgroundResource(R.drawable.sel_check)
                } else {
                    getView()!!.findViewById<ImageView>(R.id.all_ppt_file_check).setBackgroundResource(R.drawable.sel_nor)
                }
            }
        })
        // The scan starts only after the adapter and listener exist, so the first results have a
        // list and a view to land in.
        loadPptFile()
    }


    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that constructs
     * the fragment, so notifyDataSetChanged runs there, whatever thread onFind is called on.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1001 is the code onFind posts for each file it adds to mDataset.
            if (msg.what == 1001) {
                fileAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun loadPptFile() {
        view!!.findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.VISIBLE

        // create the file filter
        filter = FileFilter()
        // The filter is rebuilt on every load; it asks for the ppt extension with hidden files
        // excluded.
        filter!!.withKeyword("")
        filter!!.withExtension("ppt")
        filter!!.withSizeLimit(0, -1)
        filter!!.showHidden(false)
        if (path == null) {
            path = Environment.getExternalStorageDirectory()
        } else {
            if (!path!!.isDirectory) throw IllegalArgumentException("the path must be a directory")
        }

        // create the search engine
        searchEngine = SearchEngine(path, filter)
        searchEngine!!.setCallback(object : SearchEngine.SearchEngineCallback {
            override fun onFind(itemList: List<FileItem>) {
                if (itemList.size > 0) {
                    for (f in itemList) {
                        // Zero-length matches are skipped, and each kept file posts its own
                        // refresh message, so a batch of n files triggers n refreshes.
                        if (f.file.length() > 0) {
                            var t = FileEntity()
                            t.file = f.file
                            t.module = FileModuleManager.FILE_MODULE_FILES_PPT
                            mDataset!!.add(t)
                            mHandler.sendEmptyMessage(1001)

                        }
                    }
                }
            }

            override fun onFinish() {
                // The scan can finish after the fragment has lost its view, so the views are
                // only touched while it has one.
                if (view != null) {
                    view!!.findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.GONE
                    // The empty layout appears only if nothing was kept, for example when every
                    // match was zero-length.
                    if (mDataset!!.size == 0) {
                        view!!.findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
                    }
                }
            }

            override fun onSearchDirectory(directory: File?) {}
        })
        searchEngine!!.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //清除文件
            R.id.ppt_file_delete_rl -> {
                // deleteMeth acts on whatever is checked at this moment.
                deleteMeth()
            }
            //全选
            R.id.all_ppt_file_check -> {
                // The toggle depends on the allSelected flag, which item clicks and deletes set
                // from how the entries are checked.
                if (allSelected) {
                    allSelected = false
                    view!!.findViewById<ImageView>(R.id.all_ppt_file_check).setBackgroundResource(R.drawable.sel_nor)
                    // Unchecking every entry here means selectSize below comes out 0 and the
                    // delete bar hides.
                    for (i in 0 until mDataset!!.size) {
                        mDataset!![i].isCheck = false
                    }

                } else {
                    allSelected = true
                    view!!.findViewById<ImageView>(R.id.all_ppt_file_check).setBackgroundResource(R.drawable.sel_check)
                    for (i in 0 until mDataset!!.size) {
                        mDataset!![i].isCheck = true
                    }
                }
                // The refresh follows the flag change so every row redraws its check mark.
                fileAdapter!!.notifyDataSetChanged()
                selectSize = 0
                // This is the same byte sum the item-click listener computes, so both paths leave
                // the bar and label consistent.
                for (i in 0 until mDataset!!.size) {
                    if (mDataset!![i].isCheck) {
                        selectSize += mDataset!![i].file.length()
                    }
                }
                if (selectSize == 0L) {
                    view!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).visibility = View.GONE
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.ppt_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)
                }

            }
            else -> {
            }
        }
    }

    /**
     * 检查是否全选
     */
    private fun checkAllSelected(): Boolean {
        // An empty list returns false, so the select-all icon stays unchecked when nothing is
        // listed.
        if (mDataset!!.size > 0) {
            for (i in 0 until mDataset!!.size) {
                if (!mDataset!![i].isCheck) return false
            }
            return true
        }
        return false
    }

    /**
     * 清理文件
     */
    fun deleteMeth() {
        try {
            // The first pass deletes from disk and only logs the result, so the second pass still
            // drops an entry whose delete returned false.
            for (i in 0 until mDataset!!.size) {
                if (mDataset!![i].isCheck) {
                    Log.d("TAG", "deleteMeth() returned: " + mDataset!![i].file.delete())
                }
            }
            // walk backwards so removals don't shift the indices still to visit
            for (i in mDataset!!.size - 1 downTo 0) {
                // Example: with entries 1 and 3 of four checked, removing 3 and then 1 leaves both
                // indices valid when they are visited.
                if (mDataset!![i].isCheck) {
                    mDataset!!.removeAt(i)
                }
            }
            fileAdapter!!.notifyDataSetChanged()
            // No checked entries remain after the removal, so this sets the icon to the unselected
            // state.
            allSelected = checkAllSelected()
            if (allSelected) {
                view!!.findViewById<ImageView>(R.id.all_ppt_file_check).setBackgroundResource(R.drawable.sel_check)
            } else {
                view!!.findViewById<ImageView>(R.id.all_ppt_file_check).setBackgroundResource(R.drawable.sel_nor)
            }
            // The delete bar hides because nothing is left checked.
            view!!.findViewById<RelativeLayout>(R.id.ppt_file_delete_rl).visibility = View.GONE
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // searchEngine is still null if loadPptFile never ran, so the stop call is guarded.
        if (searchEngine != null) {
            searchEngine!!.stop()
        }
    }
}
