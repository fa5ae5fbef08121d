/*
 * startAnim stores the score and runs a 0-to-1 animator; each frame stores the fraction and
 * redraws. onDraw turns that one fraction into both the arc sweep and the shown number, so the two
 * stay in step. The call back is read only when the animation ends, so it may be set after the
 * start.
 */
package com.zenvarix.ovh.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills while the score counts up; the call back runs when the count is done. */
public class ScoreScanView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DelayCallBack callBack;
    private int score;
    /**
     * Runs from 0 to 1; e.g. score 80 at fraction 0.5 shows 40 and a half ring.
     */
    private float fraction;

    public interface DelayCallBack {
        void callBack();
    }

    public ScoreScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCallBack(DelayCallBack callBack) {
        this.callBack = callBack;
    }

    public void startAnim(int score, long duration) {
        this.score = score;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.addUpdateListener(a -> {
            fraction = a.getAnimatedFraction();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callBack != null) callBack.callBack();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius leaves 12 px, the stroke width, so the ring isn't clipped at the edge; e.g. a
        // 300 by 200 view gives a centre of 150,100 and a radius of 88.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 12;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFF2185FC);
        // Starts at -90 degrees, the top, and sweeps clockwise by 360 times the fraction.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360 * fraction, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        // The baseline sits r/6 below the centre to bring the digits near the middle. The count is
        // truncated, so it reaches the score only when the fraction is 1.
        canvas.drawText(String.valueOf((int) (score * fraction)), cx, cy + r / 6, paint);
    }
}
