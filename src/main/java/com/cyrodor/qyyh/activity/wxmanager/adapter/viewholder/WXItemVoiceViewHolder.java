/*
 * Holds the views of one entry, an image, a check image and two labels, looked up once so
 * rebinding reuses them.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXItemVoiceViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_voice_view;
    public ImageView item_voice_check;
    public TextView wx_voice_item_name;
    public TextView wx_voice_item_size;

    /**
     * Any id absent from the inflated layout leaves its field null.
     */
    public WXItemVoiceViewHolder(View itemView) {
        super(itemView);
        item_voice_view = itemView.findViewById(R.id.item_voice_view);
        item_voice_check = itemView.findViewById(R.id.item_voice_check);
        wx_voice_item_name = itemView.findViewById(R.id.wx_voice_item_name);
        wx_voice_item_size = itemView.findViewById(R.id.wx_voice_item_size);
    }
}
