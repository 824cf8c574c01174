/*
 * Finds .xls files under external storage, lists each non-empty one, lets the user tick files,
 * shows their total size and deletes the ticked ones. onViewCreated binds the adapter to the
 * shared mDataset list and then calls loadXlsFile. That method starts a SearchEngine whose onFind
 * callback appends entries and sends message 1001, so mHandler refreshes the adapter. Item clicks
 * and the header check icon both recompute selectSize and allSelected from the isCheck flags,
 * which decide whether the delete bar is shown. The delete bar runs deleteMeth, and onDestroy asks
 * the engine to stop.
 */
package com.cyrodor.qyyh.activity.files.fragment

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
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
 * 文件管理 表格
 */
class XlsFragment : BaseFragment(), View.OnClickListener{

	/**
	 * Tracks whether every entry is checked; the header icon click toggles from this value, so it
	 * is recomputed after each selection change.
	 */
	private var allSelected = false
	private var fileAdapter: FileAdapter? = null
	private var mLayoutManager: LinearLayoutManager? = null
	private var mDataset:ArrayList<FileEntity>? = null
	/**
	 * Total bytes of the checked files, summed afresh on each change rather than adjusted; zero
	 * hides the delete bar.
	 */
	private var selectSize = 0L

	/**
	 * Created without a Looper argument, this Handler uses the looper of the thread that builds
	 * the fragment, and message 1001 from the search callback triggers notifyDataSetChanged there.
	 */
	private val mHandler = object : Handler() {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			when (msg.what) {
				1001 -> fileAdapter!!.notifyDataSetChanged()
			}
		}
	}

	override fun onCreateView(
			inflater: LayoutInflater?, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		// Inflate the layout for this fragment
		return inflater?.inflate(R.layout.fragment_xls_file, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The delete bar appears only once the checked files have a size, and the empty view only
		// when the search finishes with no entries.
		requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).visibility = View.GONE
		requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE

		requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).setOnClickListener(this)
		requireView().findViewById<ImageView>(R.id.all_xls_file_check).setOnClickListener(this)
		mDataset = ArrayList()
		// The adapter gets the same list instance that the search callback and deleteMeth change,
		// so their edits show after notifyDataSetChanged.
		fileAdapter = FileAdapter(mDataset, context)
		requireView().findViewById<RecyclerView>(R.id.xls_file_recycleview).adapter = fileAdapter
		mLayoutManager = LinearLayoutManager(context)
		mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
		mLayoutManager!!.reverseLayout = false
		requireView().findViewById<RecyclerView>(R.id.xls_file_recycleview).layoutManager = mLayoutManager
		val mDividerItemDecoration = WXFileDividerItemDecoration(context, DividerItemDecoration.VERTICAL)
		requireView().findViewById<RecyclerView>(R.id.xls_file_recycleview).addItemDecoration(mDividerItemDecoration)
		requireView().findViewById<RecyclerView>(R.id.xls_file_recycleview).itemAnimator = DefaultItemAnimator()
		fileAdapter!!.setOnItemClickListener(object : FileAdapter.OnItemClickListener{
			override fun OnItemClick(i: Int, check: Boolean) {
				mDataset!![i].isCheck = check

				// Example: checked files of 1000 and 500 bytes give selectSize 1500, formatted
				// into the delete label; unchecking both gives 0 and hides the bar.
				selectSize = 0L
				for (j in mDataset!!.indices) {
					if (mDataset!![j].isCheck) {
						selectSize += mDataset!![j].file.length()
					}
				}
				if (selectSize == 0L) {
					requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).visibility = View.GONE
				} else {
					requireView().findViewById<TextView>(R.id.xls_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)
					requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).visibility = View.VISIBLE
				}
				// checkAllSelected returns false for an empty list, so the header icon stays
				// unchecked then.
				allSelected = checkAllSelected()
				if (allSelected){
					requireView().findViewById<ImageView>(R.id.all_xls_file_check).setBackgroundResource(R.drawable.sel_check)
				}else{
					requireView().findViewById<ImageView>(R.id.all_xls_file_check).setBackgroundResource(R.drawable.sel_nor)
				}
			}
		})



		loadXlsFile()

	}

	/**
	 * When null, loadXlsFile uses the external storage root; a non-null value must be a directory,
	 * or require throws IllegalArgumentException.
	 */
	private var path: File? = null
	private var filter: FileFilter? = null
	private var searchEngine: SearchEngine? = null

	private fun loadXlsFile(){

		requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.VISIBLE

		// Asks for files with the xls extension, an empty keyword and no hidden files.
		filter = FileFilter()
		filter!!.withKeyword("")
		filter!!.withExtension("xls")
		filter!!.withSizeLimit(0, -1)
		filter!!.showHidden(false)

		if (path == null) {
			path = Environment.getExternalStorageDirectory()
		} else {
			require(path!!.isDirectory) { "the path must be a directory" }
		}

		searchEngine = SearchEngine(path, filter)
		searchEngine!!.setCallback(object : SearchEngine.SearchEngineCallback {

			override fun onSearchDirectory(file: File) {}
			override fun onFind(files: List<FileItem>) {

				// Only files longer than zero bytes become entries, and each added entry sends its
				// own 1001, so a batch of n files queues n refreshes.
				if (files.isNotEmpty()) {
					for (file in files) {
						if (file.file.length() > 0 ) {
							val fileEntity = FileEntity()
							fileEntity.file = file.file
							fileEntity.module = FileModuleManager.FILE_MODULE_FILES_XLS
							mDataset!!.add(fileEntity)
							mHandler.sendEmptyMessage(1001)
						}
					}
				}
			}

			override fun onFinish() {
				// A null view means the fragment has lost it; requireView would throw there,
				// so the UI update is skipped.
				view?.run {
					requireView().findViewById<RelativeLayout>(R.id.file_load_rl).visibility = View.GONE
					if (mDataset!!.size == 0){
						requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
					}
				}
			}
		})

		searchEngine!!.start()
	}


	/**
	 * Both branches share the isCheck flags in mDataset with the item click listener, so selection
	 * state stays in one place.
	 */
	override fun onClick(v: View?) {
		when(v?.id){
			R.id.all_xls_file_check ->{
				if (allSelected){
					allSelected = false
					requireView().findViewById<ImageView>(R.id.all_xls_file_check).setBackgroundResource(R.drawable.sel_nor)
					for (i in mDataset!!.indices){
						mDataset!![i].isCheck = false
					}
				}else{
					allSelected = true
					requireView().findViewById<ImageView>(R.id.all_xls_file_check).setBackgroundResource(R.drawable.sel_check)
					for (i in mDataset!!.indices){
						mDataset!![i].isCheck = true
					}
				}
				fileAdapter!!.notifyDataSetChanged()
				// The size is summed only after every flag is set. With an empty list, selecting
				// all sets allSelected true but leaves selectSize at 0, so the bar stays hidden.
				selectSize = 0L
				for (i in mDataset!!.indices){
					if (mDataset!![i].isCheck){
						selectSize += mDataset!![i].file.length()
					}
				}
				if (selectSize == 0L){
					requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).visibility = View.GONE
				}else{
					requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).visibility = View.VISIBLE
					requireView().findViewById<TextView>(R.id.xls_file_delete_text).text = "清理" + UtilsSystem.toFileSize(selectSize)

				}
			}

			R.id.xls_file_delete_rl ->{
				deleteMeth()
			}
		}
	}

	/**
	 * Returns true only for a non-empty list with every entry checked, and stops at the first
	 * unchecked entry.
	 */
	private fun checkAllSelected():Boolean{
		if (mDataset!!.size > 0) {
			for (i in mDataset!!.indices) {
				if (!mDataset!![i].isCheck) {
					return false
				}
			}
			return true
		} else {
			return false
		}
	}

	/**
	 * Deletes each checked file from storage, logging the result of delete(), then removes checked
	 * entries from the list whatever that result was. Any exception is caught and ignored, and the
	 * remaining steps are skipped.
	 */
	fun deleteMeth(){
		try{
			for (i in mDataset!!.indices) {
				if (mDataset!![i].isCheck) {
					Log.d("TAG", "deleteMeth() returned: " + mDataset!![i].file.delete())
				}
			}
			// Walk backwards so removals do not shift the indices still to visit
			for (i in mDataset!!.indices.reversed()) {
				if (mDataset!![i].isCheck) {
					mDataset!!.removeAt(i)
				}
			}
			fileAdapter!!.notifyDataSetChanged()

			// Every remaining entry is unchecked after the removal, and an empty list also gives
			// false, so this always sets allSelected false and the icon to sel_nor.
			allSelected = checkAllSelected()
			if (allSelected){
				requireView().findViewById<ImageView>(R.id.all_xls_file_check).setBackgroundResource(R.drawable.sel_check)
			}else{
				requireView().findViewById<ImageView>(R.id.all_xls_file_check).setBackgroundResource(R.drawable.sel_nor)
			}

			requireView().findViewById<RelativeLayout>(R.id.xls_file_delete_rl).visibility = View.GONE
		}
		catch (e:Exception){}

	}

	/**
	 * Asks the search engine to stop, if one was created.
	 */
	override fun onDestroy() {
		super.onDestroy()
		searchEngine?.stop()
	}
}
