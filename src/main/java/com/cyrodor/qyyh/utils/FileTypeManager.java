/*
 * Kind ids stored in FileEntity.type and compared by value.
 */
package com.cyrodor.qyyh.utils;

/**
 * The kinds of file the lists tell apart.
 */
public class FileTypeManager {
    /**
     * 0 is the default kind, which an entity also has when its type was never set, because int
     * fields start at 0.
     */
    public static final int FILE_TYPE_DEFAULT = 0;
    public static final int FILE_TYPE_JPG = 1;
    public static final int FILE_TYPE_MP4 = 2;
    public static final int FILE_TYPE_AUDIO = 3;
    public static final int FILE_TYPE_DOC = 4;
    public static final int FILE_TYPE_XLS = 5;
    public static final int FILE_TYPE_PPT = 6;
    public static final int FILE_TYPE_PDF = 7;
    public static final int FILE_TYPE_TXT = 8;
    public static final int FILE_TYPE_APK = 9;
    public static final int FILE_TYPE_WX_VOICE = 10;
}
