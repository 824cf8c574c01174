/*
 * Holds the icon, name, description and action button of one RecyclerView row. Each is found once
 * by id when the row view is created, so binding code can reuse it, and a layout missing one of
 * these ids leaves that field null.
 */
package com.cyrodor.qyyh.activity.filesmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class AllFileViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon; //图标
    public TextView title; //标题
    public TextView info;  //描述
    public ImageButton action; //操作按钮

    public AllFileViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.imageView_icon);
        title = itemView.findViewById(R.id.textView_name);
        info = itemView.findViewById(R.id.textView_info);
        action = itemView.findViewById(R.id.imageButton_action);
    }
}
