package com.yx.base.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    private static final Pattern URL = Pattern.compile("(https?://)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    /** The value of the parameter name in url, or "" when it is absent. */
    public static String getValueByName(String url, String name) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    /** The first http(s) link in text, or "" when there is none. */
    public static String subUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = URL.matcher(text);
        return m.find() ? m.group() : "";
    }
}
