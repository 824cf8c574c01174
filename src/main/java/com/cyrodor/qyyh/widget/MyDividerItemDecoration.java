/*
 * Draws thin #EFEFEF separators between RecyclerView items. getItemOffsets reserves mItemSize
 * pixels after every item, below it in a vertical list or to its right in a horizontal one. onDraw
 * paints a rectangle into that gap for each attached child, the last one included. Vertical lines
 * are inset 15dp from each side, while horizontal lines span the parent's height inside its
 * padding.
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

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mOrientation = RecyclerView.VERTICAL;
    private Context mContext;
    /**
     * Divider thickness in raw pixels, not dp. The offset and the drawn rectangle both use it, so
     * the two always match.
     */
    private int mItemSize = 1;

    public MyDividerItemDecoration(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        // Any orientation other than the two RecyclerView constants throws here, before the paint
        // is created.
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#EFEFEF"));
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
     * 绘制纵向列表的分割线，左右各留15dp
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // For example, with zero padding, a width of 1080 and 15dp converting to 45 px, the line
        // runs from x=45 to x=1035.
        int left = parent.getPaddingLeft() + UtilsSystem.dip2px(mContext, 15);
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - UtilsSystem.dip2px(mContext, 15);

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            //必须以 左上角右下角 的顺序绘制
            int top = child.getBottom() + layoutParams.bottomMargin;
            // top starts below the child's bottom margin, so the 1 px line lies exactly in the gap
            // that getItemOffsets added.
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
