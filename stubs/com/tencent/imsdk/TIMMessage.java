// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): in-memory messaging inside the app's process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender;
    long timestamp;
    String msgId;
    TIMConversationType type;
    // The conversation it was sent in: the sending side's user and its peer (a user or a group id).
    String owner;
    String peer;

    public int addElement(TIMElem elem) {
        if (elem == null)
            return 1;
        elems.add(elem);
        return 0;
    }

    /** For TIMMessageExt. */
    public boolean setSender(String sender) {
        this.sender = sender;
        return true;
    }

    /** For TIMMessageExt; seconds. */
    public boolean setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return true;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender == null ? "" : sender;
    }

    public boolean isSelf() {
        return getSender().equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    /** The conversation as the logged-in user sees it; null for a message never sent. */
    public TIMConversation getConversation() {
        if (type == null)
            return null;
        return TIMManager.getInstance().getConversation(type, peerFor(TIMManager.getInstance().getLoginUser()));
    }

    String peerFor(String user) {
        if (type == TIMConversationType.C2C && !owner.equals(user))
            return owner;
        return peer;
    }

    /** Deletes the message from the logged-in user's copy of its conversation. */
    public boolean remove() {
        TIMConversation conversation = getConversation();
        return conversation != null && TIMManager.getInstance().messages(conversation).remove(this);
    }
}
