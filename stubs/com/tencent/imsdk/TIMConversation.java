// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): in-memory messaging inside the app's process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message for both sides and answers on the main thread; listeners hear of it after. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser().isEmpty() || !manager.getLoginUser().equals(owner)) {
            manager.post(() -> callBack.onError(6014, "not logged in"));
            return;
        }
        if (msg.getElementCount() == 0) {
            manager.post(() -> callBack.onError(6001, "message has no element"));
            return;
        }
        if (msg.sender == null)
            msg.sender = owner;
        if (msg.timestamp == 0)
            msg.timestamp = System.currentTimeMillis() / 1000;
        msg.msgId = UUID.randomUUID().toString();
        msg.type = type;
        msg.owner = owner;
        msg.peer = peer;
        manager.deliver(msg);
        manager.post(() -> {
            if (callBack != null)
                callBack.onSuccess(msg);
            manager.notifyListeners(msg);
        });
    }

    /** Up to count messages older than lastMsg (all when null), newest first, on the main thread. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> all = TIMManager.getInstance().messages(this);
        int end = lastMsg == null ? all.size() : all.indexOf(lastMsg);
        if (end < 0)
            end = all.size();
        final List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--)
            result.add(all.get(i));
        TIMManager.getInstance().post(() -> callBack.onSuccess(result));
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> all = TIMManager.getInstance().messages(this);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Messages from others after the last read mark. */
    public long getUnreadMessageNum() {
        List<TIMMessage> all = TIMManager.getInstance().messages(this);
        long n = 0;
        for (int i = TIMManager.getInstance().readMark(this); i < all.size(); i++)
            if (!owner.equals(all.get(i).getSender()))
                n++;
        return n;
    }

    /** Marks the whole conversation read. */
    public void setReadMessage(TIMMessage lastMsg, final TIMCallBack callBack) {
        TIMManager.getInstance().markRead(this);
        if (callBack != null)
            TIMManager.getInstance().post(callBack::onSuccess);
    }
}
