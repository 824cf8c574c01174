package com.cyrodor.qyyh.entity;

import java.io.File;

/**
 * One WeChat sticker file, with its check flag.
 */
public class WXEmojiFileEntity {
    private File file;
    private boolean check;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
