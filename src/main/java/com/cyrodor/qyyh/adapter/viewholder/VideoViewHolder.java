package com.cyrodor.qyyh.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

/**
 * Holds one video row's child views, looked up once when the holder is created.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageView video_imageView;
    public TextView video_name;
    public TextView video_path;
    public TextView video_size;
    public ImageView video_check;

    public VideoViewHolder(View view) {
        super(view);
        // A missing id leaves the field null; a wrong view type fails the cast.
        video_imageView = (ImageView) view.findViewById(R.id.video_imageView);
        video_name = (TextView) view.findViewById(R.id.video_name);
        video_path = (TextView) view.findViewById(R.id.video_path);
        video_size = (TextView) view.findViewById(R.id.video_size);
        video_check = (ImageView) view.findViewById(R.id.video_check);
    }
}
