/*
 * Groups a list of WXImageFileEntity items under one time string with a single check flag, as a
 * plain get/set bean.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

public class WXImageEntity {
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;
    /**
     * Null until set; stored and returned as the same list, never copied.
     */
    private List<WXImageFileEntity> wxImageFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<WXImageFileEntity> getWxImageFileEntities() {
        return wxImageFileEntities;
    }

    public void setWxImageFileEntities(List<WXImageFileEntity> wxImageFileEntities) {
        this.wxImageFileEntities = wxImageFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
