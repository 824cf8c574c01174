/*
 * Keeps the two image views of one entry, the preview and the check mark, so a recycled holder is
 * bound without searching the view tree again.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.qyyh.R;

public class WXItemVideoViewHolder extends RecyclerView.ViewHolder{
    public ImageView item_video_view;
    public ImageView item_video_check;
    public WXItemVideoViewHolder(View itemView) {
        super(itemView);
        item_video_view = itemView.findViewById(R.id.item_video_view);
        item_video_check = itemView.findViewById(R.id.item_video_check);
    }
}
