/*
 * Wraps a row view with no sub-views; VideoListAdapter uses it for rows it hides.
 */
package com.cyrodor.qyyh.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ZhanWeiViewHolder extends RecyclerView.ViewHolder {

    public ZhanWeiViewHolder(View view) {
        super(view);
    }
}
