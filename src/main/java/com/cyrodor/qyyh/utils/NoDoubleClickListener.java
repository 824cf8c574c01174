/*
 * Passes a click on to onNoDoubleClick only when at least a second has passed since the last click
 * that passed, tracked per listener instance.
 */
package com.cyrodor.qyyh.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per second.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_MILLIS = 1000;
    /**
     * Starting one full delay back lets the first click through.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_MILLIS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_MILLIS) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
