/*
 * Runs the app's chat, red packet, location, sharing and notice flows end to end under
 * Robolectric. Each test logs a user in with storedLogin and launches through AppDriver. It then
 * taps views by id name and index, waits for the app's loads, and checks the top activity, the
 * latest toast, the screen text, the IM conversations held by TIMManager or the users kept by
 * server(). Incoming messages are made by sending a TIMMessage with a chosen sender into a
 * conversation. Several tests change server users directly, some fields through reflection.
 * Switching to another user means logging out of TIMManager, storing the new login and launching
 * again.
 */
package com.zentalix.dofun8.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.State;

/**
 * storedLogin, server() and api are neither declared here nor statically imported, so they come
 * from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTest {
    /** Logged in, on the chat tab. */
    private AppDriver home(String mobile) {
        storedLogin(mobile);
        // The long wait after launch lets start-up finish before the first tap.
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        d.tap("tab_chat", 0, false);
        d.waitFor(1000);
        return d;
    }

    /** A text from another user, arriving on this device. */
    private static void incoming(String from, String text) {
        // The peer of a one-to-one conversation is the sender itself, so the text lands in the
        // chat with that user.
        incoming(TIMConversationType.C2C, from, from, text);
    }

    private static void incoming(TIMConversationType type, String peer, String from, String text) {
        incoming(type, peer, from, text, null);
    }

    /** A text, and when json is given a custom element after it, as the app's custom messages are. */
    private static void incoming(TIMConversationType type, String peer, String from, String text, String json) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        if (json != null) {
            TIMCustomElem c = new TIMCustomElem();
            c.setData(json.getBytes());
            m.addElement(c);
        }
        // The sender is set before sending so the text shows as coming from `from`. Both callbacks
        // are empty, so a failed send surfaces only when a later assertion misses the text.
        new TIMMessageExt(m).setSender(from);
        TIMManager.getInstance().getConversation(type, peer).sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    private static String bob() {
        // Bob's id is looked up on the server by mobile on each call rather than kept in a field.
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
    public void chatHomeListsTheNewConversationAndTheBadge() {
        AppDriver d = home("13900000001");
        assertEquals(View.VISIBLE, d.view("tab_chat_count", 0).getVisibility());
        // The badge on the chat tab must show the same number as the title's counter.
        assertEquals(text(d, "page_title_right_textNum"), text(d, "tab_chat_count"));
        incoming(bob(), "j18 hello");
        d.waitFor(1000);
        // show() serves as both the text searched and the failure message, so a miss prints what
        // was shown.
        assertTrue(d.show(), d.show().contains("j18 hello"));
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        assertEquals("ChatActivity", d.top().getClass().getSimpleName());
    }

    /** Pinning the chat on Bob's profile pins his session on the chat home (the pinned grey). */
    @Test
    public void pinChatPinsTheSession() {
        AppDriver d = chatWithBob("j20 pin");
        // Opens Bob's profile from the chat title; userInfo_msgTop there is the pin switch, and
        // the two backs return through the chat to the chat home.
        d.tap("page_title_right_icon", 0, false);
        d.waitFor(1000);
        d.tap("userInfo_msgTop", 0, false);
        d.waitFor(1000);
        d.back();
        d.back();
        d.waitFor(500);
        // 0xFFF2F2F2 is an opaque grey with 0xF2 in each colour channel, the pinned row's
        // background. A row whose background is not a ColorDrawable fails here with a
        // ClassCastException.
        assertEquals(0xFFF2F2F2, ((android.graphics.drawable.ColorDrawable) d.view("sessionItem_content", 0).getBackground()).getColor());
    }

    @Test
    public void sendATextShowsInTheChatAndTheIm() {
        AppDriver d = chatWithBob("j26 hi");
        d.type("chat_input", 0, "j26 see https://example.com/x");
        d.tap("chat_send", 0, false);
        d.waitFor(1000);
        assertTrue(d.show(), d.show().contains("j26 see https://example.com/x"));
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob()).getLastMsg();
        // Element 0 of the last C2C message is the text, link included, so the link travels
        // unchanged inside the text element.
        assertEquals("j26 see https://example.com/x", ((TIMTextElem) last.getElement(0)).getText());
    }

    @Test
    public void notificationHubListsTheTypes() {
        AppDriver d = home("13900000001");
        // The title's right text opens the notice hub. Row 0 of its list is system notices, while
        // later tests use row 1 for interactions and row 2 for join requests.
        d.tap("page_title_right_text", 0, false);
        d.waitFor(2000);
        assertEquals("FriendMessageActivity", d.top().getClass().getSimpleName());
        d.tap("friendMessage_recycler", 0, false);
        d.waitFor(2000);
        assertEquals("SystemNoticeMessageActivity", d.top().getClass().getSimpleName());
    }

    /** Alice, certified with this pay password and a balance, on the red packet screen of her chat with Bob. */
    private AppDriver redPacketScreen(String money, String payPwd) throws Exception {
        State.User a = server().byMobile("13900000001");
        // Set on the server user before the app launches: certified, with a pay password, and the
        // given balance.
        a.is_cert = "1";
        a.is_pay_pwd = "1";
        a.money = money;
        // pay_pwd is written through reflection, unlike the public fields above.
        field(a, "pay_pwd").set(a, payPwd);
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
        // The balance is always 100.00 and the pay password 111111, matching the digits pay() keys
        // in.
        return pay(redPacketScreen("100.00", "111111"), money);
    }

    /** Types the amount and enters 111111 on the keypad. */
    private static AppDriver pay(AppDriver d, String money) {
        d.type("sendRedPacket_money", 0, money);
        d.tap("sendRedPacket_confirm", 0, false);
        android.widget.GridLayout keys = (android.widget.GridLayout) d.view("keyboard_grid", 0);
        // Child 0 of the keypad grid is pressed six times to enter the six-digit 111111 the doc
        // comment describes.
        for (int i = 0; i < 6; i++) keys.getChildAt(0).performClick();
        d.waitFor(2000);
        return d;
    }

    @Test
    public void redPacketLeavesTheSendersBalance() throws Exception {
        sendPacket("5");
        // 100.00 minus the 5 sent leaves 95.00, compared as the server's two-decimal string.
        assertEquals("95.00", server().byMobile("13900000001").money);
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob()).getLastMsg();
        // Two elements, the text and the custom data, the same shape incoming() builds when given
        // json.
        assertEquals(2, last.getElementCount());
    }

    @Test
    public void claimingARedPacketGrowsTheBalance() throws Exception {
        sendPacket("7");
        State.User b = server().byMobile("13900000002");
        // BigDecimal.equals also compares scale, so the server must keep two decimals: 3.50 plus
        // 7.00 is 10.50, which would not equal a stored 10.5.
        java.math.BigDecimal before = new java.math.BigDecimal(b.money);
        AppDriver d = bobOpensLastPacket();
        d.tap("chat_redPacket_Bg", 0, false);
        d.waitFor(2000);
        assertEquals("RedPacketDetActivity", d.top().getClass().getSimpleName());
        // b.money is read again after Bob claims, so the check sees the claim only through this
        // same User object.
        assertEquals(before.add(new java.math.BigDecimal("7.00")), new java.math.BigDecimal(b.money));
    }

    /** From an open screen back to the main one, then My → red packet records, received and sent. */
    private static AppDriver redRecords(AppDriver d) {
        while (!"MainActivity".equals(d.top().getClass().getSimpleName())) d.back();
        d.tap("tab_my", 0, false);
        d.waitFor(1000);
        d.tap("my_redPacket", 0, false);
        d.waitFor(2500);
        return d;
    }

    @Test
    public void recordsListTheSentAndTheClaimedPacket() throws Exception {
        // Both users' packet records are emptied first, so each list holds only this test's packet
        // and its totals are 7.00 and 1.
        server().byMobile("13900000001").reds.clear();
        server().byMobile("13900000002").reds.clear();
        AppDriver d = redRecords(sendPacket("7"));
        // For Alice the sent total is at index 1, following the received-then-sent order in the
        // doc comment of redRecords.
        assertEquals("7.00", ((TextView) d.view("myRedPacket_money", 1)).getText().toString());
        assertEquals("1", ((TextView) d.view("myRedPacket_number", 1)).getText().toString());
        d = bobOpensLastPacket();
        d.tap("chat_redPacket_Bg", 0, false);
        d.waitFor(2000);
        // redRecords works on d in place, so d is not reassigned; for Bob the received total at
        // index 0 is checked.
        redRecords(d);
        assertEquals("7.00", text(d, "myRedPacket_money"));
        assertEquals("1", text(d, "myRedPacket_number"));
    }

    @Test
    public void redPacketAmountChecks() throws Exception {
        AppDriver d = redPacketScreen("100.00", "111111");
        // With no amount typed, the toast repeats the field's hint.
        d.tap("sendRedPacket_confirm", 0, false);
        assertEquals(((TextView) d.view("sendRedPacket_money", 0)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        // 500 is refused with a toast that names 200.
        d.type("sendRedPacket_money", 0, "500");
        d.tap("sendRedPacket_confirm", 0, false);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("200"));
        // The field keeps two decimals as it is typed: 1.234 becomes 1.23 without tapping confirm.
        d.type("sendRedPacket_money", 0, "1.234");
        assertEquals("1.23", ((TextView) d.view("sendRedPacket_money", 0)).getText().toString());
    }

    @Test
    public void groupChatClosesOn30003() {
        AppDriver d = home("13900000001");
        // A group message from Bob in group g30003. Opening its session must return to
        // MainActivity with the toast below and take the session off the chat home.
        incoming(TIMConversationType.Group, "g30003", bob(), "j28 gone");
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        assertEquals("群聊不存在或你已不在群聊中", ShadowToast.getTextOfLatestToast());
        assertTrue(d.show(), !d.show().contains("j28 gone"));
    }

    /** Bob opens his chat with Alice and taps her last packet: the claim overlay shows. */
    private AppDriver bobOpensLastPacket() {
        // Logging out of TIMManager before storing Bob's login switches the IM user as well as the
        // app's.
        TIMManager.getInstance().logout(null);
        storedLogin("13900000002");
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        d.tap("tab_chat", 0, false);
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        List<View> bubbles = d.find("chatItem_custom");
        // The last custom bubble is the newest packet, the one just sent.
        d.tap("chatItem_custom", bubbles.size() - 1, false);
        d.waitFor(2000);
        // The claim overlay must be showing before callers tap chat_redPacket_Bg to claim.
        assertEquals(View.VISIBLE, d.view("chat_redPacket", 0).getVisibility());
        return d;
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible lets non-public ones be read and written.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static String id(String mobile) {
        State.User u = server().byMobile(mobile);
        // An unknown mobile is registered on the server first, so any number yields an id.
        return (u == null ? server().newUser(mobile) : u).id;
    }

    /** A new user, friends with Bob only, in the chat Bob opened with a text. */
    private AppDriver chatOf(String mobile, String first) throws Exception {
        storedLogin(mobile);
        // Each follows the other, called as that user, which makes the new user and Bob friends.
        api(mobile, "Friend/attention", "fuid", bob());
        api("13900000002", "Friend/attention", "fuid", id(mobile));
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        d.tap("tab_chat", 0, false);
        incoming(bob(), first);
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(3000);
        return d;
    }

    private static TIMMessage lastWithBob() {
        // Null when the conversation has no messages, which swipeDeletesAConversation relies on.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob()).getLastMsg();
    }

    @Test
    public void aPictureShowsAndALinkOpensThePage() throws Exception {
        AppDriver d = chatOf("13914000261", "j26 look https://example.com/j26");
        d.tap("chat_more", 0, false);
        d.tap("chat_more_picture", 0, false);
        File png = File.createTempFile("j26", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG written to a temp file becomes the picked picture; result() hands its
            // Uri back as the picker's RESULT_OK answer.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        d.waitFor(1000);
        assertTrue(lastWithBob().getElement(0) instanceof TIMImageElem);
        assertEquals(1, d.find("chatItem_image").size());
        // Tapping the text bubble opens the link from the first message in the web view, passed as
        // the url extra.
        d.tap("chatItem_text", 0, false);
        assertEquals("WebViewStandardActivity", d.top().getClass().getSimpleName());
        assertEquals("https://example.com/j26", d.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aFinishedPacketStillOpensTheDetails() throws Exception {
        sendPacket("3");
        // The custom element at index 1 carries the packet's red_id as JSON.
        String json = new String(((TIMCustomElem) lastWithBob().getElement(1)).getData(), "UTF-8");
        String redId = new com.google.gson.JsonParser().parse(json).getAsJsonObject().get("red_id").getAsString();
        AppDriver d = bobOpensLastPacket();
        // The server's packets are reached through reflection: the public social field of State,
        // then its reds map keyed by red_id.
        Object social = State.class.getField("social").get(server());
        Object red = ((Map<?, ?>) field(social, "reds").get(social)).get(redId);
        // Zeroing the packet's time on the server makes it finished; the claim then gives the
        // toast below yet still opens the details.
        field(red, "time").set(red, 0L);
        d.tap("chat_redPacket_Bg", 0, false);
        d.waitFor(2000);
        assertEquals("红包已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("RedPacketDetActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        // pay() keys 111111 while the server expects 222222, so the payment is refused and the
        // balance stays at 100.00.
        pay(redPacketScreen("100.00", "222222"), "5");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", server().byMobile("13900000001").money);
    }

    @Test
    public void swipeDeletesAConversation() {
        AppDriver d = home("13900000001");
        incoming(bob(), "j18 bye");
        d.waitFor(1000);
        assertTrue(d.show().contains("j18 bye"));
        // The delete action of the first session row.
        d.tap("sessionItem_delete", 0, false);
        d.waitFor(1000);
        assertTrue(d.show(), !d.show().contains("j18 bye"));
        // Deleting also removes the conversation's messages, so lastWithBob() returns null.
        assertEquals(null, lastWithBob());
    }

    /** Sends the located place, or the first search result for {@code search}, from the chat with Bob. */
    private AppDriver sendLocation(String mobile, String search) throws Exception {
        AppDriver d = chatOf(mobile, "where are you?");
        d.tap("chat_more", 0, false);
        d.tap("chat_more_location", 0, false);
        d.waitFor(3000);
        // The nearby list must hold six places before any search.
        assertEquals(6, ((ListView) d.view("sendLocation_recycler", 0)).getCount());
        // With search null the located place is sent; otherwise the first search result is picked
        // first.
        if (search != null) {
            d.tap("sendLocation_search", 0, false);
            d.type("searchLocation_search", 0, search);
            d.waitFor(2000);
            d.tap("searchLocation_recycler", 0, false);
            d.waitFor(3000);
        }
        d.tap("title_right", 0, false);
        d.waitFor(2000);
        return d;
    }

    @Test
    public void sendMyLocation() throws Exception {
        AppDriver d = sendLocation("13914000311", "博物馆");
        TIMMessage m = lastWithBob();
        // Three elements: the text, the custom location JSON at index 1, and an image at index 2
        // whose file must not be empty.
        assertEquals(3, m.getElementCount());
        assertTrue(new File(((TIMImageElem) m.getElement(2)).getPath()).length() > 0);
        String data = new String(((TIMCustomElem) m.getElement(1)).getData(), "UTF-8");
        assertTrue(data.contains("\"msg_type\":\"location\"") && data.contains("中国国家博物馆"));
        assertEquals("中国国家博物馆", text(d, "chatItem_customTitle"));
    }

    @Test
    public void viewAndForwardALocation() throws Exception {
        AppDriver d = sendLocation("13914000321", null);
        String sentId = lastWithBob().getMsgId();
        d.tap("chatItem_custom", 0, false);
        d.waitFor(1000);
        assertEquals("39.908700,116.397500", text(d, "showLocation_name"));
        d.tap("title_right", 0, false);
        // The popup offers one action; tapping it leads to the friend list, where row 0 receives
        // the forward.
        assertEquals(1, ((ListView) d.view("popupListDialog_list", 0)).getCount());
        d.tap("popupListDialog_list", 0, false);
        d.waitFor(3000);
        d.tap("shareMessageFriendList_recycler", 0, false);
        d.waitFor(1000);
        assertEquals("ShowLocationActivity", d.top().getClass().getSimpleName());
        // A new last message id with three elements shows a forwarded copy was sent, while the
        // location screen stays on top.
        assertTrue(!sentId.equals(lastWithBob().getMsgId()));
        assertEquals(3, lastWithBob().getElementCount());
    }

    /** The notice hub of a user, loaded. */
    private AppDriver hub(String mobile) {
        AppDriver d = home(mobile);
        d.tap("page_title_right_text", 0, false);
        d.waitFor(3000);
        return d;
    }

    @Test
    public void interactionsArePaged() throws Exception {
        String me = "13914000331";
        storedLogin(me);
        // Twelve other users, mobiles ending 410 to 421, each follow me, so my interactions hold
        // twelve notices.
        for (int i = 0; i < 12; i++) api("139140004" + (10 + i), "Friend/attention", "fuid", id(me));
        AppDriver d = hub(me);
        d.tap("friendMessage_recycler", 1, false);
        d.waitFor(3000);
        RecyclerView rv = (RecyclerView) d.view("interactionMessage_recycler", 0);
        int first = rv.getAdapter().getItemCount();
        rv.scrollToPosition(first - 1);
        // scrollToPosition only requests a layout; measuring and laying out at the current size
        // runs that pass, so the last row is bound and the next page can load.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        d.waitFor(4000);
        assertEquals(11, first);
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void acceptingAJoinRequestJoinsTheGroup() throws Exception {
        String owner = "13914000332", member = "13914000333";
        String created = api(owner, "Group/createGroup", "fuid_arr[]", id(member));
        // Pulls the digits after group_id, quoted or not; (?s) lets .* cross line breaks. For
        // {"data":{"group_id":"42"}} the result is 42; with no match the whole response is kept.
        String group = created.replaceAll("(?s).*\"group_id\":\"?(\\d+).*", "$1");
        // The member adds Bob, which gives the owner the join request found at row 2 of the hub.
        api(member, "Group/addMember", "group_id", group, "fuid_arr[]", bob());
        AppDriver d = hub(owner);
        d.tap("friendMessage_recycler", 2, false);
        // normalDialog_right accepts the request.
        d.tap("normalDialog_right", 0, false);
        d.waitFor(2000);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        assertTrue(api(owner, "Group/getGroupInfo", "group_id", group).contains(bob()));
    }

    @Test
    public void aMemberWhoHadNotWrittenSeesAnEarlierGroupMessage() throws Exception {
        String owner = "13914000281", member = "13914000282";
        String created = api(owner, "Group/createGroup", "fuid_arr[]", id(member));
        String group = created.replaceAll("(?s).*\"group_id\":\"?(\\d+).*", "$1");
        home(owner);
        // Sent as the owner into the group before the member ever opens it.
        incoming(TIMConversationType.Group, group, id(owner), "j28 earlier");
        TIMManager.getInstance().logout(null);
        AppDriver d = home(member);
        // The title's left text opens the group list, and row 0 opens the group.
        d.tap("page_title_left_text", 0, false);
        d.waitFor(1000);
        d.tap("groupList_recycler", 0, false);
        d.waitFor(2000);
        assertTrue(d.show(), d.show().contains("j28 earlier"));
    }

    @Test
    public void forwardAWebPageToAGroup() throws Exception {
        String me = "13914000391";
        AppDriver d = chatOf(me, "j39 read https://example.com/j39");
        // The group with Bob is created through the API while the chat is open, so it exists by
        // the time the share list loads.
        String created = api(me, "Group/createGroup", "fuid_arr[]", bob());
        String group = created.replaceAll("(?s).*\"group_id\":\"?(\\d+).*", "$1");
        d.tap("chatItem_text", 0, false);
        // title_right on the web page opens the share panel, where item 5 shares to a group and
        // row 0 of the group list is the new group.
        d.tap("title_right", 0, false);
        d.tap("share_recycler", 5, false);
        d.waitFor(3000);
        d.tap("shareMessageGroupList_recycler", 0, false);
        d.waitFor(1000);
        TIMMessage m = TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getLastMsg();
        String json = new String(((TIMCustomElem) m.getElement(1)).getData(), "UTF-8");
        assertTrue(json, json.contains("\"msg_type\":\"web\"") && json.contains("example.com/j39"));
    }

    @Test
    public void aCustomMessageBecomesTheBubbleOfItsType() throws Exception {
        AppDriver d = home("13914000071");
        // Each call sends a text followed by a custom element, which the chat should draw as a
        // bubble of the given msg_type.
        incoming(TIMConversationType.C2C, bob(), bob(), "[red]", "{\"msg_type\":\"red_packet\",\"leave_msg\":\"Lucky\"}");
        incoming(TIMConversationType.C2C, bob(), bob(), "[loc]", "{\"msg_type\":\"location\",\"location\":\"Park\",\"address\":\"1 Road\"}");
        incoming(TIMConversationType.C2C, bob(), bob(), "[web]", "{\"msg_type\":\"web\",\"title\":\"News\",\"describe\":\"Today\"}");
        d.waitFor(1000);
        d.tap("sessionItem_content", 0, false);
        d.waitFor(2000);
        // Title and description per bubble, in order. The red packet shows its leave_msg over the
        // app's chat_red_packet string, the location its place over the address, and the web page
        // its title over describe.
        String[] want = {"Lucky", d.app().getString(com.zentalix.dofun8.R.string.chat_red_packet), "Park", "1 Road", "News", "Today"};
        // Bubble i is checked against want[2i] and want[2i+1].
        for (int i = 0; i < 3; i++) {
            assertEquals(want[2 * i], ((TextView) d.view("chatItem_customTitle", i)).getText().toString());
            assertEquals(want[2 * i + 1], ((TextView) d.view("chatItem_customDes", i)).getText().toString());
        }
    }
}
