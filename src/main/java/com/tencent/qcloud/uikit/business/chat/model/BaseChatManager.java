/*
 * Holds the one open chat of a conversation type: its SDK conversation, and its messages oldest
 * first. The chat is opened by openChat, which loads the stored messages asynchronously.
 * sendMessage appends before sending and updates the status from the result. New messages from the
 * SDK listener are appended when they belong to the open peer. Every change to the list runs the
 * change listener; destroyChat drops the conversation, the list and the listener.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The open chat: its conversation, its messages in time order, sending, and new messages arriving.
 */
public abstract class BaseChatManager implements TIMMessageListener {
    /**
     * Null while no chat is open; every public operation checks this first or works on a captured
     * copy.
     */
    private TIMConversation mConversation;
    private final List<MessageInfo> mMessages = new ArrayList<>();
    private Runnable mChangeListener;

    /**
     * Every manager registers itself, so it hears all incoming messages and must filter them by
     * type and peer.
     */
    protected BaseChatManager() {
        TIMManager.getInstance().addMessageListener(this);
    }

    protected abstract TIMConversationType getType();

    /** Opens the chat with peer and loads its messages. */
    protected void openChat(String peer) {
        mConversation = TIMManager.getInstance().getConversation(getType(), peer);
        // Cleared before the asynchronous load, so the previous peer's messages never show under
        // the new one.
        mMessages.clear();
        loadChatMessages();
    }

    public String getCurrentPeer() {
        return mConversation == null ? null : mConversation.getPeer();
    }

    public List<MessageInfo> getMessages() {
        return mMessages;
    }

    /** Runs on the main thread whenever the message list changes. */
    public void setChangeListener(Runnable listener) {
        mChangeListener = listener;
    }

    public void loadChatMessages() {
        final TIMConversation conversation = mConversation;
        if (conversation == null)
            return;
        // Integer.MAX_VALUE asks for all stored messages. If the load fails, the list simply stays
        // empty.
        conversation.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // A late answer for a chat that was closed or replaced in the meantime is dropped.
                if (conversation != mConversation)
                    return;
                List<TIMMessage> ordered = new ArrayList<>(msgs);
                // Reversed so the list is oldest first, the same order in which sendMessage and
                // onNewMessages append.
                Collections.reverse(ordered);
                mMessages.clear();
                for (TIMMessage msg : ordered)
                    mMessages.add(toInfo(msg));
                // Loading a chat marks its conversation as read.
                conversation.setReadMessage(null, null);
                changed();
            }
        });
    }

    public void sendMessage(final MessageInfo info, final IUIKitCallBack callBack) {
        if (mConversation == null || info == null)
            return;
        info.setGroup(getType() == TIMConversationType.Group);
        // The message is added at once with status SENDING from MessageInfo.outgoing; the
        // callbacks only change its status.
        mMessages.add(info);
        changed();
        mConversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                changed();
                if (callBack != null)
                    callBack.onError("ChatManager", code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // The server id lets contains() recognize this message if it arrives again in
                // onNewMessages.
                info.setMsgId(msg.getMsgId());
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                changed();
                if (callBack != null)
                    callBack.onSuccess(info);
            }
        });
    }

    public void deleteMessage(MessageInfo info) {
        // The stored SDK message is removed only when one is wrapped; the list entry is removed
        // either way.
        if (info.getTIMMessage() != null)
            info.getTIMMessage().remove();
        mMessages.remove(info);
        changed();
    }

    public void destroyChat() {
        mConversation = null;
        mMessages.clear();
        // Dropping the listener means callbacks still pending after the chat closes do not reach a
        // panel that is gone.
        mChangeListener = null;
    }

    /** Adds messages of the open chat that the list does not hold yet. */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (mConversation == null)
            return false;
        boolean added = false;
        for (TIMMessage msg : msgs) {
            // Skips messages of another type or peer, and any id the list already holds.
            if (msg.getConversation() == null || msg.getConversation().getType() != getType()
                    || !mConversation.getPeer().equals(msg.getConversation().getPeer()) || contains(msg.getMsgId()))
                continue;
            mMessages.add(toInfo(msg));
            added = true;
        }
        if (added) {
            // The open chat is marked read only when something was actually added.
            mConversation.setReadMessage(null, null);
            changed();
        }
        return false;
    }

    /**
     * A linear scan by id, so its cost grows with the number of messages loaded.
     */
    private boolean contains(String msgId) {
        for (MessageInfo info : mMessages)
            if (msgId.equals(info.getMsgId()))
                return true;
        return false;
    }

    private MessageInfo toInfo(TIMMessage msg) {
        return MessageInfo.fromTIMMessage(msg, getType() == TIMConversationType.Group);
    }

    private void changed() {
        if (mChangeListener != null)
            mChangeListener.run();
    }
}
