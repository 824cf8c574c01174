/*
 * Lists files from five fixed external-storage folders whose last-modified day falls within the
 * last 30 calendar days, largest first, and lets the user tick entries and delete them. onInitData
 * builds the day strings, binds the adapter to mDataset, then starts a worker thread that runs the
 * folder scans in sequence, each appending matches to loadedFiles. Only the last scan, loadWeiXin,
 * posts message 1001, so the main-thread handler copies and sorts the results once, after every
 * scan has finished. Ticking rows slides the delete button in or out, and tapping it runs
 * clearData.
 */
package com.cyrodor.qyyh.activity.filesmanager

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.filesmanager.adapter.FileManagerAdapter
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.utils.AnimationUtil
import com.cyrodor.qyyh.utils.FileModuleManager
import com.cyrodor.qyyh.utils.FileTypeManager
import com.cyrodor.qyyh.widget.MyDividerItemDecoration

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LatelyFilesActivity : BaseActivity(), View.OnClickListener {
    /**
     * The same list object is handed to FileManagerAdapter, so rows change only when this list is
     * mutated and notifyDataSetChanged is called; it stays empty until message 1001 arrives.
     */
    private var mDataset: ArrayList<FileEntity>? = null
    private var fileManagerAdapter: FileManagerAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    //时间点
    private var timeList: ArrayList<String>? = null
    /**
     * The loader thread's finds, which message 1001 moves into the adapter's list.
     */
    private val loadedFiles = ArrayList<FileEntity>()
    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper and handleMessage runs there, where touching mDataset and the adapter
     * is allowed.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> {
                    // loadedFiles is read here only after the worker has posted 1001 at the end of
                    // its last scan, so by then all five folders have been added.
                    mDataset!!.addAll(loadedFiles)
                    // Sorting and the adapter refresh are skipped when no folder yielded a match,
                    // leaving the list empty.
                    if (mDataset!!.size > 0) {
                        sortData()
                    }
                }
            }
        }
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_lately_files
    }

    override fun onInitView() {
        findViewById<LinearLayout>(R.id.lately_tool_bar_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.lately_file_delete_but).setOnClickListener(this)
    }

    override fun onInitData() {
        // Must run before the worker thread starts, because every loader iterates timeList with
        // !!.
        getTimeList()
        mDataset = ArrayList()
        fileManagerAdapter = FileManagerAdapter(mDataset, this)
        fileManagerAdapter!!.setOnItemClickListener(object:FileManagerAdapter.OnItemClickListener {
            // Stores the flag on the entry, then recounts every checked entry rather than keeping
            // a running total, so the button always reflects the whole list; e.g. with one of
            // three rows ticked, unticking it gives checkNum 0 and the button slides down.
            override fun OnItemClick(position: Int, check: Boolean) {
                Log.e("视频专清", "OnItemClick() returned: $check")
                // Any exception in this block, such as a position outside mDataset, is caught and
                // ignored, leaving the button where it was.
                try {
                    mDataset!![position].isCheck = check
                    var checkNum = 0
                    for (i in mDataset!!.indices) {
                        if (mDataset!![i].isCheck) {
                            checkNum++
                        }
                    }
                    if (checkNum > 0) {
                        AnimationUtil.with().bottomMoveToViewLocation(findViewById<RelativeLayout>(R.id.lately_file_delete_but),500);
                    } else {
                        AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.lately_file_delete_but), 500);
                    }
                } catch (e: Exception) {

                }

            }
            // Left empty, so this callback variant has no effect on this screen.
            override fun  OnItemClick(position: Int, fileEntity: FileEntity) {

            }
        });
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        // Not reversed, so index 0 is drawn at the top, which after sortData is the largest file.
        mLayoutManager!!.reverseLayout = false
        val layoutDecoration = MyDividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.lately_file_recycleview).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.lately_file_recycleview).addItemDecoration(layoutDecoration)
        findViewById<RecyclerView>(R.id.lately_file_recycleview).adapter = fileManagerAdapter
        // All five folders are scanned off the main thread, in this order, into loadedFiles; the
        // handler adds them to the list the adapter shows.
        val t = Thread(Runnable {
            loadTencentApk()
            loadCamera()
            loadTmp()
            loadScreenshots()
            loadWeiXin()
        })
        t.start()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lately_tool_bar_back -> finish()
            R.id.lately_file_delete_but -> clearData()
        }
    }

    /**
     * Scans only the direct children of /tmp, keeping non-empty files modified on a listed day
     * whose extension is APK, JPG or MP4 in any case. The continue statements sit inside the
     * timeList loop, so they move to the next day string; since the 30 strings are distinct, a
     * file is still added at most once.
     */
    private fun loadTmp() {
        val rootFile = Environment.getExternalStorageDirectory().absolutePath + "/tmp"
        val file = File(rootFile)
        if (file.exists()) {
            for (f in file.listFiles() ?: emptyArray()) {
                if (f.length() > 0) {
                    for (s in timeList!!) {
                        // Whole-day comparison: a file modified at any hour of a listed day
                        // matches, so one from 29 days ago matches the last entry while one from
                        // 30 days ago matches none.
                        if (s == millisToTimeString(f.lastModified())) {
                            val fileEntity = FileEntity()
                            fileEntity.file = f
                            fileEntity.module = FileModuleManager.FILE_MODULE_LATELY
                            // Names without a dot are skipped before lastIndexOf is used on them.
                            if (!f.name.contains(".")) {
                                continue
                            }
                            // The extension is the text after the last dot, upper-cased:
                            // "clip.final.mp4" yields "MP4", while "setup.apk.bak" yields "BAK"
                            // and is not kept.
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "APK") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_APK
                                loadedFiles.add(fileEntity)
                                continue
                            }
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "JPG") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_JPG
                                loadedFiles.add(fileEntity)
                                continue
                            }
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "MP4") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_MP4
                                loadedFiles.add(fileEntity)
                                continue
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same filtering as loadTmp for DCIM/Screenshots, but only JPG and MP4 are kept.
     */
    private fun loadScreenshots() {
        val rootFile = Environment.getExternalStorageDirectory().absolutePath + "/DCIM/Screenshots"
        val file = File(rootFile)
        if (file.exists()) {
            for (f in file.listFiles() ?: emptyArray()) {
                if (f.length() > 0) {
                    for (s in timeList!!) {
                        if (s == millisToTimeString(f.lastModified())) {
                            val fileEntity = FileEntity()
                            fileEntity.file = f
                            fileEntity.module = FileModuleManager.FILE_MODULE_LATELY
                            if (!f.name.contains(".")) {
                                continue
                            }
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "JPG") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_JPG
                                loadedFiles.add(fileEntity)
                                continue
                            }
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "MP4") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_MP4
                                loadedFiles.add(fileEntity)
                                continue
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same JPG/MP4 filtering for tencent/MicroMsg/WeiXin, and the only loader that signals the
     * handler.
     */
    private fun loadWeiXin() {
        val rootFile = Environment.getExternalStorageDirectory().absolutePath + "/tencent/MicroMsg/WeiXin"
        val file = File(rootFile)
        if (file.exists()) {
            for (f in file.listFiles() ?: emptyArray()) {
                if (f.length() > 0) {
                    for (s in timeList!!) {
                        if (s == millisToTimeString(f.lastModified())) {
                            val fileEntity = FileEntity()
                            fileEntity.file = f
                            fileEntity.module = FileModuleManager.FILE_MODULE_LATELY
                            if (!f.name.contains(".")) {
                                continue
                            }
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "JPG") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_JPG
                                loadedFiles.add(fileEntity)
                                continue
                            }
                            if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "MP4") {
                                fileEntity.type = FileTypeManager.FILE_TYPE_MP4
                                loadedFiles.add(fileEntity)
                                continue
                            }

                        }
                    }
                }
            }
        }
        // Sent even when the folder is missing; because this loader runs last on the thread, the
        // message marks the end of all five scans, and reordering the loaders would leave the
        // later ones' finds out of the list.
        handler.sendEmptyMessage(1001)
    }

    /**
     * Unlike loadTmp, checks the extension before the day loop, so only APK files reach the date
     * comparison; each match is added once since the day strings are distinct.
     */
    private fun loadTencentApk() {
        val rootFile = Environment.getExternalStorageDirectory().absolutePath + "/tencent/tassistant/apk"
        val file = File(rootFile)
        if (file.exists()) {
            for (f in file.listFiles() ?: emptyArray()) {
                if (f.length() > 0) {
                    if (!f.name.contains(".")) {
                        continue
                    }
                    if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "APK") {
                        for (s in timeList!!) {
                            if (s == millisToTimeString(f.lastModified())) {
                                val fileEntity = FileEntity()
                                fileEntity.file = f
                                fileEntity.module = FileModuleManager.FILE_MODULE_LATELY
                                fileEntity.type = FileTypeManager.FILE_TYPE_APK
                                loadedFiles.add(fileEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same structure as loadTencentApk for DCIM/Camera, keeping only JPG files, so other file
     * types in this folder are not listed.
     */
    private fun loadCamera() {
        val rootFile = Environment.getExternalStorageDirectory().absolutePath + "/DCIM/Camera"
        val file = File(rootFile)
        if (file.exists()) {
            for (f in file.listFiles() ?: emptyArray()) {
                if (f.length() > 0) {
                    if (!f.name.contains(".")) {
                        continue
                    }
                    if (f.name.substring(f.name.lastIndexOf(".") + 1, f.name.length).toUpperCase() == "JPG") {
                        for (s in timeList!!) {
                            if (s == millisToTimeString(f.lastModified())) {
                                val fileEntity = FileEntity()
                                fileEntity.file = f
                                fileEntity.module = FileModuleManager.FILE_MODULE_LATELY
                                fileEntity.type = FileTypeManager.FILE_TYPE_JPG
                                loadedFiles.add(fileEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds 30 strings, index 0 for today and index 29 for 29 days ago, by formatting the
     * calendar and then stepping it back one day; Calendar.add handles month and year rollover.
     * Both here and in millisToTimeString the default time zone applies, so the two sides agree.
     */
    private fun getTimeList() {
        timeList = ArrayList()
        val calendar = Calendar.getInstance()
        val stringBuilder = StringBuilder()
        for (day in 0..29) {
            timeList!!.add(SimpleDateFormat("yyyy-MM-dd").format(Date(calendar.timeInMillis)))
            calendar.add(Calendar.DATE,-1)
        }
    }

    /**
     * Drops the time of day from a millisecond timestamp so it can be compared for equality with
     * timeList entries.
     */
    private fun millisToTimeString(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date(time))
    }

    /**
     * An entry is removed only when its file exists and File.delete() returns true, so a ticked
     * entry whose file is already gone or cannot be deleted stays in the list, still ticked.
     */
    private fun clearData() {
        try {
            // walk backwards so removals don't shift the entries still to visit
            for (i in mDataset!!.indices.reversed()) {
                val fileEntity = mDataset!![i]
                if (fileEntity.isCheck) {
                    if (fileEntity.file.exists()) {
                        if (fileEntity.file.delete()) {
                            mDataset!!.removeAt(i)
                        }
                    }
                }
            }
            // One full refresh after the loop covers every removal made in it.
            fileManagerAdapter!!.notifyDataSetChanged()
            Toast.makeText(this, "删除完成", Toast.LENGTH_SHORT).show()
            // The button slides away after any completed pass, even if some ticked entries remain.
            AnimationUtil.with().moveToViewBottom(findViewById<RelativeLayout>(R.id.lately_file_delete_but), 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Puts entries with a larger file.length() first; equal sizes compare as 0.
     */
    private fun sortData() {
        // Sizes 10, 300 and 50 bytes end up as 300, 50, 10; sortWith is stable, so equal sizes
        // keep the order in which the folders were scanned.
        mDataset?.sortWith(Comparator { o1, o2 ->
            o2.file.length().compareTo(o1.file.length())
        })
        // Required because the adapter shares this list and is not otherwise told of the
        // reordering.
        fileManagerAdapter!!.notifyDataSetChanged()
    }
}
