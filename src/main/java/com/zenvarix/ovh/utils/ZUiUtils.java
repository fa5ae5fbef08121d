/*
 * Reads colours and screen size through the application context, so callers need no activity.
 * Width and height are in pixels, taken from the current display metrics.
 */
package com.zenvarix.ovh.utils;

import androidx.core.content.ContextCompat;

import com.cyrilin.core.CoreApplication;

public class ZUiUtils {
    public static int getColor(int colorId) {
        return ContextCompat.getColor(CoreApplication.appContext, colorId);
    }

    public static int getScreenWidth() {
        return CoreApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return CoreApplication.appContext.getResources().getDisplayMetrics().heightPixels;
    }
}
