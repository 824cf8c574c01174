/*
 * Keeps a RecyclerView row's icon, name, info text, size text and check image. Each is found once
 * by id when the row is created, so a rebind reuses them without searching the view tree again,
 * and a missing id leaves that field null.
 */
package com.cyrodor.qyyh.activity.filesmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class BigFileViewHolder extends RecyclerView.ViewHolder {

    public ImageView file_icon;
    public TextView file_name;
    public TextView file_info;
    public TextView file_size;
    public ImageView file_check;

    public BigFileViewHolder(View itemView) {
        super(itemView);
        file_icon = itemView.findViewById(R.id.file_icon);
        file_name = itemView.findViewById(R.id.file_name);
        file_info = itemView.findViewById(R.id.file_info);
        file_size = itemView.findViewById(R.id.file_size);
        file_check=itemView.findViewById(R.id.file_check);
    }
}
