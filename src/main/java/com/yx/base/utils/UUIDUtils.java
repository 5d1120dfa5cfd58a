package com.yx.base.utils;

import java.util.UUID;

public class UUIDUtils {

    /** A random UUID without dashes (32 hex characters). */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The first length characters of random UUIDs. */
    public static String getUUID(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(getUUID());
        }
        return sb.substring(0, length);
    }
}
