package com.cyrodor.qyyh.entity;

import java.util.List;

/**
 * Groups WXVoiceFileEntity items under one time string, with a check flag for the whole group.
 */
public class WXVoiceEntity {
    private boolean check;
    private List<WXVoiceFileEntity> wxVoiceFileEntities;
    private String time;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns the stored list itself, so edits change this entity.
     */
    public List<WXVoiceFileEntity> getWxVoiceFileEntities() {
        return wxVoiceFileEntities;
    }

    public void setWxVoiceFileEntities(List<WXVoiceFileEntity> wxVoiceFileEntities) {
        this.wxVoiceFileEntities = wxVoiceFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
