/*
 * Stand-in for the MSA device identifier SDK (a device service that cannot run here).
 * It only has the members this app calls, and the device it stands for has no OAID.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    /** Loads the SDK; there is nothing to load in the stand-in. */
    public static void InitEntry(Context context) {
    }
}
