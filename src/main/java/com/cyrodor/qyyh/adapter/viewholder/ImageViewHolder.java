/*
 * Holds the five views of an image row, looked up once by id when the holder is created.
 */
package com.cyrodor.qyyh.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image_imageView;
    public TextView image_name;
    public TextView image_path;
    public TextView image_size;
    public ImageView image_check;

    /**
     * A missing id leaves its field null, and a view of another type makes the cast throw.
     */
    public ImageViewHolder(View view) {
        super(view);
        image_imageView = (ImageView) view.findViewById(R.id.image_imageView);
        image_name = (TextView) view.findViewById(R.id.image_name);
        image_path = (TextView) view.findViewById(R.id.image_path);
        image_size = (TextView) view.findViewById(R.id.image_size);
        image_check = (ImageView) view.findViewById(R.id.image_check);
    }
}
