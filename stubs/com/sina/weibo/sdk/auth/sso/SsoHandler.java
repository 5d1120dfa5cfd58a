// Stand-in for the Weibo SDK 4.x's SsoHandler (com.sina.weibo.sdk.auth.sso): sign-in with no Weibo app on the device.
// authorize answers cancel(), or onSuccess with uid = the system property stub.weibo.uid and token
// "stub-weibo-token-<uid>" when that property is set.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    /** Answers on the main thread, as the Weibo app's result would. */
    public void authorize(final WbAuthListener listener) {
        final String uid = System.getProperty("stub.weibo.uid", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid.isEmpty()) {
                    listener.cancel();
                } else {
                    listener.onSuccess(new Oauth2AccessToken("stub-weibo-token-" + uid, uid));
                }
            }
        });
    }

    /** Nothing is started for a result here: authorize answers its listener directly. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
