/*
 * Makes a single padded ImageView that fills its parent. The animation is loaded anew on each
 * start and cleared from the view on cancel.
 */
package com.zenvarix.ovh.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.prilevan.switcher.R;

/** A spinning scan mark to put into a host layout: getContentView, then start and cancel. */
public class ScanAnimation {
    private final ImageView view;

    public ScanAnimation(Context context) {
        view = new ImageView(context);
        view.setImageResource(R.drawable.ic_scan_loading);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 40 dp in pixels, e.g. 120 px at density 3.
        int pad = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
    }

    public View getContentView() {
        return view;
    }

    public void startAnimation() {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate_safe));
    }

    public void cancelAnimation() {
        view.clearAnimation();
    }
}
