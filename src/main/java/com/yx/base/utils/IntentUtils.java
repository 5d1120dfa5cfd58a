/*
 * Starts the dialer from the application context, which needs the new-task flag; ACTION_DIAL
 * places no call by itself.
 */
package com.yx.base.utils;

import android.content.Intent;
import android.net.Uri;

import com.yx.base.BaseApplication;

public class IntentUtils {

    /** Opens the dialer with the number filled in. */
    public static void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }
}
