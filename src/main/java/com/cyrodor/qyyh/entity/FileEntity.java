package com.cyrodor.qyyh.entity;

import java.io.File;

/**
 * One row of a file list: the file, its check flag, the screen it belongs to (FileModuleManager),
 * its kind (FileTypeManager) and the title of its group.
 */
public class FileEntity {
    private File file;
    private boolean check;
    private int module;
    private int type;
    private String title;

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

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
