/*
 * Runs a junk-cleaning screen: the scan button steps `type` through idle, scanning, results and
 * clearing, and the other tiles open separate cleaner screens. `setAction` starts four
 * `FileRequestHelper` requests whose callbacks add file sizes to shared counters and store paths
 * in per-category lists; each file found posts message 1001 so the handler redraws the running
 * total. `finishScan`, called from the APK request's `onFinish`, shows the result layout. The next
 * tap deletes the stored paths in `startClear`, then `clearFinish` shows the cleared total and
 * opens `RewardVideoActivity`. `getImage` and `getVideo` fill the image-count and video-size
 * summaries separately, through messages 1003 and 1002.
 */
package com.cyrodor.qyyh.activity.fragment

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.apps.AppsManagerActivity
import com.cyrodor.qyyh.activity.image.ImageClearActivity
import com.cyrodor.qyyh.activity.memory.MemoryClearActivity
import com.cyrodor.qyyh.activity.notification.NotificationManagerActivity
import com.cyrodor.qyyh.activity.qqmanager.QQClearActivity
import com.cyrodor.qyyh.activity.rewardvideo.RewardVideoActivity
import com.cyrodor.qyyh.activity.video.VideoClearActivity
import com.cyrodor.qyyh.activity.wxmanager.WXClearActivity
import com.cyrodor.qyyh.base.BaseFragment
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.proconfig.FileRequestCallback
import com.cyrodor.qyyh.proconfig.FileRequestHelper
import com.cyrodor.qyyh.utils.PermissionUtils
import com.cyrodor.qyyh.utils.PreferencesHelper
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.view.LoadingRedView
import com.cyrodor.qyyh.view.LoadingView
import com.cyrodor.qyyh.widget.UsageDialog

import java.io.File

/**
 * The fragment is the click listener for every tile and the scan button, so `onClick` tells them
 * apart by view id.
 */
class ClearFragment : BaseFragment(), View.OnClickListener {

    /**
     * Number of entries from the last non-null image request result; message 1003 shows it.
     */
    private var imgNumber: Int = 0


    /**
     * Byte sum of the files from the video request; message 1002 shows it.
     */
    private var videoTotal: Long = 0


    private var usageDialog: UsageDialog? = null

    /**
     * Scan state: 0 idle, 1 scanning, 2 results shown, 3 clearing. `setAction` advances it,
     * `finishScan` sets 2 and `clearFinish` returns it to 0.
     */
    private var type = 0


    /**
     * Each path list stays null until its request's `onSuccess` gets a non-null list; `startClear`
     * deletes the paths listed here.
     */
    private var imagePathList: ArrayList<String>? = null

    private var videoPathList: ArrayList<String>? = null

    private var voicePathList: ArrayList<String>? = null

    private var apkPathList: ArrayList<String>? = null

    /**
     * Gathers every entity returned by the four scan requests and is emptied at the start of each
     * scan.
     */
    private val allFileEntity = mutableListOf<FileEntity>()

    /**
     * Byte counters per category, zeroed in `startScan` and summed for the live, finished and
     * cleared totals.
     */
    private var imgSize: Long = 0
    private var videoSize: Long = 0
    private var voiceSize: Long = 0
    private var apkSize: Long = 0
    private var qqImgSize: Long = 0

    /**
     * Returns null when no inflater is passed.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_clear, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The idle "none" layout shows first and the start, done and finished layouts stay hidden
        // until `setAction` or a scan callback switches them.
        view!!.findViewById<RelativeLayout>(R.id.clean_start_rl)?.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_none_rl)?.visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.clean_done_rl)?.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_scan_finish_rl)?.visibility = View.GONE
        // Every tile and the scan button send their taps to this fragment's `onClick`.
        view!!.findViewById<RelativeLayout>(R.id.memory_clean_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.image_clean_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.video_clean_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.app_manager_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.wx_clean_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.qq_clean_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.info_clean_rl)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.saomiao_but_rl)?.setOnClickListener(this)
        // With permission, the first view creation starts a scan (type 0 to 1) and the image and
        // video summaries. Without it, the "none" layout stays until the scan button is tapped.
        // A new view shows the idle layout, so the flow starts over from 0 with it.
        type = 0
        // What `PermissionUtils.checkPermissions` checks is not shown here; the auto-start and the
        // summary requests run only when it returns true.
        if (PermissionUtils.checkPermissions(activity)){
            setAction()
            getImage()
            getVideo()
        }
    }

    /**
     * The handler is created without a looper argument, so it uses the looper of the thread that
     * builds the fragment. Callbacks post message codes here rather than touching the views
     * themselves.
     */
    private val handler = object : Handler(){

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages that arrive after the view is gone are dropped.
            if (view == null) return
            when(msg.what){
                1001 ->{
                    // The sum is read when the message is handled, not when it was sent, so
                    // several queued 1001 messages can show the same latest total.
                    view!!.findViewById<TextView>(R.id.scaning_text)?.text = UtilsSystem.toFileSize(imgSize + apkSize + videoSize + voiceSize + qqImgSize)
                }
                1002->{
                    // Posted by `getVideo` after `videoTotal` has been summed.
                    view!!.findViewById<TextView>(R.id.total_video_size_text)?.text = "清理可释放" + UtilsSystem.toFileSize(videoTotal) + "内存"
                }
                1003->{
                    // Posted by `getImage` even when its list was null, which shows the previous
                    // `imgNumber` (0 at first).
                    view!!.findViewById<TextView>(R.id.total_img_num_text)?.text = "可清理" + imgNumber + "张图片垃圾"
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.wx_clean_rl ->{
                startActivity(Intent(context, WXClearActivity::class.java))
            }
            // The scan button does not start a scan directly; it advances the `setAction` state
            // machine, so one tap starts, stops or clears depending on `type`.
            R.id.saomiao_but_rl ->{
                if (PermissionUtils.checkPermissions(context as Activity)){
                    setAction()
                }
            }
            R.id.image_clean_rl ->{
                startActivity(Intent(context, ImageClearActivity::class.java))
            }

            R.id.video_clean_rl ->{
                startActivity(Intent(context, VideoClearActivity::class.java))
            }
            R.id.qq_clean_rl ->{
                startActivity(Intent(context, QQClearActivity::class.java))
            }

            R.id.memory_clean_rl ->{
                startActivity(Intent(context, MemoryClearActivity::class.java))
            }

            R.id.info_clean_rl ->{
                startActivity(Intent(context, NotificationManagerActivity::class.java))
            }

            R.id.app_manager_rl ->{
                // 判断是否开启了应用使用权
                if (isUsageOption()) {
                    startActivity(Intent(context, AppsManagerActivity::class.java))
                } else {
                    if (PreferencesHelper.getUsagStatus(context) == 0) {
                        usageDialog = UsageDialog(context)
                        usageDialog!!.show()
                        PreferencesHelper.setUsagStatus(context, 1)
                    } else {
                        startActivity(Intent(context, AppsManagerActivity::class.java))
                    }
                }
            }
        }


    }

    /**
     * Each call moves `type` one step. A call while `type` is 3 changes nothing, but `startClear`
     * calls `clearFinish` synchronously, which puts `type` back to 0 before this call returns.
     */
    fun setAction(){
        if (type == 0){
            type = 1
            // Going from 0 to 1 resets the live total to "0B", restarts the green loading view and
            // then starts the requests.
            view!!.findViewById<LinearLayout>(R.id.top_bg_rl)!!.setBackgroundResource(R.drawable.drawable_index_top_bg)
            view!!.findViewById<RelativeLayout>(R.id.clean_start_rl)?.visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.clean_none_rl)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.clean_done_rl)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.clean_scan_finish_rl)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.total_clear_size_text)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.saomiao_but_text)?.text = "停止扫描"
            view!!.findViewById<TextView>(R.id.saomiao_but_text)?.setTextColor(Color.parseColor("#00C554"))
            view!!.findViewById<TextView>(R.id.scaning_text)?.text = "0B"
            view!!.findViewById<LoadingView>(R.id.scanLoading)?.setRestart()
            startScan()
        }else if (type == 1){
            type = 2
            view!!.findViewById<LinearLayout>(R.id.top_bg_rl)?.setBackgroundResource(R.drawable.drawable_index_top_red_bg)
            view!!.findViewById<TextView>(R.id.saomiao_but_text)?.text = "立即清理"
            view!!.findViewById<TextView>(R.id.saomiao_but_text)?.setTextColor(Color.parseColor("#EB4F1D"))
            view!!.findViewById<LoadingView>(R.id.scanLoading)?.setFinish()
            view!!.findViewById<LoadingRedView>(R.id.scanLoading_red)?.setFinish()
            view!!.findViewById<RelativeLayout>(R.id.clean_start_rl)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.clean_none_rl)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.clean_scan_finish_rl)?.visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.clean_done_rl)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.total_clear_size_text)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.clear_text)?.text = "查看垃圾详情>"
        }else if (type == 2){
            type = 3
            view!!.findViewById<TextView>(R.id.clear_text)?.text = "正在清除"
            view!!.findViewById<LoadingRedView>(R.id.scanLoading_red)?.setRestart()
            view!!.findViewById<LinearLayout>(R.id.top_bg_rl)?.setBackgroundResource(R.drawable.drawable_index_top_red_bg)
            view!!.findViewById<RelativeLayout>(R.id.clean_start_rl)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.clean_none_rl)?.visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.clean_scan_finish_rl)?.visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.clean_done_rl)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.saomiao_but_text)?.text = "立即清理"
            view!!.findViewById<TextView>(R.id.total_clear_size_text)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.saomiao_but_text)?.setTextColor(Color.parseColor("#EB4F1D"))
            startClear()
        }
    }

    // 扫描文件
    private fun startScan() {
        // Counters and `allFileEntity` are reset before any request starts, so results from this
        // scan never add to an earlier total.
        apkSize = 0
        imgSize = 0
        videoSize = 0
        voiceSize = 0
        qqImgSize = 0
        allFileEntity.clear()
        // All four requests are issued back to back. Only the APK request's `onFinish` moves the
        // screen to the results state.
        getWXImage()
        getWXVideo()
        getWXVoice()
        getAPKs()

    }

    /**
     * Sets `type` to 2 whatever its value was, so it also serves a scan that was already stopped
     * by a tap in state 1.
     */
    private fun finishScan(){
        // A scan that ends after the view is gone shows nothing; a new view starts over.
        if (view == null) return
        // Same five-counter sum as message 1001, written once into the results layout.
        view!!.findViewById<TextView>(R.id.clear_scan_finish_text)?.text = UtilsSystem.toFileSize(imgSize + apkSize + videoSize + voiceSize + qqImgSize)
        type = 2
        view!!.findViewById<LinearLayout>(R.id.top_bg_rl)?.setBackgroundResource(R.drawable.drawable_index_top_red_bg)
        view!!.findViewById<TextView>(R.id.saomiao_but_text)?.text = "立即清理"
        view!!.findViewById<TextView>(R.id.saomiao_but_text)?.setTextColor(Color.parseColor("#EB4F1D"))
        view!!.findViewById<LoadingView>(R.id.scanLoading)?.setFinish()
        view!!.findViewById<LoadingRedView>(R.id.scanLoading_red)?.setFinish()
        view!!.findViewById<RelativeLayout>(R.id.clean_start_rl)?.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_none_rl)?.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_scan_finish_rl)?.visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.clean_done_rl)?.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.total_clear_size_text)?.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.clear_text)?.text = "查看垃圾详情>"
    }

    /**
     * Deletion runs on the calling thread, with no confirmation and no tracking of which deletions
     * succeeded.
     */
    private fun startClear(){
        try {
            // Each category has its own try. If a path list is still null, `!!` throws and that
            // category is skipped, but the others are still deleted.
            imagePathList!!.forEach {
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            videoPathList!!.forEach {
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            voicePathList!!.forEach {
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            apkPathList!!.forEach {
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Called even if every category failed, so the done layout always follows a clear.
        clearFinish()


    }

    /**
     * Returns `type` to 0 so the next scan-button tap starts a new scan; the button text switches
     * back to the start label.
     */
    private fun clearFinish(){
        type = 0
        view!!.findViewById<LinearLayout>(R.id.top_bg_rl)!!.setBackgroundResource(R.drawable.drawable_index_top_bg)
        view!!.findViewById<RelativeLayout>(R.id.clean_start_rl)!!.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_none_rl)!!.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_scan_finish_rl)!!.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.clean_done_rl)!!.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.saomiao_but_text)!!.text = "开始扫描"
        view!!.findViewById<TextView>(R.id.saomiao_but_text)!!.setTextColor(Color.parseColor("#00C554"))
        view!!.findViewById<TextView>(R.id.total_clear_size_text)!!.visibility = View.VISIBLE
        // The counters are not zeroed after deletion, so this total is the last scan's sum. For
        // example, images 1000 B plus APKs 500 B reports 1500 B formatted by `toFileSize`.
        view!!.findViewById<TextView>(R.id.total_clear_size_text)!!.text = "累计清理" + UtilsSystem.toFileSize((imgSize + apkSize + videoSize + voiceSize + qqImgSize)).toString() + "的垃圾"
        // The reward screen opens after every completed clear.
        startActivity(Intent(context, RewardVideoActivity::class.java))
    }

    // 获取视频文件
    private fun getVideo(){
        // Each request counts the total from zero.
        videoTotal = 0
        // Posting 1002 through the handler puts the text update on the handler's looper, whichever
        // thread calls `onSuccess`.
        FileRequestHelper.getInstance(context).requestVideo(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                fileEntityList?.forEach {
                    // A `FileEntity` whose `file` is null throws here, and the total is not
                    // posted.
                    videoTotal += it.file!!.length()
                }
                handler.sendEmptyMessage(1002)
            }

            override fun onFailed(errMsg: String?) {

            }

            override fun onFinish() {
            }

        })
    }

    // 获取图片文件
    private fun getImage(){
        FileRequestHelper.getInstance(context).requestImage(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                // A null list leaves `imgNumber` unchanged, but message 1003 is still sent.
                if (fileEntityList != null){
                    imgNumber = fileEntityList.size
                }
                handler.sendEmptyMessage(1003)
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }

        })
    }

    // 扫描APK文件
    private fun getAPKs(){
        // Besides collecting APK sizes and paths, this request's `onFinish` is what ends the scan.
        FileRequestHelper.getInstance(context).requestAPKs(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                if (fileEntityList != null){
                    apkPathList = ArrayList<String>()
                    // Entities are added to `allFileEntity` before the size loop, so an exception
                    // partway through the loop still leaves the whole batch recorded.
                    allFileEntity.addAll(fileEntityList)
                    fileEntityList.forEach {
                        apkSize += it.file!!.length()
                        apkPathList!!.add(it.file!!.path)
                        // One message is posted per file, so the live total refreshes as each file
                        // is counted.
                        handler.sendEmptyMessage(1001)
                    }
                }
            }

            override fun onFailed(errMsg: String?) {

            }

            override fun onFinish() {
                // `finishScan` runs from `onFinish` even when `onSuccess` never ran, showing
                // whatever the counters hold.
                finishScan()
            }

        })
    }

    // 扫描微信图片文件
    private fun getWXImage(){
        // Fills `imgSize` and `imagePathList`; `startClear` later deletes these paths.
        FileRequestHelper.getInstance(context).requestWXImage(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                if (fileEntityList != null){
                    imagePathList = ArrayList<String>()
                    allFileEntity.addAll(fileEntityList)
                    fileEntityList.forEach {
                        imgSize += it.file!!.length()
                        imagePathList!!.add(it.file!!.path)
                        handler.sendEmptyMessage(1001)
                    }
                }
            }

            override fun onFailed(errMsg: String?) {

            }

            override fun onFinish() {
            }

        })
    }

    // 扫描微信视频文件
    private fun getWXVideo(){
        // Same pattern as the image request, for `videoSize` and `videoPathList`.
        FileRequestHelper.getInstance(context).requestWXVideo(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                if (fileEntityList != null){
                    videoPathList = ArrayList<String>()
                    allFileEntity.addAll(fileEntityList)
                    fileEntityList.forEach {
                        videoSize += it.file!!.length()
                        videoPathList!!.add(it.file!!.path)
                        handler.sendEmptyMessage(1001)
                    }
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }

        })
    }

    // 扫描微信语音文件
    private fun getWXVoice(){
        // Same pattern, for `voiceSize` and `voicePathList`.
        FileRequestHelper.getInstance(context).requestWXVoice(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                if (fileEntityList != null){
                    voicePathList = ArrayList<String>()
                    allFileEntity.addAll(fileEntityList)
                    fileEntityList.forEach {
                        // A null file makes `length()` return null, and `!!` then throws, just as
                        // the other requests do.
                        voiceSize += it.file?.length()!!
                        voicePathList!!.add(it.file!!.path)
                        handler.sendEmptyMessage(1001)
                    }
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }

        })
    }

    /**
     * Asks `AppOpsManager` about the usage-stats op for this app's own uid and package.
     */
    private fun isUsageOption(): Boolean {
        val appOpsManager = context!!.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // `checkOpNoThrow` returns a mode rather than throwing when the op is not permitted.
        val mode = appOpsManager.checkOpNoThrow(
            "android:get_usage_stats",
            Process.myUid(), context!!.getPackageName()
        )
        // Only `MODE_ALLOWED` counts as granted; any other mode, `MODE_DEFAULT` included, gives
        // false.
        return mode == AppOpsManager.MODE_ALLOWED
    }


}
