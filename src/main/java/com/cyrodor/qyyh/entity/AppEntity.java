/*
 * Plain holder filled through setters for one row of the app list, with no logic of its own; a new
 * entity has null icon, name and package, size 0 and is unchecked until the setters run.
 */
package com.cyrodor.qyyh.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the app manager, with its check flag.
 */
public class AppEntity {
    private Drawable drawable;
    private String name;
    private String packageName;
    private long size;
    /**
     * Starts false, so each row is unchecked until setCheck(true) is called for it.
     */
    private boolean check;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
