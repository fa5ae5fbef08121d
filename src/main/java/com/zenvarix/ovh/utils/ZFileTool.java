/*
 * Sums the file sizes under a folder of shared external storage by walking it recursively.
 */
package com.zenvarix.ovh.utils;

import android.os.Environment;

import java.io.File;

public class ZFileTool {
    /** Bytes in the package's external cache folder (Android/data/PACKAGE/cache), 0 if none. */
    public static long getExternalCacheSize(String packageName) {
        return size(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable path: a file adds its length,
        // anything else adds 0.
        if (children == null) return file.isFile() ? file.length() : 0;
        long total = 0;
        for (File child : children) total += size(child);
        return total;
    }
}
