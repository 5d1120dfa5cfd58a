package com.zentalix.dofun8.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTest {
    /** Logged in, on the chat tab. */
    private AppDriver home(String mobile) {
        storedLogin(mobile);
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        d.tap("tab_chat", 0, false);
        d.waitFor(1000);
        return d;
    }

    /** A text from another user, arriving on this device. */
    private static void incoming(String from, String text) {
        incoming(TIMConversationType.C2C, from, from, text);
    }

    private static void incoming(TIMConversationType type, String peer, String from, String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        new TIMMessageExt(m).setSender(from);
        TIMManager.getInstance().getConversation(type, peer).sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    private static String bob() {
        return server().byMobile("13900000002").id;
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id, 0)).getText().toString();
    }

    /** Bob writes to Alice; she opens the chat from the chat home. */
    private AppDriver chatWithBob(String first) {
        AppDriver d = home("13900000001");
        incoming(bob(), first);
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        return d;
    }

    @Test
    public void j18ChatHomeListsTheNewConversationAndTheBadge() {
        AppDriver d = home("13900000001");
        assertEquals(View.VISIBLE, d.view("tab_chat_count", 0).getVisibility());
        assertEquals(text(d, "page_title_right_textNum"), text(d, "tab_chat_count"));
        incoming(bob(), "j18 hello");
        d.waitFor(1000);
        assertTrue(d.show(), d.show().contains("j18 hello"));
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        assertEquals("ChatActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void j26SendATextShowsInTheChatAndTheIm() {
        AppDriver d = chatWithBob("j26 hi");
        d.type("chat_input", 0, "j26 see https://example.com/x");
        d.tap("chat_send", 0, false);
        d.waitFor(1000);
        assertTrue(d.show(), d.show().contains("j26 see https://example.com/x"));
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob()).getLastMsg();
        assertEquals("j26 see https://example.com/x", ((TIMTextElem) last.getElement(0)).getText());
    }

    @Test
    public void j33NotificationHubListsTheTypes() {
        AppDriver d = home("13900000001");
        d.tap("page_title_right_text", 0, false);
        d.waitFor(2000);
        assertEquals("FriendMessageActivity", d.top().getClass().getSimpleName());
        d.tap("friendMessage_recycler", 0, false);
        d.waitFor(2000);
        assertEquals("SystemNoticeMessageActivity", d.top().getClass().getSimpleName());
    }

    /** Alice, certified with a pay password and a balance, on the red packet screen of her chat with Bob. */
    private AppDriver redPacketScreen(String money) throws Exception {
        State.User a = server().byMobile("13900000001");
        a.is_cert = "1";
        a.is_pay_pwd = "1";
        a.money = money;
        java.lang.reflect.Field f = State.User.class.getDeclaredField("pay_pwd");
        f.setAccessible(true);
        f.set(a, "111111");
        storedLogin("13900000001");
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        d.tap("tab_my", 0, false);
        d.waitFor(2000);
        d.tap("tab_chat", 0, false);
        d.waitFor(500);
        incoming(bob(), "red hi");
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        d.tap("chat_more", 0, false);
        d.tap("chat_more_redPacket", 0, false);
        d.waitFor(1000);
        assertEquals("SendRedPacketActivity", d.top().getClass().getSimpleName());
        return d;
    }

    /** Sends a packet of that amount, paid from the balance with the pay password on the keypad. */
    private AppDriver sendPacket(String money) throws Exception {
        AppDriver d = redPacketScreen("100.00");
        d.type("sendRedPacket_money", 0, money);
        d.tap("sendRedPacket_confirm", 0, false);
        android.widget.GridLayout keys = (android.widget.GridLayout) d.view("keyboard_grid", 0);
        for (int i = 0; i < 6; i++) keys.getChildAt(0).performClick();
        d.waitFor(2000);
        return d;
    }

    @Test
    public void j29RedPacketLeavesTheSendersBalance() throws Exception {
        sendPacket("5");
        assertEquals("95.00", server().byMobile("13900000001").money);
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob()).getLastMsg();
        assertEquals(2, last.getElementCount());
    }

    @Test
    public void j30ClaimingARedPacketGrowsTheBalance() throws Exception {
        sendPacket("7");
        State.User b = server().byMobile("13900000002");
        java.math.BigDecimal before = new java.math.BigDecimal(b.money);
        TIMManager.getInstance().logout(null);
        storedLogin("13900000002");
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        d.tap("tab_chat", 0, false);
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        List<View> bubbles = d.find("chatItem_custom");
        d.tap("chatItem_custom", bubbles.size() - 1, false);
        d.waitFor(2000);
        assertEquals(View.VISIBLE, d.view("chat_redPacket", 0).getVisibility());
        d.tap("chat_redPacket_Bg", 0, false);
        d.waitFor(2000);
        assertEquals("RedPacketDetActivity", d.top().getClass().getSimpleName());
        assertEquals(before.add(new java.math.BigDecimal("7.00")), new java.math.BigDecimal(b.money));
    }

    @Test
    public void redPacketAmountChecks() throws Exception {
        AppDriver d = redPacketScreen("100.00");
        d.tap("sendRedPacket_confirm", 0, false);
        assertEquals(((TextView) d.view("sendRedPacket_money", 0)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        d.type("sendRedPacket_money", 0, "500");
        d.tap("sendRedPacket_confirm", 0, false);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("200"));
    }

    @Test
    public void groupChatClosesOn30003() {
        AppDriver d = home("13900000001");
        incoming(TIMConversationType.Group, "g30003", bob(), "j28 gone");
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        assertEquals("群聊不存在或你已不在群聊中", ShadowToast.getTextOfLatestToast());
        assertTrue(d.show(), !d.show().contains("j28 gone"));
    }
}
