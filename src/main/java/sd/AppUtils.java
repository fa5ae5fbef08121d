package sd;

import android.content.pm.ApplicationInfo;

public class AppUtils {
    /** Installed by the user (or a system app the user updated). */
    public static boolean isUserApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
