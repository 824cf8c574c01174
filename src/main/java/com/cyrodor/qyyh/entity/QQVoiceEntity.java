package com.cyrodor.qyyh.entity;

import java.util.List;

/**
 * Groups QQVoiceFileEntity items under one time string, with a check flag for the whole group.
 */
public class QQVoiceEntity {
    private boolean check;
    private List<QQVoiceFileEntity> qqVoiceFileEntities;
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
    public List<QQVoiceFileEntity> getQqVoiceFileEntities() {
        return qqVoiceFileEntities;
    }

    public void setQqVoiceFileEntities(List<QQVoiceFileEntity> qqVoiceFileEntities) {
        this.qqVoiceFileEntities = qqVoiceFileEntities;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
