/*
 * Groups a list of WXEmojiFileEntity items under one time string with a single check flag, as a
 * plain get/set bean.
 */
package com.cyrodor.qyyh.entity;

import java.util.List;

public class WXEmojiEntity {
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean check;
    /**
     * Null until set; stored and returned as the same list, never copied.
     */
    private List<WXEmojiFileEntity> wxEmojiFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<WXEmojiFileEntity> getWxEmojiFileEntities() {
        return wxEmojiFileEntities;
    }

    public void setWxEmojiFileEntities(List<WXEmojiFileEntity> wxEmojiFileEntities) {
        this.wxEmojiFileEntities = wxEmojiFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
