// Stand-in for the Weibo SDK 4.x's WbSdk (com.sina.weibo.sdk): the app's registration; nothing to register with here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
