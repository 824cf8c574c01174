/*
 * Holds the views of one row that contains its own nested RecyclerView, two text labels and a
 * check image, looked up once so binding code can reuse them.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXDownloadFileViewHolder extends RecyclerView.ViewHolder{
    public RecyclerView item_download_file_recycleview;
    public TextView download_file_number_text;
    public TextView download_file_time_text;
    public ImageView download_file_check;
    /**
     * Each findViewById returns null when the inflated row lacks that id, so a wrong layout fails
     * only when the field is used.
     */
    public WXDownloadFileViewHolder(View itemView) {
        super(itemView);
        item_download_file_recycleview = itemView.findViewById(R.id.item_download_file_recycleview);
        download_file_number_text = itemView.findViewById(R.id.download_file_number_text);
        download_file_time_text = itemView.findViewById(R.id.download_file_time_text);
        download_file_check = itemView.findViewById(R.id.download_file_check);
    }
}
