package com.tencent.qcloud.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatInfo;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chat module over the in-memory IM: the session list and sending in a one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {

    private static void login(String user) {
        TIMManager.getInstance().login(user, "sig", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(String peer, String text, String sender) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        if (sender != null)
            new TIMMessageExt(msg).setSender(sender);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(msg, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<String> sessionPeers() {
        final List<String> peers = new ArrayList<>();
        SessionManager.getInstance().loadSession(new IUIKitCallBack() {
            public void onSuccess(Object data) {
                for (SessionInfo info : (List<SessionInfo>) data)
                    peers.add(info.getPeer());
            }

            public void onError(String module, int errCode, String errMsg) {
            }
        });
        return peers;
    }

    @Test
    public void sessionsPinnedFirstAndRemovedOnDelete() {
        login("alice");
        send("bob", "hi bob", null);
        send("carol", "hi carol", null);
        assertEquals(List.of("carol", "bob"), sessionPeers());

        SessionInfo bob = new SessionInfo();
        bob.setPeer("bob");
        bob.setTop(true);
        SessionManager.getInstance().setSessionTop(0, bob);
        assertEquals(List.of("bob", "carol"), sessionPeers());

        SessionManager.getInstance().deleteSession(-1, bob);
        assertEquals(List.of("carol"), sessionPeers());
        assertNull(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bob").getLastMsg());
    }

    @Test
    public void sentMessageAppearsWithItsSender() {
        login("dave");
        C2CChatInfo info = new C2CChatInfo();
        info.setPeer("erin");
        C2CChatManager.getInstance().setCurrentChatInfo(info);
        C2CChatManager.getInstance().sendMessage(MessageInfo.buildTextMessage("hello erin"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // A message erin sends on this device reaches the open chat through the message listener.
        send("erin", "hello dave", "erin");

        List<MessageInfo> shown = C2CChatManager.getInstance().getMessages();
        assertEquals(2, shown.size());
        assertEquals("dave", shown.get(0).getFromUser());
        assertTrue(shown.get(0).isSelf());
        assertEquals(MessageInfo.MSG_STATUS_SEND_SUCCESS, shown.get(0).getStatus());
        assertEquals("erin", shown.get(1).getFromUser());
        assertFalse(shown.get(1).isSelf());

        // Erin's side holds dave's message, from dave and unread.
        login("erin");
        TIMConversation withDave = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "dave");
        final List<TIMMessage> stored = new ArrayList<>();
        withDave.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMMessage> msgs) {
                stored.addAll(msgs);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stored.size());
        assertEquals("dave", stored.get(1).getSender());
        assertEquals("hello erin", ((TIMTextElem) stored.get(1).getElement(0)).getText());
        assertEquals(1, withDave.getUnreadMessageNum());
        C2CChatManager.getInstance().destroyChat();
    }
}
