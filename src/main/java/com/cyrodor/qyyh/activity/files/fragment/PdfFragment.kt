/*
 * Lists the PDF files found under a storage directory, lets the user tick them, and deletes the
 * ticked files from disk. onViewCreated builds the list and its click handler, then loadPdfFile
 * starts a SearchEngine whose callback appends each non-empty match to mDataset and posts a
 * refresh through mHandler. The item click handler, onClick and deleteMeth each recompute the
 * total size of the ticked files, the delete bar and the select-all icon from the isCheck flags in
 * mDataset. The search is stopped in onDestroy.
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

class PdfFragment : BaseFragment(), View.OnClickListener {
    private var fileAdapter: FileAdapter? = null
    /**
     * The adapter is given this same list, so any add, remove or isCheck change here appears in
     * the view after a notifyDataSetChanged call.
     */
    private var mDataset: ArrayList<FileEntity>? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Sum in bytes of the lengths of all ticked files; it is rebuilt from zero on each change, so
     * it cannot drift.
     */
    private var selectSize = 0L
    /**
     * Tracks whether the select-all icon is in its ticked state; onClick flips it, and the other
     * handlers recompute it with checkAllSelected.
     */
    private var allSelected: Boolean = false
    private var filter: FileFilter? = null
    /**
     * Root of the search; while it is null, loadPdfFile replaces it with the external storage
     * directory.
     */
    private var path: File? = null
    private var searchEngine: SearchEngine? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_pdf_file, container, false)
    }

    /**
     * The delete bar and the empty-state view start hidden; the click handler and onFinish show
     * them later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.all_pdf_file_check).setOnClickListener(this)
        mDataset = arrayListOf()
        fileAdapter = FileAdapter(mDataset, context)
        requireView().findViewById<RecyclerView>(R.id.pdf_file_recycleview).adapter = this.fileAdapter
        mLayoutManager = LinearLayoutManager(context)

        mLayoutManager!!.orientation = RecyclerView.VERTICAL
        mLayoutManager!!.setReverseLayout(false)
        requireView().findViewById<RecyclerView>(R.id.pdf_file_recycleview).layoutManager =
            mLayoutManager

        val decoration = WXFileDividerItemDecoration(context, RecyclerView.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.pdf_file_recycleview)
            .addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.pdf_file_recycleview).itemAnimator =
                DefaultItemAnimator()
        // Stores the new check state, then rescans the whole list so the size label and select-all
        // icon match it; for example, ticked files of 1000 and 2048 bytes give a selectSize of
        // 3048.
        fileAdapter!!.setOnItemClickListener(object : FileAdapter.OnItemClickListener {
            override fun OnItemClick(position: Int, ischeck: Boolean) {
                mDataset!![position].isCheck = ischeck
                selectSize = 0

                for (id in 0..mDataset!!.size - 1) {
                    if (mDataset!![id].isCheck == true) {
                        selectSize += mDataset!![id].file!!.length()
                    }
                }
                // The delete bar is shown only when the ticked files have a total length above
                // zero; its label is the prefix followed by the size formatted by
                // UtilsSystem.toFileSize.
                if (selectSize == 0L) {
                    requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).visibility =
                            View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.pdf_file_delete_text).text =
                            "清理" + UtilsSystem.toFileSize(selectSize)

                    requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).visibility =
                            View.VISIBLE
                }
                allSelected = checkAllSelected()
                if (allSelected){
                    requireView().findViewById<ImageView>(R.id.all_pdf_file_check)
                        .setBackgroundResource(R.drawable.sel_check)
                }else{
                    requireView().findViewById<ImageView>(R.id.all_pdf_file_check)
                        .setBackgroundResource(R.drawable.sel_nor)
                }



            }


        })

        loadPdfFile()


    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, so the
     * adapter refresh runs there, not in the thread that calls onFind.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1001 is the only message code that is handled; loadPdfFile sends it.
            if (msg.what == 1001) {
                fileAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Matches files with the extension "pdf" and no keyword, and leaves hidden files out.
     */
    private fun loadPdfFile() {
        requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.VISIBLE
        filter = FileFilter()
        filter!!.withKeyword("")
        filter!!.withExtension("pdf")
        filter!!.withSizeLimit(0, -1)
        filter!!.showHidden(false)

        val p = path
        if (p == null) {
            path = Environment.getExternalStorageDirectory()
        } else {
            // A path that was set before this call must be a directory, or require throws
            // IllegalArgumentException and the search does not start.
            require(p.isDirectory) { "the path must be a directory" }
        }

        searchEngine = SearchEngine(path, filter!!)
        searchEngine!!.setCallback(object : SearchEngine.SearchEngineCallback {
            override fun onSearchDirectory(file: File) {}
            override fun onFind(items: List<FileItem>) {
                if (!items.isEmpty()) {
                    for (item: FileItem in items) {
                        // Zero-length files are skipped, which keeps them out of the list and out
                        // of the size totals.
                        if (item.file.length() > 0L) {
                            val entity = FileEntity()
                            entity.file = item.file
                            entity.module = FileModuleManager.FILE_MODULE_FILES_PDF
                            mDataset!!.add(entity)
                            // One refresh message is sent for each added entity, not one for each
                            // batch.
                            mHandler.sendEmptyMessage(1001)
                        }
                    }
                }

            }

            // If the search finds nothing, the empty-state layout replaces the loading indicator.
            override fun onFinish() {
                // Skipped once the fragment has no view.
                if (view != null) {
                    requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility =
                            View.GONE
                    if (mDataset!!.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility =
                            View.VISIBLE
                    }
                }
            }
        })
        searchEngine!!.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.all_pdf_file_check -> {
                // A tap on the select-all icon sets every entry to the opposite of the current
                // allSelected state, then recomputes the size and the delete bar the same way the
                // item click handler does.
                if (allSelected) {
                    allSelected = false
                    requireView().findViewById<ImageView>(R.id.all_pdf_file_check)
                        .setBackgroundResource(R.drawable.sel_nor)

                    for (id in 0..mDataset!!.size - 1) {

                        mDataset!![id].isCheck = false

                    }

                } else {
                    allSelected = true
                    requireView().findViewById<ImageView>(R.id.all_pdf_file_check)
                        .setBackgroundResource(R.drawable.sel_check)

                    for (id in 0..mDataset!!.size - 1) {

                        mDataset!![id].isCheck = true

                    }
                }
                fileAdapter!!.notifyDataSetChanged()
                // The total is recomputed from the flags just set, so unticking all gives 0 and
                // hides the bar.
                selectSize = 0

                for (id in 0..mDataset!!.size - 1) {
                    if (mDataset!![id].isCheck) {
                        selectSize += mDataset!![id].file!!.length()
                    }
                }
                if (selectSize == 0L) {
                    requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).visibility =
                            View.GONE
                    return
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).visibility =
                            View.VISIBLE
                    requireView().findViewById<TextView>(R.id.pdf_file_delete_text).text =
                            "清理" + UtilsSystem.toFileSize(selectSize)
                }

            }
            R.id.pdf_file_delete_rl -> deleteMeth()

        }

    }


    /**
     * Returns true only for a non-empty list in which every entry is ticked; an empty list gives
     * false, so after everything is deleted the icon goes back to unticked.
     */
    private fun checkAllSelected(): Boolean {

        if (mDataset!!.size > 0) {
            for (id in 0..mDataset!!.size - 1) {
                if (!mDataset!![id].isCheck) {
                    return false
                }
            }
            return true
        }
        return false
    }


    /**
     * Deletes the ticked files first and removes their entries afterwards. An exception at any
     * step ends the method silently, and the list and views stay as they were at that moment.
     */
    fun deleteMeth() {

        try {


            for (id in 0..mDataset!!.size - 1) {

                if (mDataset!![id].isCheck) {
                    // The result of File.delete is only logged; the entry is removed in the next
                    // loop whether or not the file was actually deleted.
                    Log.d("TAG", "deleteMeth() returned: " + mDataset!![id].file!!.delete())
                }

            }

            var s = mDataset!!.size
            // Walk backwards so removals don't shift the indices still to be visited
            for (id in s - 1 downTo 0) {

                if (mDataset!![id].isCheck) {
                    mDataset!!.removeAt(id)
                }

            }
            fileAdapter!!.notifyDataSetChanged()

            // What remains is unticked, so this is normally false, apart from an empty list, which
            // also gives false.
            allSelected = checkAllSelected()
            if (allSelected) {
                requireView().findViewById<ImageView>(R.id.all_pdf_file_check)
                    .setBackgroundResource(R.drawable.sel_check)
            } else {
                requireView().findViewById<ImageView>(R.id.all_pdf_file_check)
                    .setBackgroundResource(R.drawable.sel_nor)
            }
            // The bar is hidden without resetting selectSize, which is recomputed on the next tap.
            requireView().findViewById<RelativeLayout>(R.id.pdf_file_delete_rl).visibility =
                View.GONE
        } catch (e: Exception) {

        }


    }

    /**
     * Stops the background search so its callbacks do not keep adding entries after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchEngine != null) searchEngine!!.stop()
    }
}
