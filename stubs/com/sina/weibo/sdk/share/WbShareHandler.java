// Stand-in for the Weibo SDK 4.x's WbShareHandler (com.sina.weibo.sdk.share): share with no Weibo app on the device.
// Nothing is handed on, so the result read by doResultIntent is always onWbShareCancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        callback.onWbShareCancel();
    }
}
