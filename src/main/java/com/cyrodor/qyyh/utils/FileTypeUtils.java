/*
 * Maps a file to one of FileTypeManager's type codes by the text after the last dot of its name,
 * so the file's contents are never read. Images, videos and audio are checked against the three
 * lists below, while office documents, PDF, text and APK use fixed extensions. Anything else gives
 * FILE_TYPE_DEFAULT.
 */
package com.cyrodor.qyyh.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells a file's kind from its extension.
 */
public class FileTypeUtils {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "aac", "amr", "flac", "ogg", "m4a");

    public static int getFileType(File file) {
        // Lower-casing with the root locale lets "PHOTO.JPG" match "jpg" whatever the device
        // language is.
        String name = file.getName().toLowerCase(Locale.ROOT);
        // With no dot, lastIndexOf gives -1 and the +1 makes it 0, so the whole name is compared:
        // "README" becomes "readme" and gets the default type.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        if (IMAGES.contains(extension)) {
            return FileTypeManager.FILE_TYPE_JPG;
        } else if (VIDEOS.contains(extension)) {
            return FileTypeManager.FILE_TYPE_MP4;
        } else if (AUDIOS.contains(extension)) {
            return FileTypeManager.FILE_TYPE_AUDIO;
        } else if (extension.equals("doc") || extension.equals("docx")) {
            return FileTypeManager.FILE_TYPE_DOC;
        } else if (extension.equals("xls") || extension.equals("xlsx")) {
            return FileTypeManager.FILE_TYPE_XLS;
        } else if (extension.equals("ppt") || extension.equals("pptx")) {
            return FileTypeManager.FILE_TYPE_PPT;
        } else if (extension.equals("pdf")) {
            return FileTypeManager.FILE_TYPE_PDF;
        } else if (extension.equals("txt")) {
            return FileTypeManager.FILE_TYPE_TXT;
        } else if (extension.equals("apk")) {
            return FileTypeManager.FILE_TYPE_APK;
        }
        return FileTypeManager.FILE_TYPE_DEFAULT;
    }
}
