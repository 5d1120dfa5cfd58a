package com.tencent.qcloud.uikit.business.chat.c2c.model;

/**
 * A one-to-one chat: the peer's id and the name shown for it.
 */
public class C2CChatInfo {
    private String peer;
    private String chatName;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
