/*
 * Compound view that inflates the radar layout into itself and starts three endless linear
 * animations from every constructor. The background pulses in opacity, the light view spins and
 * the tip view pulses. Nothing here stops them, so they run as long as the views do.
 */
package com.prilevan.switcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.prilevan.switcher.R;

/**
 * @usage 雷达
 */
public class RadarView extends RelativeLayout {
    public RadarView(Context context) {
        super(context);
        startRadarAnimation();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startRadarAnimation();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startRadarAnimation();
    }

    private void startRadarAnimation() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_radar, this, true);
        // Fades from 0.8 to 0.3 in 1 s, then reverses, so one full pulse lasts 2 s.
        AlphaAnimation animation = new AlphaAnimation(0.8f, 0.3f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.Layout_Radar_Bg).startAnimation(animation);

        // The negative angle turns the view counter-clockwise about its own centre, one full turn
        // every 2 s. fillAfter keeps the final frame applied.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.Layout_Radar_Light).startAnimation(rotateAnimation);

        // The tip fades between 0.3 and full opacity on the same 1 s reversing cycle, out of step
        // with the background, which goes 0.8 to 0.3.
        animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.Layout_Radar_Tip).startAnimation(animation);
    }
}
