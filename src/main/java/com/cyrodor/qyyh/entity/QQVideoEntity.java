/*
 * Groups a list of QQVideoFileEntity items under one time string with a single check flag, as a
 * plain get/set bean.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

public class QQVideoEntity {
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;
    /**
     * Null until set; stored and returned as the same list, never copied.
     */
    private List<QQVideoFileEntity> qqVideoFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<QQVideoFileEntity> getQqVideoFileEntities() {
        return qqVideoFileEntities;
    }

    public void setQqVideoFileEntities(List<QQVideoFileEntity> qqVideoFileEntities) {
        this.qqVideoFileEntities = qqVideoFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
