/*
 * Holds the views of a row with a nested RecyclerView, two labels and a check image, found once so
 * a recycled holder is rebound without searching the view tree.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXEmojiViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView item_emoji_recycleview;
    public TextView emoji_number_text;
    public TextView emoji_time_text;
    public ImageView emoji_check;
    /**
     * The view passed in must come from a layout that has all four ids, or the matching fields
     * stay null.
     */
    public WXEmojiViewHolder(View itemView) {
        super(itemView);
        item_emoji_recycleview = itemView.findViewById(R.id.item_emoji_recycleview);
        emoji_number_text = itemView.findViewById(R.id.emoji_number_text);
        emoji_time_text = itemView.findViewById(R.id.emoji_time_text);
        emoji_check = itemView.findViewById(R.id.emoji_check);
    }
}
