package com.zenvarix.ovh.utils;

import java.text.DecimalFormat;

public class FileSizeUtil {
    /** A byte count as B, KB, MB, GB or TB, with up to two decimals, e.g. 1.5MB. */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(value) + units[i];
    }
}
