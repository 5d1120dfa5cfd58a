package com.tencent.qcloud.uikit.business.chat.c2c.model;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The open one-to-one chat and the chats known by peer.
 */
public class C2CChatManager extends BaseChatManager {
    private static C2CChatManager instance;
    private final Map<String, C2CChatInfo> mChatInfos = new HashMap<>();

    public static synchronized C2CChatManager getInstance() {
        if (instance == null)
            instance = new C2CChatManager();
        return instance;
    }

    @Override
    protected TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    public void addChatInfo(C2CChatInfo info) {
        mChatInfos.put(info.getPeer(), info);
    }

    /** Opens the chat with info's peer; an unknown peer is added. */
    public void setCurrentChatInfo(C2CChatInfo info) {
        if (!mChatInfos.containsKey(info.getPeer()))
            addChatInfo(info);
        openChat(info.getPeer());
    }
}
