/*
 * Draws a stroked arc that fills the view. While an animator runs, a quarter arc turns once a
 * second; when stopped, the arc is a full circle. setRestart and setFinish share the animator
 * field, and every change calls invalidate so onDraw picks up the new angles.
 */
package com.cyrodor.qyyh.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that turns while a scan runs: setRestart() starts it, setFinish() stops it full.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;
    private float sweepAngle = 360;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        // Subclasses change the colour through ringColor, which is read only once, here.
        paint.setColor(ringColor());
    }

    /** The ring's colour: white on the green header. */
    protected int ringColor() {
        return Color.WHITE;
    }

    public void setRestart() {
        // Cancelling any running animator first keeps two animators from driving the same angle.
        setFinish();
        sweepAngle = 90;
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setFinish() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        startAngle = 0;
        sweepAngle = 360;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is inset by half the stroke so the line is not clipped at the edges: a density
        // of 2 gives a 16-pixel stroke and 8 pixels of inset.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }
}
