// Stand-in for blankj utilcode's LogUtils: android.util.Log under the tag "LogUtils".
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    /**
     * This stub always logs under this fixed tag, unlike utilcode, which by default takes the tag
     * from the calling class.
     */
    private static final String TAG = "LogUtils";

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    private static String join(Object[] contents) {
        if (contents == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
