/*
 * Groups a list of QQEmojiFileEntity items under one time string with a single check flag, as a
 * plain get/set bean.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

public class QQEmojiEntity {
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;
    /**
     * Null until set; stored and returned as the same list, never copied.
     */
    private List<QQEmojiFileEntity> qqEmojiFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<QQEmojiFileEntity> getQqEmojiFileEntities() {
        return qqEmojiFileEntities;
    }

    public void setQqEmojiFileEntities(List<QQEmojiFileEntity> qqEmojiFileEntities) {
        this.qqEmojiFileEntities = qqEmojiFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
