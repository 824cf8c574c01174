package com.cyrodor.qyyh.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cyrodor.qyyh.R;

import java.io.File;

/**
 * Reads the icon and the label of an .apk file that is not installed.
 */
public class APKUtil {

    private static ApplicationInfo archiveInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo;
    }

    /** The app's icon, or the APK file icon when the file cannot be read. */
    public static Drawable getApkIcon(Context context, String apkPath) {
        ApplicationInfo app = archiveInfo(context, apkPath);
        PackageManager pm = context.getPackageManager();
        return app != null ? app.loadIcon(pm) : context.getResources().getDrawable(R.drawable.file_icon_apk);
    }

    /** The app's label, or the file name when the file cannot be read. */
    public static String getApkName(Context context, String apkPath) {
        ApplicationInfo app = archiveInfo(context, apkPath);
        return app != null ? app.loadLabel(context.getPackageManager()).toString() : new File(apkPath).getName();
    }
}
