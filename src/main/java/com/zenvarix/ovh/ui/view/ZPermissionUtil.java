/*
 * Permission checks: a shared instance for runtime permissions and a static check of the usage
 * access app op.
 */
package com.zenvarix.ovh.ui.view;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.content.ContextCompat;

public class ZPermissionUtil {
    private static final ZPermissionUtil INSTANCE = new ZPermissionUtil();

    public static ZPermissionUtil getInstance() {
        return INSTANCE;
    }

    /** Whether the user gave this app usage access (needed to read other apps' storage stats). */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so the default mode and an explicit denial both give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isPermissions(Context context, String permission) {
        // True only when this app holds the runtime permission.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
