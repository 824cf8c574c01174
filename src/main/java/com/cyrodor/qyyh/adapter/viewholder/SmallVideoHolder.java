/*
 * Holds the views of a video row, including a MyVideoPlayer, a thumbnail image and two
 * RelativeLayouts, all looked up once by id when the holder is created.
 */
package com.cyrodor.qyyh.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.widget.video.MyVideoPlayer;

public class SmallVideoHolder extends RecyclerView.ViewHolder {
    public ImageView img_thumb;
    public MyVideoPlayer videoView;
    public ImageView small_video_heard;
    public TextView small_video_title;
    public TextView small_video_desc;
    public RelativeLayout small_video_bottom_banner_layout;
    public RelativeLayout small_video_main_layout;

    /**
     * Each field is null if its id is absent from the inflated layout; a view of a different type
     * makes its cast throw at construction.
     */
    public SmallVideoHolder(View view) {
        super(view);
        img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        videoView = (MyVideoPlayer) view.findViewById(R.id.video_view);
        small_video_heard = (ImageView) view.findViewById(R.id.small_video_heard);
        small_video_title = (TextView) view.findViewById(R.id.small_video_title);
        small_video_desc = (TextView) view.findViewById(R.id.small_video_desc);
        small_video_bottom_banner_layout = (RelativeLayout) view.findViewById(R.id.small_video_bottom_banner_layout);
        small_video_main_layout = (RelativeLayout) view.findViewById(R.id.small_video_main_layout);
    }
}
