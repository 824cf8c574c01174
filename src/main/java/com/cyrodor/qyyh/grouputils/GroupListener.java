package com.cyrodor.qyyh.grouputils;

/**
 * Names the group of a list position; null where there is none.
 */
public interface GroupListener {
    String getGroupName(int position);
}
