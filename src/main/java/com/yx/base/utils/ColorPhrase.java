/*
 * Builds a coloured CharSequence from the pattern in one left-to-right pass: a flag switches
 * between outer and inner runs at each separator, and each finished run gets one colour span.
 */
package com.yx.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a phrase: text between the two separator characters (e.g. "{}") gets innerColor, the
 * rest outerColor; the separators are dropped. ColorPhrase.from("a {b}").withSeparator("{}")
 * .innerColor(red).outerColor(grey).format().
 */
public class ColorPhrase {
    private final CharSequence pattern;
    private char open = '{';
    private char close = '}';
    private int innerColor = 0xFFE63A36;
    private int outerColor = 0xFF666666;

    private ColorPhrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    public ColorPhrase withSeparator(String separator) {
        // Only the first two characters are used; a shorter string throws
        // StringIndexOutOfBoundsException.
        open = separator.charAt(0);
        close = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    public CharSequence format() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int start = 0;
        boolean inner = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // Inside a run only the close character switches back, so an open character there is
            // kept as text: "{a{b}" colours "a{b".
            if ((!inner && c == open) || (inner && c == close)) {
                span(sb, start, inner);
                // The next run starts where the built text ends, because separators are never
                // appended.
                start = sb.length();
                inner = !inner;
            } else {
                sb.append(c);
            }
        }
        // Closes the last run, so an unclosed "{" colours the rest of the text with innerColor.
        span(sb, start, inner);
        return sb;
    }

    private void span(SpannableStringBuilder sb, int start, boolean inner) {
        // Skips empty runs, such as the one before a leading "{" or between two adjacent
        // separators.
        if (sb.length() > start) {
            sb.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
