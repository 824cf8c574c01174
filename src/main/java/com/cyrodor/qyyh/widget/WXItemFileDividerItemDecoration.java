package com.cyrodor.qyyh.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.qyyh.utils.UtilsSystem;

/**
 * A small gap right of and below each cell of a day's grid of files.
 */
public class WXItemFileDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;

    public WXItemFileDividerItemDecoration(Context context, int orientation) {
        // Only VERTICAL or HORIZONTAL is accepted, as in WXFileDividerItemDecoration.
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        mGap = UtilsSystem.dip2px(context, 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mGap, mGap);
    }
}
