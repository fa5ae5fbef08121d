/*
 * Installs one Logger adapter that passes every priority while debug is on and only INFO and above
 * otherwise. setDebug also sets AppLog.debug.
 */
package sd;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Sets up the logging libraries once the application exists.
 */
public class SdkHelper {
    private static boolean debug;

    public static void setDebug(boolean value) {
        debug = value;
        AppLog.debug = value;
    }

    public static void init(Context context) {
        // Clearing first means a repeated init does not stack adapters and print each line twice.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // debug is read on each log call, so setDebug works even after init.
                return debug || priority >= Logger.INFO;
            }
        });
    }
}
