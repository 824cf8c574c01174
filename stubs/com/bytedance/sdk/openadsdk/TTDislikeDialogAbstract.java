/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no reachable registry serves. It is not
 * the real SDK: every load answers on the main thread with a plain placeholder ad (see PlaceholderAd).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

/** Base of an app's own dislike dialog. */
public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }
}
