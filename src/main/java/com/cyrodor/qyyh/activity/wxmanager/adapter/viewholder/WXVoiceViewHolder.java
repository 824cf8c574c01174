/*
 * Holds a row's nested RecyclerView, two text labels and check image, looked up once so binding
 * code can reuse them on every rebind.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXVoiceViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView item_voice_recycleview;
    public TextView voice_number_text;
    public TextView voice_time_text;
    public ImageView voice_check;
    /**
     * Each findViewById returns null when the inflated row lacks that id, so a wrong layout fails
     * only when the field is used.
     */
    public WXVoiceViewHolder(View itemView) {
        super(itemView);
        item_voice_recycleview = itemView.findViewById(R.id.item_voice_recycleview);
        voice_number_text = itemView.findViewById(R.id.voice_number_text);
        voice_time_text = itemView.findViewById(R.id.voice_time_text);
        voice_check = itemView.findViewById(R.id.voice_check);
    }
}
