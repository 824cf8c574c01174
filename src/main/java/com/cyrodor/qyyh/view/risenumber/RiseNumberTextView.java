/*
 * Animates the shown text from 0 up to the number set by withNumber, over the set duration. It
 * calls the end listener once the animation reaches its last frame.
 */
package com.cyrodor.qyyh.view.risenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that counts up from 0 to its number over the duration.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    /**
     * Whichever withNumber overload ran last decides the format: the float one shows two decimals,
     * the int one none.
     */
    private boolean isFloat;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        isFloat = true;
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        isFloat = false;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener listener) {
        endListener = listener;
    }

    @Override
    public void start() {
        // With 12.5 set as a float, the text runs from "0.00" to "12.50"; with 12 set as an int,
        // it runs from "0" to "12".
        final DecimalFormat format = new DecimalFormat(isFloat ? "0.00" : "0");
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format.format(animation.getAnimatedValue()));
                // The listener is called from the update at fraction 1, after the final text has
                // been set.
                if (animation.getAnimatedFraction() >= 1f && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
