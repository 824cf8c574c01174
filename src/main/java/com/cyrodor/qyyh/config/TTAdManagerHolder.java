/*
 * Starts the ad SDK the first time init runs, with this class's app id and name, and hands out its
 * manager afterwards; a static flag records that the start has happened.
 */
package com.cyrodor.qyyh.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {

    public static final String TT_APP_ID = "YOUR_TT_APP_ID";

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            // Fails fast until init has run, so init must come before any get call.
            throw new IllegalStateException("TTAdSdk is not started: call TTAdManagerHolder.init first");
        }
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        // Because the method is synchronized and checks the flag, two threads calling init at once
        // start the SDK only once, and later calls do nothing.
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(TT_APP_ID)
                    .appName("手机清理")
                    .build());
            sInit = true;
        }
    }
}
