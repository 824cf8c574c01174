/*
 * Holds the two image views of one entry, its picture and its check mark, looked up once so a
 * recycled holder is rebound without new lookups.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.qyyh.R;

public class WXItemEmojiViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_emoji_view;
    public ImageView item_emoji_check;

    public WXItemEmojiViewHolder(View itemView) {
        super(itemView);
        item_emoji_view = itemView.findViewById(R.id.item_emoji_view);
        item_emoji_check = itemView.findViewById(R.id.item_emoji_check);
    }
}
