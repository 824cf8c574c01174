/*
 * Holds an entry's image view and check image, found once in the constructor; either is null if
 * the layout lacks its id.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.qyyh.R;

public class WXItemImageViewHolder  extends RecyclerView.ViewHolder{
    public ImageView item_img_view;
    public ImageView item_img_check;
    public WXItemImageViewHolder(View itemView) {
        super(itemView);
        item_img_view = itemView.findViewById(R.id.item_img_view);
        item_img_check = itemView.findViewById(R.id.item_img_check);
    }
}
