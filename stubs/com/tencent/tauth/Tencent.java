// Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth): sign-in and share with no QQ app on the device.
// login answers onCancel, or onComplete({"openid","access_token"}) when the system property stub.qq.openid names an
// account (token "stub-qq-token-<openid>"); shares answer onError; no session is kept, so isSessionValid is false.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Answers on the main thread, as the QQ app's result would. */
    public void login(Activity activity, String scope, final IUiListener listener, boolean qrcode) {
        final String openid = System.getProperty("stub.qq.openid", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (openid.isEmpty()) {
                    listener.onCancel();
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", openid);
                    response.put("access_token", "stub-qq-token-" + openid);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** Nothing is started for a result here: login and share answer their listener directly. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void notInstalled(final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError("QQ is not installed"));
            }
        });
    }
}
