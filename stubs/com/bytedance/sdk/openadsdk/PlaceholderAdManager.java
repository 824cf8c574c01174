/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no reachable registry serves. It is not
 * the real SDK: every load answers on the main thread with a plain placeholder ad (see PlaceholderAd).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

class PlaceholderAdManager implements TTAdManager {
    @Override
    public TTAdNative createAdNative(Context context) {
        return new PlaceholderAdNative(context);
    }

    /** The placeholder ads need no permission. */
    @Override
    public void requestPermissionIfNecessary(Context context) {
    }
}
