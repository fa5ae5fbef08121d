/*
 * A missing key reads as 0. Writes use apply, so they are saved in the background and the call
 * returns at once.
 */
package com.zenvarix.ovh.utils;

import com.cyrilin.core.CoreApplication;

/** Long values kept in the app's preferences. */
public class ZSPTool {
    public static long getLong(String key) {
        return CoreApplication.getPrefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        CoreApplication.getPrefs().edit().putLong(key, value).apply();
    }
}
