package com.cyrodor.qyyh.grouputils;

/**
 * A tap on a group header: the first position of the group and the header's id.
 */
public interface OnGroupClickListener {
    void onClick(int position, int id);
}
