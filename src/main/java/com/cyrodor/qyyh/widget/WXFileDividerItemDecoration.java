/*
 * Separates RecyclerView items with wide #fff8f8f8 bands. getItemOffsets reserves mItemSize pixels
 * after every item, below it in a vertical list or to its right in a horizontal one. onDraw fills
 * that gap for each attached child, the last one included. In both orientations the band spans the
 * parent's full extent inside its padding.
 */
package com.cyrodor.qyyh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.qyyh.utils.UtilsSystem;

public class WXFileDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mOrientation = RecyclerView.VERTICAL;
    private Context mContext;
    /**
     * Band thickness in raw pixels. The reserved offset and the drawn rectangle both use it, so
     * they stay equal.
     */
    private int mItemSize = 30;

    public WXFileDividerItemDecoration(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The leading ff makes the colour fully opaque, so the band covers the RecyclerView's
        // background in the gap.
        mPaint.setColor(Color.parseColor("#fff8f8f8"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制宽度撑满父控件的纵向列表的分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        //宽度撑满父控件的写法:
        int left = parent.getPaddingLeft() + UtilsSystem.dip2px(mContext, 0);
        // Both insets are 0dp, so the band runs from the left padding edge to the right padding
        // edge.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - UtilsSystem.dip2px(mContext, 0);

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            //必须以 左上角右下角 的顺序绘制
            int top = child.getBottom() + layoutParams.bottomMargin;
            // For example, a child ending at y=200 with no bottom margin gets a band from y=200 to
            // y=230, which is exactly the gap that getItemOffsets added.
            int bottom = top + mItemSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 绘制高度撑满父控件的横向列表的分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mItemSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }

}
