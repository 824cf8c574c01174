/*
 * Holds the nested RecyclerView, two labels and check image of one row, found once in the
 * constructor so binding does not search the view tree again.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXImageViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView item_img_recycleview;
    public TextView img_number_text;
    public TextView img_time_text;
    public ImageView img_check;
    /**
     * A missing id leaves its field null rather than failing here.
     */
    public WXImageViewHolder(View itemView) {
        super(itemView);
        item_img_recycleview = itemView.findViewById(R.id.item_img_recycleview);
        img_number_text = itemView.findViewById(R.id.img_number_text);
        img_time_text = itemView.findViewById(R.id.img_time_text);
        img_check = itemView.findViewById(R.id.img_check);
    }
}
