/*
 * Turns SDK messages into the rows the chat list draws, and builds new outgoing text and image
 * messages. Outgoing messages start as the logged-in user's with status SENDING and a local time.
 * Stored messages get their id, sender and type from the SDK message and are always marked
 * SEND_SUCCESS. The wrapped TIMMessage stays attached, so sending and deleting work on the same
 * object.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * One message as the chat list shows it, wrapping its TIMMessage.
 */
public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    /** Custom messages (red packet, web card, location): a text element, then the TIMCustomData JSON. */
    public static final int MSG_TYPE_CUSTOM = 96;
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    /**
     * Stays at this default for an outgoing message until BaseChatManager.sendMessage's success
     * sets the server id.
     */
    private String msgId = "";
    private String fromUser;
    private boolean self;
    private boolean group;
    /**
     * One of the MSG_TYPE_ constants.
     */
    private int msgType;
    /**
     * One of the MSG_STATUS_ values.
     */
    private int status;
    /**
     * Milliseconds since the epoch, for both built and stored messages.
     */
    private long msgTime;
    /**
     * Holds the text of a text message, or the first text element of a stored message; outgoing
     * images leave it null.
     */
    private Object extra;
    /**
     * Path of the first image element, or the local file of an outgoing image.
     */
    private String dataPath;
    private TIMMessage timMessage;

    /** A text message from the logged-in user, not yet sent. */
    public static MessageInfo buildTextMessage(String text) {
        // The SDK message is built with its one element up front, so sendMessage can hand it to
        // the conversation unchanged.
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return outgoing(msg, MSG_TYPE_TEXT, text);
    }

    /** An image message from the logged-in user, not yet sent. */
    public static MessageInfo buildImageMessage(String path) {
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, MSG_TYPE_IMAGE, null);
        info.setDataPath(path);
        return info;
    }

    private static MessageInfo outgoing(TIMMessage msg, int type, Object extra) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setMsgType(type);
        info.setExtra(extra);
        info.setStatus(MSG_STATUS_SENDING);
        info.setMsgTime(System.currentTimeMillis());
        return info;
    }

    /** A stored message: custom when it has a custom element, image when it starts with one, else text. */
    public static MessageInfo fromTIMMessage(TIMMessage msg, boolean group) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgId(msg.getMsgId());
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        info.setGroup(group);
        // The SDK timestamp is in seconds; for example, 1,500,000,000 becomes 1,500,000,000,000
        // ms.
        info.setMsgTime(msg.timestamp() * 1000);
        info.setStatus(MSG_STATUS_SEND_SUCCESS);
        info.setMsgType(MSG_TYPE_TEXT);
        // Only the first text and the first image path are kept. For example, elements [text,
        // custom] give CUSTOM with that text, [image, text] give IMAGE, and [text, image] stay
        // TEXT with both fields filled.
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMCustomElem)
                info.setMsgType(MSG_TYPE_CUSTOM);
            else if (msg.getElement(i) instanceof TIMTextElem && info.getExtra() == null)
                info.setExtra(((TIMTextElem) msg.getElement(i)).getText());
            else if (msg.getElement(i) instanceof TIMImageElem && info.getDataPath() == null)
                info.setDataPath(((TIMImageElem) msg.getElement(i)).getPath());
        }
        // Image type is applied only after the loop, so a custom element always takes precedence
        // over it.
        if (info.getMsgType() == MSG_TYPE_TEXT && msg.getElementCount() > 0 && msg.getElement(0) instanceof TIMImageElem) {
            info.setMsgType(MSG_TYPE_IMAGE);
        }
        return info;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
