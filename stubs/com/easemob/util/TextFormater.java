// Stand-in for the chat SDK's TextFormater (Easemob chat SDK, not served by any registry).
package com.easemob.util;

import java.util.Locale;

/** Formats byte counts for display, e.g. 512 -> "512B", 1536 -> "1.50KB", 10485760 -> "10.00MB". */
public final class TextFormater {
    private TextFormater() {
    }

    public static String getDataSize(long size) {
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
