/*
 * Holds the four child views of one file row, looked up once from the inflated item view, so a
 * RecyclerView adapter can fill in a recycled row without searching the layout again.
 */
package com.cyrodor.qyyh.activity.files.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class FileViewHolder extends RecyclerView.ViewHolder {
    public ImageView file_icon;
    public TextView file_name;
    public TextView file_info;
    public ImageView file_check;
    /**
     * Each lookup returns null if the inflated layout lacks that id, so the layout passed in must
     * contain all four views.
     */
    public FileViewHolder(View itemView) {
        super(itemView);
        file_icon = (ImageView) itemView.findViewById(R.id.file_icon);
        file_name = (TextView)itemView.findViewById(R.id.file_name);
        file_info = (TextView)itemView.findViewById(R.id.file_info);
        file_check = (ImageView)itemView.findViewById(R.id.file_check);

    }
}
