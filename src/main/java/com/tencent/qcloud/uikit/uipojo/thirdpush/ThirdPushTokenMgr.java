package com.tencent.qcloud.uikit.uipojo.thirdpush;

import com.tencent.imsdk.log.QLog;

/**
 * Hands a vendor push token to IM once logged in. No vendor push service runs here, so there is
 * never a token to hand over.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";
    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    private boolean isLogin;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setPushTokenToTIM() {
        QLog.i(TAG, isLogin ? "setPushTokenToTIM: no vendor push token on this device" : "setPushTokenToTIM: not logged in");
    }
}
