/*
 * Stand-in for the pull-to-load container com.liaoinstan.springview, which no reachable registry
 * serves. It hosts one scrolling child: a drag up past the child's end (footer enabled) calls
 * onLoadmore(), a drag down past its top (header enabled) calls onRefresh(). Either one leaves it
 * loading, when drags call nothing, until onFinishFreshAndLoad().
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    public enum Type { OVERLAP, FOLLOW }

    public enum Give { BOTH, TOP, BOTTOM, NONE }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private boolean enableHeader = true;
    private boolean enableFooter = true;
    private View footer;
    private Type type = Type.OVERLAP;
    private Give give = Give.BOTH;
    private OnFreshListener listener;
    private final int touchSlop;
    private float downY;
    private boolean loading;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableHeader(boolean enable) {
        enableHeader = enable;
    }

    public boolean isEnableFooter() {
        return enableFooter;
    }

    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
    }

    public View getFooter() {
        return footer;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh or load that a drag started. */
    public void onFinishFreshAndLoad() {
        loading = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** 1: a drag up at the content's end that loads more; -1: a drag down at its top; 0: neither. */
    private int pull(float dy) {
        View content = content();
        if (content == null || Math.abs(dy) < touchSlop) {
            return 0;
        }
        if (dy < 0 && enableFooter && !content.canScrollVertically(1)) {
            return 1;
        }
        if (dy > 0 && enableHeader && !content.canScrollVertically(-1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pull(event.getY() - downY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !loading) {
            int pull = pull(event.getY() - downY);
            loading = pull != 0;
            if (pull > 0) {
                listener.onLoadmore();
            } else if (pull < 0) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
