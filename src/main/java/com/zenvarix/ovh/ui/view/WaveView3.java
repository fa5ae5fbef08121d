/*
 * An animator, started on attach and cancelled on detach, moves phase from 0 to 2π every 2 seconds
 * at a steady rate and loops. Each change redraws the view, and onDraw fills under two sine curves
 * shifted by that phase, so the waves slide sideways without stopping.
 */
package com.zenvarix.ovh.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Two light waves rolling along the bottom of the view while it is on screen. */
public class WaveView3 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;

    public WaveView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x55FFFFFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer redraws a detached view.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Each wave lies around 70% of the height and rises and falls by 8% of it, with one period
        // across the width, sampled every 4 px; the second wave is shifted by 1.5 radians. At a
        // height of 200, for example, the curve stays between y 124 and 156.
        for (int k = 0; k < 2; k++) {
            path.reset();
            path.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                path.lineTo(x, (float) (h * 0.7 + h * 0.08 * Math.sin(2 * Math.PI * x / w + phase + k * 1.5)));
            }
            // Closing along the bottom edge makes the fill cover everything under the curve, and
            // the translucent paint lets the two waves show through each other.
            path.lineTo(w, h);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
