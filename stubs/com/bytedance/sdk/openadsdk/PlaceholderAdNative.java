/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no reachable registry serves. It is not
 * the real SDK: every load answers on the main thread with a plain placeholder ad (see PlaceholderAd).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Answers every load on the main thread with placeholder ads. */
class PlaceholderAdNative implements TTAdNative {
    /** How long the splash placeholder shows before it reports time over. */
    static final long SPLASH_SHOW_MILLIS = 1000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        final PlaceholderAd ad = new PlaceholderAd(context, adSlot);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(ad);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad.timeOver();
                    }
                }, SPLASH_SHOW_MILLIS);
            }
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.getAdCount(); i++) {
            ads.add(new PlaceholderAd(context, adSlot));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final PlaceholderAd ad = new PlaceholderAd(context, adSlot);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
            }
        });
    }
}
