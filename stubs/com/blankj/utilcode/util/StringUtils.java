// Stand-in for blankj utilcode's StringUtils: app strings and the empty check.
package com.blankj.utilcode.util;

public final class StringUtils {

    public static String getString(int id) {
        return Utils.getApp().getString(id);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
