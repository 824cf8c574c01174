/*
 * Draws group headers for a vertical RecyclerView from names that a GroupListener gives per
 * adapter position. getItemOffsets leaves groupHeight of space above the first row of each group
 * and divideHeight above the others, and onDrawOver paints the headers into that space. The top
 * visible row's header stays pinned at the top until the last row of its group scrolls past. A tap
 * listener is added on the first offset pass once a click listener is set. All settings go through
 * the Builder, which changes the one decoration it holds.
 */
package com.cyrodor.qyyh.grouputils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Group headers over a vertical list: a header above the first row of each group, named by the
 * GroupListener, and the current group's header held at the top while its rows scroll under it.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener groupListener;
    private final Paint groupPaint = new Paint();
    private final Paint dividePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Header height in pixels, 80 by default; it sizes the row offset, the drawn header and the
     * tap zone at the top of the list.
     */
    private int groupHeight = 80;
    /**
     * With 0, rows inside a group get no gap and no divider is drawn.
     */
    private int divideHeight = 0;
    private int textSideMargin = 10;
    private OnGroupClickListener onGroupClickListener;
    /**
     * The list that already has the tap listener, so later offset passes do not add it again.
     */
    private RecyclerView attached;

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
        groupPaint.setColor(0xFFF0F0F0);
        dividePaint.setColor(0xFFEEEEEE);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(40);
    }

    private String groupName(int position) {
        // A negative position, such as RecyclerView.NO_POSITION for a view being removed, counts
        // as having no group.
        return position < 0 ? null : groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        // A row starts a group when it has a name and it is row 0 or its name differs from the row
        // above; a row with a null name never gets a header.
        return name != null && (position == 0 || !name.equals(groupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        listenForClicks(parent);
        int position = parent.getChildAdapterPosition(view);
        outRect.top = isFirstInGroup(position) ? groupHeight : divideHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = groupName(position);
            if (name == null) {
                continue;
            }
            if (i == 0 || isFirstInGroup(position)) {
                // The top child's header is pinned at least groupHeight tall: with groupHeight 80
                // and a child scrolled to top -30, bottom is 80, so the header covers 0 to 80 over
                // the row.
                int bottom = Math.max(groupHeight, child.getTop());
                String next = groupName(position + 1);
                // Applies only when the top row is the last of its group: if that row's bottom is
                // 50, the header is drawn from -30 to 50.
                if (i == 0 && next != null && !name.equals(next) && child.getBottom() < bottom) {
                    // The next group's header pushes this one up.
                    bottom = child.getBottom();
                }
                c.drawRect(left, bottom - groupHeight, right, bottom, groupPaint);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // Centers the text vertically, using the fact that ascent is negative: with bottom
                // 80, ascent -37 and descent 10, the baseline is 80 - 40 + 13.5 = 53.5.
                float baseline = bottom - groupHeight / 2f - (metrics.ascent + metrics.descent) / 2;
                c.drawText(name, left + textSideMargin, baseline, textPaint);
            } else if (divideHeight > 0) {
                c.drawRect(left, child.getTop() - divideHeight, right, child.getTop(), dividePaint);
            }
        }
    }

    /** Reports a tap on the header at the top of the list. */
    private void listenForClicks(RecyclerView parent) {
        if (attached == parent || onGroupClickListener == null) {
            return;
        }
        attached = parent;
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only a finger lift within the top groupHeight pixels is handled, because the
                // pinned header lies there.
                if (e.getAction() != MotionEvent.ACTION_UP || e.getY() > groupHeight || rv.getChildCount() == 0) {
                    return false;
                }
                int position = rv.getChildAdapterPosition(rv.getChildAt(0));
                String name = groupName(position);
                if (name == null) {
                    return false;
                }
                // Walks back to the first position of the group, which is what the listener
                // receives; the id passed is always 0.
                while (position > 0 && name.equals(groupName(position - 1))) {
                    position--;
                }
                onGroupClickListener.onClick(position, 0);
                return true;
            }
        });
    }

    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.groupPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            decoration.dividePaint.setColor(color);
            return this;
        }

        public Builder setDivideHeight(int height) {
            decoration.divideHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            decoration.textPaint.setTextSize(size);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            decoration.onGroupClickListener = listener;
            return this;
        }

        /**
         * Returns the same instance that the setters changed, so setter calls made on this Builder
         * after build still change it.
         */
        public StickyDecoration build() {
            return decoration;
        }
    }
}
