/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", using the context that
 * BaseApplication stores in onCreate, so it must not run before that.
 */
package com.yx.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.yx.base.BaseApplication;

public class ClipboardUtils {

    public static void copyText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
