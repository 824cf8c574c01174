/*
 * Checks, on API 23 and above, whether external storage read and write are granted. If either is
 * missing, it asks for both with request code 1 and returns false; otherwise it returns true. The
 * user's answer arrives later through the activity's onRequestPermissionsResult with that code.
 */
package com.cyrodor.qyyh.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * 动态权限申请工具类
 *
 */
public class PermissionUtils {

    /**
     *
     * 需要进行检测的权限数组
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static int REQUEST_EXTERNAL_STORAGE = 1;

    public static boolean checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission_read = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission_write = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission_install = ActivityCompat.checkSelfPermission(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES);

            if (permission_read != PackageManager.PERMISSION_GRANTED || permission_write != PackageManager.PERMISSION_GRANTED ) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                // False means a request was just started, not that the user refused, so callers
                // must wait for the result callback.
                return  false;
            }
        }
        // Below API 23 permissions are granted at install time, so true is returned without any
        // check.
        return true;
    }

}
