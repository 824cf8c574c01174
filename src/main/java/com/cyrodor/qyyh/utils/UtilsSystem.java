package com.cyrodor.qyyh.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared helpers: file sizes as text, storage and app sizes, screen units, and the news request's
 * timestamp and signed parameters.
 */
public class UtilsSystem {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** The power of 1024 that a size is shown in: 0 for B up to 3 for GB. */
    private static int scale(long size) {
        int scale = 0;
        while (scale < UNITS.length - 1 && size >= 1L << (10 * (scale + 1))) {
            scale++;
        }
        return scale;
    }

    /** The number of a size in its unit, as "1.50" ("0" for nothing). */
    public static String toFileSizeNoUnit(long size) {
        if (size == 0) {
            return "0";
        }
        return new DecimalFormat("0.00").format((double) size / (1L << (10 * scale(size))));
    }

    /** The unit that toFileSizeNoUnit's number is in. */
    public static String toFileSizeUnit(long size) {
        return UNITS[scale(size)];
    }

    /** A size with its unit, as "1.50MB". */
    public static String toFileSize(long size) {
        return toFileSizeNoUnit(size) + toFileSizeUnit(size);
    }

    /** Bytes in use on the external storage. */
    public static long getUsedSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes() - statFs.getAvailableBytes();
    }

    /** The bytes taken by the apps that are not system apps: code, data and cache. */
    public static long getAppsData(Context context) throws Exception {
        long total = 0;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStatsManager statsManager =
                        (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                        app.packageName, Process.myUserHandle());
                total += stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
            } else if (app.sourceDir != null) {
                total += new File(app.sourceDir).length();
            }
        }
        return total;
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** The client's current time in seconds, as the news service takes it. */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The parameters as "key=value&key=value", in the map's (sorted) key order. */
    public static String createParameters(TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
