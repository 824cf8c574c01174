/*
 * Holds the title, play count, avatar and cover views that VideoListAdapter fills in for each
 * video row.
 */
package com.cyrodor.qyyh.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class SmallVideoViewHolder extends RecyclerView.ViewHolder {
    public TextView small_video_list_title;
    public TextView small_video_list_play_num;
    public ImageView small_video_list_heard;
    public ImageView small_video_list_img;

    /**
     * Views are found once here, so each rebind only sets their content; a missing id leaves that
     * field null.
     */
    public SmallVideoViewHolder(View itemView) {
        super(itemView);
        small_video_list_title = (TextView) itemView.findViewById(R.id.small_video_list_title);
        small_video_list_play_num = (TextView) itemView.findViewById(R.id.small_video_list_play_num);
        small_video_list_heard = (ImageView) itemView.findViewById(R.id.small_video_list_heard);
        small_video_list_img = (ImageView) itemView.findViewById(R.id.small_video_list_img);
    }
}
