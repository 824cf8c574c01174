/*
 * Groups a list of QQImageFileEntity items under one time string with a single check flag, as a
 * plain get/set bean.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

public class QQImageEntity {
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;
    /**
     * Null until set; stored and returned as the same list, never copied.
     */
    private List<QQImageFileEntity> qqImageFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<QQImageFileEntity> getQqImageFileEntities() {
        return qqImageFileEntities;
    }

    public void setQqImageFileEntities(List<QQImageFileEntity> qqImageFileEntities) {
        this.qqImageFileEntities = qqImageFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
