/*
 * Drives the mall and order screens in a Robolectric app session and checks each outcome both on
 * screen and through direct API calls made with the session token. Order fixtures come from the
 * static helpers: order() logs in, fills the cart, adds an address and submits, then pays,
 * confirms or files a return to reach the wanted status, reading ids out of each JSON reply. UI
 * tests call start() first, which stores a login and launches the app. go(), text(), rows() and
 * tapText() then act on the driver kept in field d. The status numbers used here are 1 unpaid, 3
 * paid, 4 received, 5 reviewed, 6 cancelled and 7 after-sales.
 */
package com.zentalix.dofun8.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.httplibrary.LogInterceptor;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Mall and order jobs (issue 17): goods reach the cart as the product page's button puts them there. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends AppTest {
    /**
     * Driver of the running app, set by start(). Every UI helper below needs start() to have run
     * first.
     */
    private AppDriver d;

    /** Calls a mall endpoint with the session's token, as the product page's script does. */
    private static JsonObject mallApi(String path, String... kv) throws Exception {
        // The token comes from the interceptor's shared body map, so the call acts as whichever
        // account was last logged in. The reply body must be a JSON object, or the conversion
        // throws.
        return JsonParser.parseString(post((String) LogInterceptor.bodyMap.get("token"), "/api/" + path, kv)).getAsJsonObject();
    }

    /** An unpaid order of one power bank (89.00 + 8.00 freight); status 3 paid, 4 received, 7 after-sales. */
    private static String order(String phone, int status) throws Exception {
        // Logs in first so that every mallApi call below uses this account's token.
        storedLogin(phone);
        mallApi("Cart/addCart.html", "goods_id", "2", "goods_num", "1");
        String addr = address();
        // The new order id is read from datas.order_id, and an empty mark is sent.
        String id = mallApi("cart/submitOrder.html", "address_id", addr, "mark", "").getAsJsonObject("datas").get("order_id").getAsString();
        // Each step runs only once the previous one has: 3 pays, 4 also confirms receipt, and 7
        // also files a return. Any other value, such as 1, leaves the order unpaid.
        if (status >= 3) {
            // The pay password is written directly before paying, and the same value is then given
            // to paypost with pay_type finance.
            payPwd(phone, "123456");
            mallApi("Payment/paypost.html", "order_id", id, "pay_type", "finance", "pay_pwd", "123456");
        }
        if (status >= 4) mallApi("Order/order_confirm.html", "order_id", id);
        // Status 7 is reached only through 4, because the return is filed on a received order.
        if (status == 7) mallApi("Order/submit_return.html", "order_id", id, "reason", "发错货", "describe", "颜色不对", "imgs", "");
        return id;
    }

    /** The pay password as Setting/setPayPwd leaves it (its SMS step is another area's job). */
    private static void payPwd(String phone, String pwd) throws Exception {
        // Reaches the private field by reflection and sets it on the server's record for that
        // mobile, so no SMS step is needed.
        java.lang.reflect.Field f = server.State.User.class.getDeclaredField("pay_pwd");
        f.setAccessible(true);
        f.set(server().byMobile(phone), pwd);
    }

    private static String address() throws Exception {
        // Saves one fixed address for the logged-in account and returns its id. Its phone has 11
        // digits, unlike the 10-digit one that b4 expects to be refused.
        return mallApi("address/Save.html", "consignee", "张三", "mobile", "13812345678", "province", "北京市",
                "city", "北京市", "district", "东城区", "address", "一号路").getAsJsonObject("datas").get("address_id").getAsString();
    }

    private static int status(String id) throws Exception {
        // Reads the order's status from the server, regardless of what the screen shows.
        return mallApi("Order/detail.html", "order_id", id).getAsJsonObject("datas").get("order_status").getAsInt();
    }

    private void start(String phone) {
        storedLogin(phone);
        d = new AppDriver().launch();
        // Allows 6 s for start-up and then requires the main screen on top, so a failed login
        // stops the test here.
        d.waitFor(6000);
        assertEquals("MainActivity", name());
    }

    private String name() {
        return d.top().getClass().getSimpleName();
    }

    private void go(String id) {
        go(id, 0);
    }

    private void go(String id, int n) {
        // Taps the n-th view with this id and then allows 1.5 s for the screen or request to
        // settle. The false flag is passed to the driver as is.
        d.tap(id, n, false);
        d.waitFor(1500);
    }

    private String text(String id) {
        return ((TextView) d.view(id, 0)).getText().toString();
    }

    private int rows(String id) {
        // Counts adapter items rather than laid-out rows, so items off screen are included.
        return ((RecyclerView) d.view(id, 0)).getAdapter().getItemCount();
    }

    /** Scrolls a list so that row n is laid out on screen. */
    private void scroll(String id, int n) {
        RecyclerView rv = (RecyclerView) d.view(id, 0);
        rv.scrollToPosition(n);
        // Measuring and laying out again at the current size makes the RecyclerView bind the row
        // at n, so views inside that row can then be found and tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
    }

    /** Opens the only order of the account from My → my orders. */
    private void openOrder(String phone) {
        start(phone);
        go("tab_my");
        go("my_order");
        // Taps the first order row, which is the only one when the account has a single order.
        go("itemOrder_orderId");
        assertEquals("OrderDetActivity", name());
    }

    /** Taps the clickable text with these words in the top window (dialog buttons without ids, keypad keys). */
    private void tapText(String words) {
        // Polls up to 20 more times at 500 ms each, about 10 s, for the text to appear before
        // throwing IllegalArgumentException.
        View v = findText(d.topWindow(), words);
        for (int i = 0; v == null && i < 20; i++) {
            d.waitFor(500);
            v = findText(d.topWindow(), words);
        }
        if (v == null) throw new IllegalArgumentException("no " + words);
        // performClick runs the click listener directly, and then 1.5 s is left for its effect.
        v.performClick();
        d.waitFor(1500);
    }

    private static View findText(View v, String words) {
        // Searches depth first. A view matches only if it is a clickable TextView with exactly
        // these words, so plain labels with the same text are passed over.
        if (v instanceof TextView && words.equals(((TextView) v).getText().toString()) && v.isClickable()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), words);
            if (f != null) return f;
        }
        return null;
    }

    private static String toast() {
        // Returns the text of the latest toast in this test, or null when there was none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void b1MallHomeListsTheSeedGoods() {
        start("13917000001");
        go("tab_mall");
        // Requires at least eight listed goods. Row 1 is then opened as a web product page whose
        // url carries the goods detail API path.
        assertTrue(rows("mall_recycler") >= 8);
        go("mall_recycler", 1);
        assertEquals("WebViewStandardActivity", name());
        assertTrue(d.top().getIntent().getStringExtra("url").contains("/api/Goods/detail.html?id="));
    }

    @Test
    public void b2SearchFindsGoodsByName() {
        start("13917000002");
        go("tab_mall");
        go("mall_search");
        EditText box = (EditText) d.view("mallSearch_search", 0);
        // Firing the search action on the empty box still lists one result, and the same count is
        // expected after typing a goods name.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(1500);
        assertEquals(1, rows("mallSearch_recycler"));
        d.type("mallSearch_search", 0, "咖啡");
        d.waitFor(1500);
        assertEquals(1, rows("mallSearch_recycler"));
        // Setting another name and then clearing the box must empty the list, so the cleared text,
        // not the earlier query, decides the result.
        box.setText("耳机");
        box.setText("");
        d.waitFor(1500);
        assertEquals(0, rows("mallSearch_recycler"));
    }

    @Test
    public void b3CartChecksOutIntoAnUnpaidOrder() throws Exception {
        // The cart is filled through the API before the app starts, so the cart screen has a line
        // to settle.
        storedLogin("13917000003");
        mallApi("Cart/addCart.html", "goods_id", "2", "goods_num", "1");
        start("13917000003");
        go("tab_mall");
        go("mall_shoppingCart");
        assertEquals("ShoppingCartActivity", name());
        go("shoppingCart_settlement");
        assertEquals("OrderConfirmActivity", name());
        // The address is created after the confirm screen opens, so choosing it from the empty
        // header must load the fresh list.
        address();
        go("orderConfirmHead_empty");
        go("shipping_address_recycler");
        assertEquals("张三", text("orderConfirmHead_locationName"));
        // The total includes freight: 89.00 + 8.00 = 97.00.
        assertTrue(text("orderConfirm_price").contains("97"));
        go("orderConfirm_settlement");
        assertEquals("OrderDetActivity", name());
        // One order listed under status 1 shows that the new order is unpaid.
        assertEquals(1, mallApi("Order/lists.html", "status", "1").getAsJsonArray("datas").size());
    }

    @Test
    public void b4AddressIsAddedAfterAWrongPhoneAndDeleted() throws Exception {
        start("13917000004");
        go("tab_my");
        go("my_shipping_address");
        go("shipping_address_add");
        d.type("address_edit_name", 0, "李四");
        // This phone has only ten digits, so saving must keep the edit screen open and store no
        // address.
        d.type("address_edit_phone", 0, "1381234567");
        d.type("address_edit_street", 0, "二号路");
        go("address_edit_province");
        // Confirms the region picker through the button labelled with this string resource. The
        // button has no id, so it is found by its text.
        tapText(d.top().getString(com.zentalix.dofun8.R.string.modifyPass_confirm));
        go("shipping_address_save");
        assertEquals("ShippingAddressEditActivity", name());
        assertEquals(0, mallApi("address/lists.html").getAsJsonObject("datas").getAsJsonArray("list").size());
        d.type("address_edit_phone", 0, "13812345678");
        go("shipping_address_save");
        assertEquals("ShippingAddressActivity", name());
        assertEquals(1, mallApi("address/lists.html").getAsJsonObject("datas").getAsJsonArray("list").size());
        // Deleting asks for confirmation, and the right dialog button accepts it.
        go("itemShippingAddress_delete");
        go("normalDialog_right");
        assertEquals(0, mallApi("address/lists.html").getAsJsonObject("datas").getAsJsonArray("list").size());
    }

    @Test
    public void b5MallMessagesListOrderNewsAndNotices() throws Exception {
        // A paid order yields three message rows, and tapping the first opens logistics.
        order("13917000005", 3);
        start("13917000005");
        go("tab_mall");
        go("mall_message");
        assertEquals(3, rows("mallMessage_recycler"));
        d.tap("mallMessage_recycler", 0, false);
        d.waitFor(1500);
        assertEquals("LogisticsInformationActivity", name());
    }

    @Test
    public void b6b8OrderIsCancelledFromTheList() throws Exception {
        String id = order("13917000006", 1);
        start("13917000006");
        go("tab_my");
        go("my_order");
        // Switching tabs back and forth four times checks that repeated loads do not stack
        // duplicate rows.
        View all = d.view("All", 0), unpaid = d.view("Pending payment", 0);
        unpaid.performClick();
        all.performClick();
        unpaid.performClick();
        all.performClick();
        d.waitFor(1500);
        // Every order fragment whose type argument is below 2 must hold exactly one model, the
        // single unpaid order.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) d.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zentalix.dofun8.fragment.my.OrderFragment && f.getArguments().getInt("type") < 2) assertEquals(1, ((com.zentalix.dofun8.fragment.my.OrderFragment) f).getModels().size());
        }
        // The second right button on an unpaid row cancels the order. After confirming, the server
        // reports status 6.
        go("itemOrder_rightTwoBtn");
        go("normalDialog_right");
        assertEquals(6, status(id));
    }

    @Test
    public void b7OrderIsPaidFromTheWalletWithThePayPassword() throws Exception {
        String id = order("13917000007", 1);
        // The password is changed after order() set 123456, so only 654321 can pay.
        payPwd("13917000007", "654321");
        openOrder("13917000007");
        go("orderDet_rightBtn");
        go("payPass_payType");
        // Pay type item 1 is tried first. After the digits, the loading dialog must be gone and
        // the order still at status 1; only item 0 then moves it to 3.
        go("popupDialog_item", 1);
        for (char c : "654321".toCharArray()) tapText(String.valueOf(c));
        assertTrue(d.find("dialogLoading_label").isEmpty());
        assertEquals(1, status(id));
        go("orderDet_rightBtn");
        go("payPass_payType");
        go("popupDialog_item", 0);
        for (char c : "654321".toCharArray()) tapText(String.valueOf(c));
        assertEquals(3, status(id));
        // 903.00 equals 1000.00 less the 97.00 order total.
        assertEquals("903.00", server().byMobile("13917000007").money);
    }

    @Test
    public void b8ReceiptIsConfirmedThenTheOrderDeleted() throws Exception {
        String id = order("13917000008", 3);
        openOrder("13917000008");
        // On a paid order the right button confirms receipt, giving status 4. On the received
        // order the left button deletes it, leaving the status-0 list empty.
        go("orderDet_rightBtn");
        go("normalDialog_right");
        assertEquals(4, status(id));
        go("orderDet_leftBtn");
        go("normalDialog_right");
        assertEquals(0, mallApi("Order/lists.html", "status", "0").getAsJsonArray("datas").size());
    }

    @Test
    public void b9DeliveryIsTrackedFromTheList() throws Exception {
        order("13917000009", 3);
        start("13917000009");
        go("tab_my");
        go("my_order");
        go("itemOrder_rightTwoBtn");
        assertEquals("LogisticsInformationActivity", name());
        // Three items are listed; setting one aside leaves two tracking entries.
        assertEquals(2, rows("logisticsInfo_recycler") - 1);
    }

    @Test
    public void b10AfterSalesNeedsADescriptionThenIsFiled() throws Exception {
        String id = order("13917000010", 4);
        openOrder("13917000010");
        go("orderDet_rightTwoBtn");
        assertEquals("AfterSalesApplyActivity", name());
        go("afterSalesApplyFoot_applyCause");
        // Picks cause item 1 and submits with no description. The screen stays, the hint string
        // comes back as a toast, and the status is still 4.
        d.tap("popupListDialog_list", 1, false);
        go("afterSalesApply_submission");
        assertEquals("AfterSalesApplyActivity", name());
        assertEquals(d.top().getString(com.zentalix.dofun8.R.string.after_sales_describe_hint), toast());
        assertEquals(4, status(id));
        // Writes an 8 by 8 PNG to the cache so that the image picker can be answered with a real
        // file uri.
        File png = new File(d.app().getCacheDir(), "pick.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        go("itemGridImage_image");
        // Answers the picker, launched by tapping the image cell, with that file.
        d.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Blank spaces count as no description, so the status must still be 4 after submitting.
        d.type("orderConfirmFoot_remarkEdit", 0, "  ");
        go("afterSalesApply_submission");
        assertEquals(4, status(id));
        d.type("orderConfirmFoot_remarkEdit", 0, "有划痕");
        go("afterSalesApply_submission");
        assertEquals(7, status(id));
        // The return record must count the one attached image.
        assertTrue(mallApi("Order/return_goods_info.html", "order_id", id).toString().contains("1张"));
    }

    @Test
    public void b11AfterSalesCaseShowsItsStateAndOpensServiceChat() throws Exception {
        order("13917000011", 7);
        openOrder("13917000011");
        go("orderDet_rightBtn");
        assertEquals("AfterSalesDetailsActivity", name());
        go("afterSalesDet_callServer");
        assertEquals("ChatActivity", name());
        // The chat must open with the account looked up by that mobile, passed as the sessionId
        // extra.
        assertEquals(server().byMobile("4008000000").id, d.top().getIntent().getStringExtra("sessionId"));
    }

    @Test
    public void b12ReviewNeedsTextThenIsSaved() throws Exception {
        String id = order("13917000012", 4);
        openOrder("13917000012");
        // On a received order the right button opens the review. Submitting empty shows the
        // content hint and keeps status 4, while text plus the anonymous option moves the order to
        // 5.
        go("orderDet_rightBtn");
        assertEquals("ShareOrderActivity", name());
        go("shareOrder_submit");
        assertEquals(d.top().getString(com.zentalix.dofun8.R.string.share_order_content_hint), toast());
        assertEquals(4, status(id));
        d.type("orderConfirmFoot_remarkEdit", 0, "很好用");
        go("shareOrder_anonymous");
        go("shareOrder_submit");
        assertEquals(5, status(id));
    }

    @Test
    public void cartTotalsFollowSelectionAndNothingSelectedStays() throws Exception {
        // Before the screen opens, the cart holds goods 2 once and goods 3 twice.
        storedLogin("13917000020");
        mallApi("Cart/addCart.html", "goods_id", "2", "goods_num", "1");
        mallApi("Cart/addCart.html", "goods_id", "3", "goods_num", "2");
        start("13917000020");
        go("tab_mall");
        go("mall_shoppingCart");
        // Trace: plus on row 0 adds 89.00, taking 128.80 to 217.80. After that row's field is
        // blanked, plus still adds 89.00 to give 306.80, so the empty text does not reset the
        // count.
        assertEquals("128.80", text("shoppingCart_price"));
        go("itemShoppingCart_plus");
        assertEquals("217.80", text("shoppingCart_price"));
        // Scrolling to row 2 reaches the recommendations. Opening one and coming back must leave
        // the total unchanged.
        scroll("shoppingCart_recycler", 2);
        go("shoppingCartRecommend_recycler");
        d.back();
        d.waitFor(1500);
        scroll("shoppingCart_recycler", 0);
        assertEquals("217.80", text("shoppingCart_price"));
        d.type("itemShoppingCart_num", 0, "");
        go("itemShoppingCart_plus");
        assertEquals("306.80", text("shoppingCart_price"));
        // Here select-all turns every line off, giving 0.00, and settlement then stays on the cart
        // screen.
        go("shoppingCart_selectAll");
        assertEquals("0.00", text("shoppingCart_price"));
        go("shoppingCart_settlement");
        assertEquals("ShoppingCartActivity", name());
        // Selecting row 1 alone gives 39.80, that line's total.
        d.tap("itemShoppingCart_select", 1, false);
        assertEquals("39.80", text("shoppingCart_price"));
    }

    @Test
    public void orderButtonsFollowTheStatus() throws Exception {
        // Creates three orders, oldest first, at statuses 1, 4 and 7.
        order("13917000021", 1);
        order("13917000021", 4);
        order("13917000021", 7);
        start("13917000021");
        go("tab_my");
        go("my_order");
        String[] right = new String[3];
        for (int i = 0; i < 3; i++) {
            RecyclerView rv = (RecyclerView) d.view("order_recycler", 0);
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            // Each row is bound by scrolling and laying out again before its right button is read.
            right[i] = ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(com.zentalix.dofun8.R.id.itemOrder_rightBtn)).getText().toString();
        }
        // Rows come newest first: status 7 shows View details, 4 shows Review and 1 shows Pay now.
        assertEquals("[View details, Review, Pay now]", java.util.Arrays.toString(right));
    }

    @Test
    public void unpaidOrderCountsDown() throws Exception {
        order("13917000022", 1);
        openOrder("13917000022");
        String first = text("orderDetHead_countDownTime");
        // The countdown text must end with the order-invalid string, and after 3 s it must have
        // changed.
        assertTrue(first, first.endsWith(d.top().getString(com.zentalix.dofun8.R.string.order_invalid)));
        d.waitFor(3000);
        assertTrue(!first.equals(text("orderDetHead_countDownTime")));
    }
}
