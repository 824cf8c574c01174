/*
 * Shows how much storage each category of common files takes up, opens a management screen for
 * whichever row is tapped, and loads a banner ad into a container. On view creation it registers
 * the row clicks and resets the running totals. It then fires asynchronous size requests through
 * FileRequestHelper. Each success callback updates one size field and posts a numbered message to
 * the handler, which formats that field into its label. The ad loader is created only after those
 * requests, and loadExpressAd must come after it because it dereferences mTTAdNative with !!.
 */
package com.cyrodor.qyyh.activity.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.activity.apks.ApksManagerActivity
import com.cyrodor.qyyh.activity.apps.AppsManagerActivity
import com.cyrodor.qyyh.activity.audio.AudioClearActivity
import com.cyrodor.qyyh.activity.files.FilesActivity
import com.cyrodor.qyyh.activity.filesmanager.AllFilesActivity
import com.cyrodor.qyyh.activity.filesmanager.BigFilesActivity
import com.cyrodor.qyyh.activity.filesmanager.LatelyFilesActivity
import com.cyrodor.qyyh.activity.image.ImageClearActivity
import com.cyrodor.qyyh.activity.qqmanager.QQFilesActivity
import com.cyrodor.qyyh.activity.video.VideoClearActivity
import com.cyrodor.qyyh.activity.wxmanager.WXFilesActivity
import com.cyrodor.qyyh.base.BaseFragment
import com.cyrodor.qyyh.config.TTAdManagerHolder
import com.cyrodor.qyyh.entity.FileEntity
import com.cyrodor.qyyh.proconfig.APPRequestCallback
import com.cyrodor.qyyh.proconfig.FileRequestCallback
import com.cyrodor.qyyh.proconfig.FileRequestHelper
import com.cyrodor.qyyh.utils.UtilsSystem
import com.cyrodor.qyyh.widget.DislikeDialog

/**
 * One onClick serves every tappable row; it tells them apart by view id.
 */
class CommonFragment : BaseFragment(), View.OnClickListener {

    /**
     * 常用文件占用
     */
    private var conventionAPPSize: Long = 0
    /**
     * The video, photo, audio, APK and WeChat fields are running sums in bytes that callbacks add
     * to, while the app field is simply overwritten with the one value reported.
     */
    private var conventionVideoSize: Long = 0
    private var conventionPhotoSize: Long = 0
    private var conventionAudioSize: Long = 0
    private var conventionApkSize: Long = 0
    private var conventionWXSize: Long = 0

    /**
     * attachToRoot is false because the fragment machinery adds the returned view itself;
     * container only supplies layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_common, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overall used-size label is computed synchronously here, unlike the per-category
        // labels, which fill in later through the handler.
        requireView().findViewById<TextView>(R.id.convention_file_size_text)
                ?.text = UtilsSystem.toFileSize(UtilsSystem.getUsedSize())

        // Eleven rows share this fragment as their listener: eight category rows and three
        // file-list rows.
        requireView().findViewById<RelativeLayout>(R.id.convention_app_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_file_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_apk_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_photo_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_video_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_music_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_qq_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.convention_wx_rl)
                ?.setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(R.id.all_file_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.big_file_rl)
                ?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.lately_file_rl)
                ?.setOnClickListener(this)

        // Each request reports back through a callback; results can arrive in any order, and each
        // one updates only its own label. A new view counts the summed totals from zero.
        conventionVideoSize = 0
        conventionPhotoSize = 0
        conventionAudioSize = 0
        conventionApkSize = 0
        conventionWXSize = 0
        // The app size needs no reset above because its callback assigns the value instead of
        // adding to it.
        getAppSize()
        getVideoSize()
        getImageSize()
        getAudioSize()
        getAPKSize()
        getWXSize()

        //创建 TTAdNative 对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context)
        TTAdManagerHolder.get().requestPermissionIfNecessary(context)
        //创建广告请求参数AdSlot并加载广告
        loadExpressAd()
    }

    /**
     * A null view or an id not listed matches no branch, so the click does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.convention_app_rl -> startActivity(Intent(context, AppsManagerActivity::class.java))
            R.id.convention_file_rl -> startActivity(Intent(context, FilesActivity::class.java))
            R.id.convention_apk_rl -> startActivity(Intent(context, ApksManagerActivity::class.java))
            R.id.convention_photo_rl -> startActivity(Intent(context, ImageClearActivity::class.java))
            R.id.convention_video_rl -> startActivity(Intent(context, VideoClearActivity::class.java))
            R.id.convention_music_rl -> startActivity(Intent(context, AudioClearActivity::class.java))
            R.id.convention_qq_rl -> startActivity(Intent(context, QQFilesActivity::class.java))
            R.id.convention_wx_rl -> startActivity(Intent(context, WXFilesActivity::class.java))

            R.id.all_file_rl -> startActivity(Intent(context, AllFilesActivity::class.java))
            R.id.big_file_rl -> startActivity(Intent(context, BigFilesActivity::class.java))
            R.id.lately_file_rl -> startActivity(Intent(context, LatelyFilesActivity::class.java))
        }
    }

    /**
     * Handler() with no looper binds to the looper of the thread that builds the fragment, so size
     * callbacks from any thread can hand label updates to it. Each message reads its field when
     * handled, not when sent. For example, if one WeChat callback adds 2 MB and sends 1106, and
     * another adds 3 MB before it is handled, both messages show 5 MB.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages that arrive after the view is gone are dropped.
            if (view == null) return
            // The codes 1101 to 1106 map one to one onto the app, video, photo, audio, APK and
            // WeChat labels.
            when(msg.what) {
                1101 -> {
                    requireView().findViewById<TextView>(R.id.convention_app_size_text)
                        ?.text = UtilsSystem.toFileSize(conventionAPPSize)
                }
                1102 -> {
                    requireView().findViewById<TextView>(R.id.convention_video_size_text)
                        ?.text = UtilsSystem.toFileSize(conventionVideoSize)
                }
                1103 -> {
                    requireView().findViewById<TextView>(R.id.convention_photo_size_text)
                        ?.text = UtilsSystem.toFileSize(conventionPhotoSize)
                }
                1104 -> {
                    requireView().findViewById<TextView>(R.id.convention_audio_size_text)
                        ?.text = UtilsSystem.toFileSize(conventionAudioSize)
                }
                1105 -> {
                    requireView().findViewById<TextView>(R.id.convention_apk_size_text)
                        ?.text = UtilsSystem.toFileSize(conventionApkSize)
                }
                1106 -> {
                    requireView().findViewById<TextView>(R.id.convention_wx_size_text)
                            .text = UtilsSystem.toFileSize(conventionWXSize)
                }
            }
        }
    }

    /**
     * 获取APP占用
     */
    private fun getAppSize() {
        // Failure and finish are ignored, so if the request fails the app label keeps whatever the
        // layout shows.
        FileRequestHelper.getInstance(context).requestAPPSize(object : APPRequestCallback{
            override fun onSuccess(size: Long) {
                conventionAPPSize = size
                handler.sendEmptyMessage(1101)
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * 获取视频文件占用
     */
    private fun getVideoSize() {
        FileRequestHelper.getInstance(context).requestVideo(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                // A null list leaves the total and label untouched. An empty list still sends
                // 1102, so the label shows toFileSize(0). For files of 1,000 and 2,500 bytes, the
                // total becomes 3,500.
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionVideoSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1102)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * 获取图片文件占用
     */
    private fun getImageSize() {
        FileRequestHelper.getInstance(context).requestImage(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                // The photo total is built the same way, from the lengths of the returned files,
                // and only a non-null list triggers message 1103.
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionPhotoSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1103)
                }
            }

            override fun onFailed(errMsg: String?) {

            }

            override fun onFinish() {
            }
        })
    }

    /**
     * 获取音频占用
     */
    private fun getAudioSize() {
        FileRequestHelper.getInstance(context).requestAudio(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                // The audio sum follows the same null and empty rules, and its label is refreshed
                // through message 1104.
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionAudioSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1104)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * 获取APK占用
     */
    private fun getAPKSize() {
        FileRequestHelper.getInstance(context).requestAPKs(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                // The APK total sums the package files found; a failed request leaves it at 0 and
                // sends no message.
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionApkSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1105)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * 获取微信占用
     */
    private fun getWXSize() {
        // Four WeChat requests (images, videos, voice, emoji) all add into conventionWXSize in
        // whatever order they finish. Each success refreshes the label with the running sum, so it
        // shows the full figure only after the last one succeeds. A request that fails just leaves
        // out its share.
        FileRequestHelper.getInstance(context).requestWXImage(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionWXSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1106)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })

        // The video results add to the same WeChat total and send the same 1106 message as the
        // image request.
        FileRequestHelper.getInstance(context).requestWXVideo(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionWXSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1106)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })

        // The voice files add to the shared WeChat total as well.
        FileRequestHelper.getInstance(context).requestWXVoice(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionWXSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1106)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })

        // The emoji files are the last of the four requests feeding the single WeChat label.
        FileRequestHelper.getInstance(context).requestWXEmoji(object : FileRequestCallback{
            override fun onSuccess(fileEntityList: MutableList<FileEntity>?) {
                fileEntityList?.run {
                    fileEntityList.forEach {
                        conventionWXSize += it.file.length()
                    }
                    handler.sendEmptyMessage(1106)
                }
            }

            override fun onFailed(errMsg: String?) {
            }

            override fun onFinish() {
            }
        })
    }

    //是否已收到过下载中回调
    private var mHasShowDownloadActive: Boolean = false

    /**
     * This is assigned in onViewCreated and only used by loadExpressAd. mTTAd below holds the
     * first ad from the latest successful load.
     */
    private var mTTAdNative: TTAdNative? = null
    private var mTTAd: TTNativeExpressAd? = null
    private var mTTAdDislike: TTAdDislike? = null


    /**
     * Any earlier ad is cleared first. The request asks for three banner ads at an accepted
     * express size of 640 by 100, but only the first ad returned is used.
     */
    private fun loadExpressAd() {
        requireView().findViewById<FrameLayout>(R.id.express_container)
                .removeAllViews()
        var adSlot: AdSlot = AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")//Banner广告位ID
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为3条
                .setExpressViewAcceptedSize(640f, 100f)
                .build()
        // Results come back through this listener, possibly after the view is gone, which is why
        // the callbacks below reach the container through view?.
        mTTAdNative!!.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(i: Int, s: String) {
                // On error the container is emptied, so no stale ad stays on screen.
                view?.findViewById<FrameLayout>(R.id.express_container)
                        ?.removeAllViews()
            }

            override fun onNativeExpressAdLoad(adlist: List<out TTNativeExpressAd>) {
                // With no ads returned, nothing is rendered and the container stays empty from the
                // clear above.
                if (adlist.size == 0) {
                    return
                }
                mTTAd = adlist[0]
                // 30 * 1000 gives 30,000, which is passed to the SDK as the interval for sliding
                // between ads.
                mTTAd!!.setSlideIntervalTime(30 * 1000)
                bindAdListener(mTTAd!!)
                // The ad view is added to the container only when onRenderSuccess fires, not here.
                mTTAd!!.render()//调用render方法进行渲染，render为异步非阻塞方法，当接收到广告渲染回调后进行广告展示
            }
        })
    }

    /**
     * Attaches render handling and the dislike behaviour to the loaded ad. It adds a download
     * listener only when the ad's interaction type is 4.
     */
    private fun bindAdListener(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
            }

            override fun onAdShow(view: View, type: Int) {
            }

            // Clearing before adding keeps at most one ad view in the container.
            // Nothing is shown once the fragment's view is gone.
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // view here is the ad view passed to the callback, so the fragment's own view is
                // named explicitly to find the container.
                this@CommonFragment.view?.findViewById<FrameLayout>(R.id.express_container)
                        ?.removeAllViews()
                this@CommonFragment.view?.findViewById<FrameLayout>(R.id.express_container)
                        ?.addView(view)
            }

            override fun onRenderFail(view: View, s: String, i: Int) {

            }
        })
        //dislike设置
        bindDislike(ad, false)
        //仅下载类广告设置下载监听
        if (ad.interactionType != 4) {
            return
        }
        // Apart from onDownloadActive, which sets mHasShowDownloadActive the first time it fires,
        // these callbacks do nothing.
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {

            }

            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                }
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {

            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {

            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {

            }

            override fun onInstalled(fileName: String, appName: String) {

            }
        })
    }

    /**
     * With customStyle true, a DislikeDialog is built from the ad's filter words, and if there are
     * none, no dislike handling is attached at all. This class always passes false, so the SDK's
     * default dislike popup is used.
     */
    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        if (customStyle) {
            //使用自定义样式
            val words = ad.filterWords
            if (words == null || words.isEmpty()) {
                return
            }
            val dislikeDialog = DislikeDialog(context, words)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    requireView().findViewById<FrameLayout>(R.id.express_container)
                            .removeAllViews()
                }
            })
            // The custom dialog is handed to the ad, and the return skips the default callback
            // below.
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(context as Activity?, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                // Choosing a dislike reason empties the container, removing the ad from the
                // screen, while cancelling leaves it in place.
                requireView().findViewById<FrameLayout>(R.id.express_container).removeAllViews()
            }

            override fun onCancel() {

            }
        })
    }
}
