/*
 * One row of the chat home. SessionManager fills it from a conversation, or the caller builds it
 * for a session with no messages yet. The peer is the key for deleting and pinning.
 */
package com.tencent.qcloud.uikit.business.session.model;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

/**
 * One row of the chat home: a conversation with a user or a group.
 */
public class SessionInfo {
    private String peer;
    /**
     * loadSession sets this to the peer id.
     */
    private String title;
    private boolean group;
    /**
     * Set by loadSession from the pinned peers. setSessionTop reads it as the state before the
     * toggle, so it must reflect the last load.
     */
    private boolean top;
    /**
     * The SDK's unread count for the conversation.
     */
    private long unRead;
    private MessageInfo lastMessage;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getUnRead() {
        return unRead;
    }

    public void setUnRead(long unRead) {
        this.unRead = unRead;
    }

    /** Null for a session without messages. */
    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }
}
