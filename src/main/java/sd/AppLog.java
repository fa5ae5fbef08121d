package sd;

import android.util.Log;

/**
 * The app's log: every line goes to logcat under one tag.
 */
public class AppLog {
    private static final String TAG = "Switcher";
    public static boolean debug = true;

    public static void log(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
