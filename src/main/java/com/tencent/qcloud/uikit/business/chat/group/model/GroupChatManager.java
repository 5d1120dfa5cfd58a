/*
 * Drives the open group chat on top of BaseChatManager and keeps the groups' announcement bar in
 * step with arriving messages. Each new batch first goes through the base class, which updates the
 * open chat. Then every group message is scanned for custom elements whose JSON says "web", and
 * each one becomes an announcement record for its group. One EventBus event is posted per batch if
 * any record was added. Deleting a group closes it if it is open and clears its session.
 */
package com.tencent.qcloud.uikit.business.chat.group.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.log.QLog;
import com.tencent.qcloud.uikit.EventBusConstants;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.model.TIMCustomData;
import com.tencent.qcloud.uikit.utils.HorseRaceLampCacheUtils;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The open group chat, leaving a group, and the groups' announcement bar: a web card (custom
 * message "web") arriving in a group is recorded as that group's announcement.
 */
public class GroupChatManager extends BaseChatManager {
    private static GroupChatManager instance;

    public static synchronized GroupChatManager getInstance() {
        if (instance == null)
            instance = new GroupChatManager();
        return instance;
    }

    @Override
    protected TIMConversationType getType() {
        return TIMConversationType.Group;
    }

    public void setCurrentGroup(String groupId) {
        openChat(groupId);
    }

    /** Drops the group's conversation, its messages and its session. */
    public void deleteGroup(String groupId, IUIKitCallBack callBack) {
        // Close the chat first if it is the open one, so the panel no longer shows a conversation
        // that is about to be deleted.
        if (groupId.equals(getCurrentPeer()))
            destroyChat();
        if (!TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId)) {
            // The SDK's false answer is reported as code 6014 and the session list is left
            // unchanged.
            callBack.onError("GroupChatManager", 6014, "not logged in");
            return;
        }
        SessionInfo info = new SessionInfo();
        info.setPeer(groupId);
        info.setGroup(true);
        // SessionManager.deleteSession does not read the position, so -1 is only a filler. It also
        // removes the group's locally added session and notifies the session list.
        SessionManager.getInstance().deleteSession(-1, info);
        callBack.onSuccess(groupId);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // The base class adds the batch to the open chat before the announcements are scanned.
        super.onNewMessages(msgs);
        boolean added = false;
        for (TIMMessage msg : msgs) {
            if (msg.getConversation() == null || msg.getConversation().getType() != TIMConversationType.Group)
                continue;
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (!(msg.getElement(i) instanceof TIMCustomElem))
                    continue;
                TIMCustomData data;
                try {
                    // Custom data is read as UTF-8 JSON into TIMCustomData.
                    data = new Gson().fromJson(new String(((TIMCustomElem) msg.getElement(i)).getData(), Charset.forName("UTF-8")), TIMCustomData.class);
                } catch (RuntimeException e) {
                    // Malformed JSON skips only this element; the rest of the batch is still
                    // scanned.
                    QLog.e("GroupChatManager", "custom message: " + e.getMessage());
                    continue;
                }
                // The title falls back to the description when it is empty. With |=, a single
                // accepted record is enough to trigger the event below.
                if (data != null && "web".equals(data.getMsg_type()))
                    added |= HorseRaceLampCacheUtils.getInstance().addRecord(msg.getConversation().getPeer(), msg.getMsgId(),
                            TextUtils.isEmpty(data.getTitle()) ? data.getDescribe() : data.getTitle(),
                            data.getUrl(), data.getSourceIcon(), data.getSourceName(), msg.timestamp());
            }
        }
        // Posting once per batch, not once per record, keeps the bar from reloading for every
        // element.
        if (added)
            EventBus.getDefault().post(EventBusConstants.HorseRaceLampCacheUpData);
        return false;
    }
}
