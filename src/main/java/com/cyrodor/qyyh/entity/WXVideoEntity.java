/*
 * Groups a list of WXVideoFileEntity items under one time string with a single check flag, as a
 * plain get/set bean.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

public class WXVideoEntity {
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;
    /**
     * Null until set; stored and returned as the same list, never copied.
     */
    private List<WXVideoFileEntity> wxVideoFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<WXVideoFileEntity> getWxVideoFileEntities() {
        return wxVideoFileEntities;
    }

    public void setWxVideoFileEntities(List<WXVideoFileEntity> wxVideoFileEntities) {
        this.wxVideoFileEntities = wxVideoFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
