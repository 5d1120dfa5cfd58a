/*
 * Base for the chat panel's RecyclerView adapter. It keeps its own copy of the messages and the
 * handler for taps, which subclasses call when they bind rows.
 */
package com.tencent.qcloud.uikit.business.chat.view.widget;

import android.support.v7.widget.RecyclerView;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list a chat panel shows: the messages and the tap events.
 */
public abstract class ChatAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * A copy of the data: the manager's list can change without affecting this one until
     * setDataSource runs again.
     */
    protected final List<MessageInfo> mData = new ArrayList<>();
    private ChatListEvent chatListEvent;

    public void setDataSource(List<MessageInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public MessageInfo getItem(int position) {
        // Returns null instead of throwing when a stale position is out of range.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public ChatListEvent getChatListEvent() {
        return chatListEvent;
    }

    public void setChatListEvent(ChatListEvent chatListEvent) {
        this.chatListEvent = chatListEvent;
    }
}
