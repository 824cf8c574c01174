/*
 * Opens a local file in another app by turning its type into a MIME type and sending an
 * ACTION_VIEW intent. For an unknown type, a dialog lets the user pick one instead. Every static
 * method uses the context last handed to getInstance, so getInstance must be called first.
 */
package com.cyrodor.qyyh.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.widget.OpenFileTypeDialog;

import java.io.File;

/**
 * Opens a file in another app with ACTION_VIEW and the MIME type of its kind, through the app's
 * FileProvider. The context given to getInstance serves the static methods too.
 */
public class OpenFileUtil {
    private static final OpenFileUtil INSTANCE = new OpenFileUtil();
    /**
     * Shared by every caller; each getInstance call replaces it.
     */
    private static Context mContext;

    public static OpenFileUtil getInstance(Context context) {
        mContext = context;
        return INSTANCE;
    }

    /** Opens the file as its extension says. */
    public void openFile(String path) {
        openFileForType(path, FileTypeUtils.getFileType(new File(path)));
    }

    /** Opens a file of a known kind; for any other, asks which kind to open it as. */
    public static void openFileOrDialog(String path) {
        int type = FileTypeUtils.getFileType(new File(path));
        // Known types skip the dialog; only FILE_TYPE_DEFAULT reaches it.
        if (type != FileTypeManager.FILE_TYPE_DEFAULT) {
            openFileForType(path, type);
            return;
        }
        FileEntity fileEntity = new FileEntity();
        fileEntity.setFile(new File(path));
        fileEntity.setType(type);
        new OpenFileTypeDialog(mContext, fileEntity).show();
    }

    public static void openFileForType(String path, int fileType) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType(fileType));
        // Without this flag the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static String mimeType(int fileType) {
        switch (fileType) {
            case FileTypeManager.FILE_TYPE_JPG:
                return "image/*";
            case FileTypeManager.FILE_TYPE_MP4:
                return "video/*";
            case FileTypeManager.FILE_TYPE_AUDIO:
            // FILE_TYPE_WX_VOICE never comes from getFileType but can be passed to openFileForType
            // directly.
            case FileTypeManager.FILE_TYPE_WX_VOICE:
                return "audio/*";
            case FileTypeManager.FILE_TYPE_TXT:
                return "text/plain";
            case FileTypeManager.FILE_TYPE_DOC:
                return "application/msword";
            case FileTypeManager.FILE_TYPE_XLS:
                return "application/vnd.ms-excel";
            case FileTypeManager.FILE_TYPE_PPT:
                return "application/vnd.ms-powerpoint";
            case FileTypeManager.FILE_TYPE_PDF:
                return "application/pdf";
            case FileTypeManager.FILE_TYPE_APK:
                return "application/vnd.android.package-archive";
            default:
                // This type lets any app that views files be offered.
                return "*/*";
        }
    }
}
