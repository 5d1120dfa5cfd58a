/*
 * Signs in to the IM service and makes sure the chat managers exist, since creating each manager
 * is what registers it as a listener for new messages. Once a login succeeds, the one-to-one,
 * group and session managers are running before the caller hears of it. unInit closes the open
 * chats and clears local session state, but the managers stay registered.
 */
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

/**
 * Entry of the chat module: sign-in to IM, and the managers that hear new messages.
 */
public class TUIKit {

    /**
     * Only starts the managers; context and sdkAppId are not read here.
     */
    public static void init(Context context, int sdkAppId) {
        startManagers();
    }

    public static void login(final String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                // Managers are started before the callback, so anything the caller opens next is
                // already heard.
                startManagers();
                callback.onSuccess(userid);
            }
        });
    }

    /** Closes the open chats and forgets the signed-in user's local session state. */
    public static void unInit() {
        C2CChatManager.getInstance().destroyChat();
        GroupChatManager.getInstance().destroyChat();
        SessionManager.getInstance().clear();
    }

    /**
     * Each getInstance builds its singleton once, and its constructor calls
     * TIMManager.addMessageListener, so later calls change nothing.
     */
    private static void startManagers() {
        C2CChatManager.getInstance();
        GroupChatManager.getInstance();
        SessionManager.getInstance();
    }
}
