package com.cyrodor.qyyh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The LoadingView of the red header, shown while junk is found and cleared.
 */
public class LoadingRedView extends LoadingView {

    public LoadingRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int ringColor() {
        return Color.parseColor("#FFD7CC");
    }
}
