/*
 * Builds a SpannableString that colours every case-insensitive match of a keyword in a text.
 */
package com.yx.base.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Highlights every occurrence of a keyword in a text.
 */
public class KeyWordUtil {

    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // A null or empty keyword returns the text with no colour.
        if (TextUtils.isEmpty(keyword)) {
            return s;
        }
        String lower = s.toString().toLowerCase();
        String key = keyword.toLowerCase();
        // Each search resumes after the previous match, so matches never overlap: text "aaa" with
        // key "aa" colours only 0 to 2.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
