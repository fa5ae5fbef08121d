/*
 * Subclasses give the layout id, width share and animations. onCreate drops the title, clears the
 * window background and sets the width from ZUiUtils.getScreenWidth, then calls init, so init can
 * find the layout's views. show and dismiss wrap the platform calls with the enter and exit
 * animations, either of which may be null for none.
 */
package com.zenvarix.ovh.ui.dialog;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zenvarix.ovh.utils.ZUiUtils;

/**
 * A dialog whose content comes from getContentViewId, set up in init, as wide as getWidthScale of
 * the screen, with optional enter and exit animations.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    /** Share of the screen width, 0 to 1. */
    protected abstract float getWidthScale();

    protected abstract AnimatorSet getEnterAnim();

    protected abstract AnimatorSet getExitAnim();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());
        Window window = getWindow();
        if (window != null) {
            // Transparent so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: a 1080 px screen and a scale of 0.8 give 864 px; the height stays as the
            // window had it.
            params.width = (int) (ZUiUtils.getScreenWidth() * getWidthScale());
            window.setAttributes(params);
        }
        init();
    }

    @Override
    public void show() {
        super.show();
        AnimatorSet enter = getEnterAnim();
        if (enter != null) enter.start();
    }

    @Override
    public void dismiss() {
        AnimatorSet exit = getExitAnim();
        if (exit != null) exit.start();
        super.dismiss();
    }
}
