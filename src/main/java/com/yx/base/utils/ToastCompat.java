/*
 * Builds a Toast through the framework's own makeText; the caller must still call show.
 */
package com.yx.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
