package com.tencent.qcloud.uikit.business.chat.view.widget;

import android.view.View;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

/**
 * Taps on the message list: avatar, bubble, custom bubble, long press.
 */
public interface ChatListEvent {
    void onMessageLongClick(View view, int position, MessageInfo messageInfo);

    void onUserIconClick(View view, int position, MessageInfo messageInfo);

    void onMessageClick(View view, int position, MessageInfo messageInfo);

    void onCustomClick(View view, int position, MessageInfo messageInfo);
}
