/*
 * Reads and writes one int under a fixed key in the app's private shared preferences file.
 */
package com.cyrodor.qyyh.utils;

import android.content.Context;

/**
 * The app's own settings.
 */
public class PreferencesHelper {
    private static final String PREFERENCES = "qyyh";
    /** 0 until the usage-access dialog has been shown once. */
    private static final String USAGE_STATUS = "usage_status";

    public static int getUsagStatus(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(USAGE_STATUS, 0);
    }

    public static void setUsagStatus(Context context, int status) {
        // apply writes to disk in the background, so the caller is not blocked.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(USAGE_STATUS, status).apply();
    }
}
