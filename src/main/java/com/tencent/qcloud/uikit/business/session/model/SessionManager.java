package com.tencent.qcloud.uikit.business.session.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat home's list: the signed-in user's conversations, most recent first, with pinned ones
 * ahead of the rest, plus sessions started without messages yet.
 */
public class SessionManager implements TIMMessageListener {
    private static SessionManager instance;
    private final List<SessionInfo> mAdded = new ArrayList<>();
    private final Set<String> mTopPeers = new HashSet<>();
    private Runnable mChangeListener;

    public static synchronized SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }

    private SessionManager() {
        TIMManager.getInstance().addMessageListener(this);
    }

    /** Runs whenever the list changed (sessions added, deleted, pinned, or a new message). */
    public void setChangeListener(Runnable listener) {
        mChangeListener = listener;
    }

    /** Answers the list at once through callBack.onSuccess(List<SessionInfo>). */
    public void loadSession(IUIKitCallBack callBack) {
        List<SessionInfo> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            TIMMessage last = conversation.getLastMsg();
            if (last == null)
                continue;
            SessionInfo info = new SessionInfo();
            info.setPeer(conversation.getPeer());
            info.setTitle(conversation.getPeer());
            info.setGroup(conversation.getType() == TIMConversationType.Group);
            info.setLastMessage(MessageInfo.fromTIMMessage(last, info.isGroup()));
            info.setUnRead(conversation.getUnreadMessageNum());
            list.add(info);
            seen.add(conversation.getPeer());
        }
        for (SessionInfo info : mAdded)
            if (seen.add(info.getPeer()))
                list.add(info);
        for (SessionInfo info : list)
            info.setTop(mTopPeers.contains(info.getPeer()));
        // Stable: pinned sessions first, each part keeps its recency order.
        Collections.sort(list, (a, b) -> Boolean.compare(b.getTop(), a.getTop()));
        callBack.onSuccess(list);
    }

    public void addSession(SessionInfo info) {
        for (SessionInfo added : mAdded)
            if (added.getPeer().equals(info.getPeer()))
                return;
        mAdded.add(info);
        changed();
    }

    /** Removes the session with info's peer, with its conversation and messages. */
    public void deleteSession(int position, SessionInfo info) {
        for (int i = mAdded.size() - 1; i >= 0; i--)
            if (mAdded.get(i).getPeer().equals(info.getPeer()))
                mAdded.remove(i);
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, info.getPeer());
        changed();
    }

    /** Sets the pin of the session with info's peer to the opposite of info.getTop(), its pin before the change. */
    public void setSessionTop(int position, SessionInfo info) {
        if (info.getTop())
            mTopPeers.remove(info.getPeer());
        else
            mTopPeers.add(info.getPeer());
        changed();
    }

    /** Forgets the signed-in user's local sessions and pins. */
    public void clear() {
        mAdded.clear();
        mTopPeers.clear();
        changed();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        changed();
        return false;
    }

    private void changed() {
        if (mChangeListener != null)
            mChangeListener.run();
    }
}
