/*
 * Stand-in for the MSA device identifier SDK (a device service that cannot run here).
 * This device does not support the identifier service: the listener hears "not supported".
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** The answer code for a device that does not support the service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
