/*
 * Screen ids stored in FileEntity.module and compared by value.
 */
package com.cyrodor.qyyh.utils;

/**
 * Which screen a file row belongs to; an unset row (0) matches none.
 */
public class FileModuleManager {
    /**
     * The ids run from 1 to 11 with no repeats, so a new screen needs a number that is not yet
     * used.
     */
    public static final int FILE_MODULE_FILES_DOC = 1;
    public static final int FILE_MODULE_FILES_PDF = 2;
    public static final int FILE_MODULE_FILES_PPT = 3;
    public static final int FILE_MODULE_FILES_TXT = 4;
    public static final int FILE_MODULE_FILES_XLS = 5;
    public static final int FILE_MODULE_ALL = 6;
    public static final int FILE_MODULE_BIG = 7;
    public static final int FILE_MODULE_LATELY = 8;
    public static final int FILE_MODULE_IMAGE_CLEAR = 9;
    public static final int FILE_MODULE_VIDEO_CLEAR = 10;
    public static final int FILE_MODULE_AUDIO_CLEAR = 11;
}
