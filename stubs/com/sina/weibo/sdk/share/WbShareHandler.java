// Stand-in for the Weibo SDK 4.x's WbShareHandler (com.sina.weibo.sdk.share): share with no Weibo app on the device.
// shareMessage starts the Weibo share screen, outside the app, for a result with request code 1 from the Activity
// given to the constructor; whatever comes back, doResultIntent answers onWbShareCancel, as no Weibo app is here.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, message.mediaObject.title)
                .putExtra(Intent.EXTRA_TEXT, message.mediaObject.actionUrl);
        activity.startActivityForResult(intent, 1);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        callback.onWbShareCancel();
    }
}
