/*
 * Shows a splash ad on the welcome screen, then moves on to MainActivity. onInitData loads the ad
 * only if PermissionUtils.checkPermissions passes; otherwise loading waits until a permission
 * result with request code 1 passes the same check. Load errors, timeouts and a missing view or
 * container call goMain, and so do skip and countdown end once the ad is shown. goMain starts
 * MainActivity and finishes this screen. The agreement button opens an AgreementDialog apart from
 * the ad flow.
 */
package com.cyrodor.qyyh.activity

import android.content.Intent
import android.support.annotation.MainThread
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.cyrodor.qyyh.R
import com.cyrodor.qyyh.base.BaseActivity
import com.cyrodor.qyyh.config.TTAdManagerHolder
import com.cyrodor.qyyh.utils.PermissionUtils
import com.cyrodor.qyyh.widget.AgreementDialog

class WellComeActivity: BaseActivity() , View.OnClickListener{

    private var mTTAdNative: TTAdNative? = null
    /**
     * Ad slot code sent in the AdSlot request.
     */
    private val mCodeId: String = "YOUR_SPLASH_CODE_ID" //开屏广告的代码位
    /**
     * Passed as the timeout argument of loadSplashAd; when it runs out, onTimeout fires and goMain
     * runs.
     */
    private val AD_TIME_OUT = 3000  //超时时间

    override fun onInflaterLayout(): Int {

        return R.layout.activity_well_come

    }

    override fun onInitView() {

       findViewById<TextView>(R.id.agreement_but).setOnClickListener(this)

    }

    override fun onInitData() {

        if (PermissionUtils.checkPermissions(this)){
            loadSplashAd()
        }

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is acted on, and the full permission check must pass again before
        // the ad loads.
        if (requestCode == 1){
            if (PermissionUtils.checkPermissions(this)){
                loadSplashAd()
            }
        }
    }



    override fun onClick(v: View?) {

        if (v?.id == R.id.agreement_but){

            AgreementDialog(this).show()

        }

    }


    /***加载开屏广告*/
    private fun loadSplashAd() {
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        // Asks for a 1080x1920 splash image and allows deep links from the ad.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(mCodeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String) {
                Log.e("TT", message)
                // A failed load goes straight to the main screen so startup isn't blocked.
                goMain()
            }

            @MainThread
            override fun onTimeout() {
                Log.e("TT", "onTimeout")
                goMain()
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd) {
                val splashView = ad.splashView
                // The ad view is attached only if it exists, the container is found and the
                // activity isn't finishing; removeAllViews first keeps the container to one child.
                if (splashView != null && findViewById<FrameLayout>(R.id.splash_container) != null && !isFinishing){
                    findViewById<FrameLayout>(R.id.splash_container).removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    findViewById<FrameLayout>(R.id.splash_container).addView(splashView)
                } else {
                    //没有开屏广告就直接跳转
                    goMain()
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    // Clicks and impressions need no handling; only skip and countdown end leave
                    // the splash.
                    override fun onAdClicked(view: View, type: Int) {

                    }

                    override fun onAdShow(view: View, type: Int) {

                    }

                    override fun onAdSkip() {
                        goMain()
                    }

                    override fun onAdTimeOver() {
                        goMain()
                    }
                })
                // A download listener is attached only when the ad's interaction is an app
                // download; hasShow turns true on the first active progress callback and stays
                // true.
                if(ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ad.setDownloadListener(object : TTAppDownloadListener{
                        var hasShow : Boolean = false
                        override fun onIdle() {

                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            if (!hasShow) {
                                hasShow = true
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
            }
        }, AD_TIME_OUT)
    }

    /**
     * finish() after startActivity removes the welcome screen, so Back from MainActivity won't
     * return to it.
     */
    fun goMain() {
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

}
