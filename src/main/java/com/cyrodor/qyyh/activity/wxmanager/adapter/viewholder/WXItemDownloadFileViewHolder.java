/*
 * Holds the views of one file entry, a preview image, a check image and two labels, found once
 * when the holder is made so rebinding reuses them.
 */
package com.cyrodor.qyyh.activity.wxmanager.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class WXItemDownloadFileViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_download_file_view;
    public ImageView item_download_file_check;
    public TextView wx_download_file_item_name;
    public TextView wx_download_file_item_size;

    /**
     * The constructor must get a view inflated from a layout with all four ids; findViewById
     * returns null for any it cannot find.
     */
    public WXItemDownloadFileViewHolder(View itemView) {
        super(itemView);
        item_download_file_view = itemView.findViewById(R.id.item_download_file_view);
        item_download_file_check = itemView.findViewById(R.id.item_download_file_check);
        wx_download_file_item_name = itemView.findViewById(R.id.wx_download_file_item_name);
        wx_download_file_item_size = itemView.findViewById(R.id.wx_download_file_item_size);
    }
}
