/*
 * Shows one rewarded video ad full screen and closes itself when that ad ends or fails to load.
 * onCreate gets the shared ad manager, asks it for permissions, builds the ad loader and starts a
 * single load. The load callback shows the ad at once and then attaches listeners. Both the
 * load-error path and the ad's close call finish, so the activity lasts only as long as one ad
 * attempt. The download listener keeps one flag telling whether an active download has been seen
 * since the last idle state.
 */
package com.cyrodor.qyyh.activity.rewardvideo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.config.TTAdManagerHolder;

public class RewardVideoActivity extends Activity {

    /**
     * Built in onCreate from the application context rather than from the activity, and used only
     * by loadAd, so loadAd must run after it is set.
     */
    private TTAdNative mTTAdNative;
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Set by the first active-download callback and reset when the download goes idle; only the
     * download listener touches it.
     */
    private boolean mHasShowDownloadActive = false;//是否已经显示下载提示
    private static final String TAG = "RewardVideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reward_video);

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Permissions are requested through the same manager the loader is built from, before any
        // ad is requested.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());


        // The slot code and the orientation value are fixed here; the orientation is passed
        // unchanged to the slot's setOrientation.
        loadAd("945168450", 1);


    }

    /**
     * Builds a rewarded-video request for the given slot code, with a reward of one item, deep
     * links allowed and a 500 by 500 dp accepted express size, then starts the load; the outcome
     * comes back through the listener rather than as a return value.
     */
    private void loadAd(String codeId, int orientation) {
        //创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("清理") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                //@param width 单位dp.希望模板广告View的宽，高度会自适应
                .setExpressViewAcceptedSize(500,500)
                .setUserID("qy")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A failed load closes the screen, as the ad's close does.
            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.e(TAG, "onRewardVideoAdLoad");
                // The ad is shown as soon as it loads, so the activity's own layout is on screen
                // only while the request is pending.
                ttRewardVideoAd.showRewardVideoAd(RewardVideoActivity.this);
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                            //激励视频广告关闭后执行
                        finish();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Tracks app-download progress for ads that install an app; only the idle and
                // active callbacks change any state.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }
}
