/*
 * Holds the six views of an app row, looked up once by id so binding code can set them without
 * repeated searches.
 */
package com.cyrodor.qyyh.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView app_icon;
    public TextView app_name;
    public TextView app_info;
    public TextView app_size;
    public TextView uninstall_but;
    public ImageView app_check;

    /**
     * Each lookup returns null if the id is absent from the inflated layout, and a cast fails if
     * the view has another type.
     */
    public AppViewHolder(View view) {
        super(view);
        app_icon = (ImageView) view.findViewById(R.id.app_icon);
        app_name = (TextView) view.findViewById(R.id.app_name);
        app_info = (TextView) view.findViewById(R.id.app_info);
        app_size = (TextView) view.findViewById(R.id.app_size);
        uninstall_but = (TextView) view.findViewById(R.id.uninstall_but);
        app_check = (ImageView) view.findViewById(R.id.app_check);
    }
}
