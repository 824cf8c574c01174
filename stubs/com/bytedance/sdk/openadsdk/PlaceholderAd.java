/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no reachable registry serves. It is not
 * the real SDK: every load answers on the main thread with a plain placeholder ad (see PlaceholderAd).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/** One placeholder ad: a solid-colour view that shows the word "Ad". */
class PlaceholderAd implements TTSplashAd, TTRewardVideoAd, TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private View view;
    private TTSplashAd.AdInteractionListener splashListener;
    private RewardAdInteractionListener rewardListener;
    private ExpressAdInteractionListener expressListener;

    PlaceholderAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    private View view() {
        if (view == null) {
            TextView text = new TextView(context);
            text.setText("Ad");
            text.setTextColor(Color.WHITE);
            text.setTextSize(24);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.rgb(0x3C, 0x76, 0xFF));
            view = text;
        }
        return view;
    }

    @Override
    public View getSplashView() {
        return view();
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
        splashListener = listener;
    }

    void timeOver() {
        if (splashListener != null) {
            splashListener.onAdTimeOver();
        }
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Reports show, complete, reward and close on the main thread, after the caller's own code. */
    @Override
    public void showRewardVideoAd(Activity activity) {
        // Unlike the real SDK, which opens its own full-screen player and reports these events as
        // the user watches and closes it, this stub shows nothing and fires all four at once.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (rewardListener == null) {
                    return;
                }
                rewardListener.onAdShow();
                rewardListener.onVideoComplete();
                rewardListener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                rewardListener.onAdClose();
            }
        });
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (expressListener != null) {
                    expressListener.onRenderSuccess(view(), 640, 100);
                    expressListener.onAdShow(view(), getInteractionType());
                }
            }
        });
    }

    @Override
    public void setSlideIntervalTime(int millis) {
    }

    @Override
    public List<FilterWord> getFilterWords() {
        return Collections.emptyList();
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }
}
