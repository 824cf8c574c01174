/*
 * Stores a time-labelled group of download file entries as callers set it, deriving nothing.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

/**
 * Groups WXDownloadFileEntity items under one time string, with a check flag for the whole group.
 */
public class WXDownloadEntity {
    private boolean check;
    private List<WXDownloadFileEntity> wxDownloadFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    /**
     * Changes only the group flag; each file entity keeps its own flag.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<WXDownloadFileEntity> getWxDownloadFileEntities() {
        return wxDownloadFileEntities;
    }

    /**
     * Keeps the given list itself, not a copy; before any call, the getter returns null.
     */
    public void setWxDownloadFileEntities(List<WXDownloadFileEntity> wxDownloadFileEntities) {
        this.wxDownloadFileEntities = wxDownloadFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
