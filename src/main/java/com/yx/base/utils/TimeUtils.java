/*
 * Splits a millisecond duration into zero-padded hour, minute and second strings.
 */
package com.yx.base.utils;

import java.util.Locale;

public class TimeUtils {

    /** Milliseconds as {"hh", "mm", "ss"}, two digits each. */
    public static String[] formatTimeHMS(long millis) {
        // Leftover milliseconds are dropped; 3725000 ms gives 01, 02, 05, and hours do not wrap at
        // 24.
        long seconds = millis / 1000;
        return new String[]{
                String.format(Locale.US, "%02d", seconds / 3600),
                String.format(Locale.US, "%02d", seconds % 3600 / 60),
                String.format(Locale.US, "%02d", seconds % 60)};
    }
}
