/*
 * Holds a row's nested RecyclerView, two text labels and check image, found once so a recycled
 * holder is rebound without searching the view tree.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXVideoViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView item_video_recycleview;
    public TextView video_number_text;
    public TextView video_time_text;
    public ImageView video_check;
    /**
     * The view must come from a layout with all four ids, or the missing fields stay null.
     */
    public WXVideoViewHolder(View itemView) {
        super(itemView);
        item_video_recycleview = itemView.findViewById(R.id.item_video_recycleview);
        video_number_text = itemView.findViewById(R.id.video_number_text);
        video_time_text = itemView.findViewById(R.id.video_time_text);
        video_check = itemView.findViewById(R.id.video_check);
    }
}
