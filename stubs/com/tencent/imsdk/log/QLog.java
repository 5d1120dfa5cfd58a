// Stand-in for the Tencent IM SDK 4.x log (com.tencent.imsdk.log): writes to android.util.Log.
package com.tencent.imsdk.log;

import android.util.Log;

public class QLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
