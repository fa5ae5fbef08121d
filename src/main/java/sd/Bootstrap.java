package sd;

import android.os.Environment;

/**
 * First step of the application start: the paths that do not need a context.
 */
public class Bootstrap {
    public static void init() {
        AppConfig.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
