/*
 * Runs each My-area job through the app's screens and checks the result on the server's user
 * record, the driver's toast log or stored preferences. my() logs in, sets a nickname, launches
 * the app and opens the My tab, keeping the user in field u. Most helpers and asserts read u, so
 * my() or a helper built on it (wallet, security) must run first. Private user fields such as
 * passwords are read or written by reflection. SMS codes are taken from the server's code map
 * after the get-code button is tapped.
 */
package com.zentalix.dofun8.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.yx.base.utils.FmtMicrometer;
import com.yx.httplibrary.LogInterceptor;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import server.State;

/** The "My" area jobs through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest extends AppTest {
    /**
     * User record of the current test, set by my(). Tests assert directly on its fields after
     * screen actions.
     */
    private State.User u;

    /** Logged in, on the My tab. */
    private AppDriver my(String mobile) {
        u = storedLogin(mobile);
        // The nickname uses the last four digits, so 13900016001 gives Nick6001.
        u.nick_name = "Nick" + mobile.substring(7);
        AppDriver d = new AppDriver().launch();
        d.waitFor(5000);
        d.tap("tab_my", 0, false);
        d.waitFor(1500);
        return d;
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id, 0)).getText().toString();
    }

    private static String secret(State.User u, String name) throws Exception {
        // Reads a private field by name, for values such as pwd and pay_pwd.
        java.lang.reflect.Field f = State.User.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(u);
    }

    private String toast(AppDriver d) {
        java.util.List<String> log = d.takeLog();
        // Returns the last logged message, or an empty string when there is none. The asserts show
        // that entries start with "toast: ".
        return log.isEmpty() ? "" : log.get(log.size() - 1);
    }

    private String sms(AppDriver d, String getCode) {
        d.tap(getCode, 0, false);
        d.waitFor(1500);
        // The code is read from the server's map under u's mobile, so u must already be set.
        return server().smsCodes.get(u.mobile);
    }

    /** On a pay-password screen (its view ids start with the prefix): an SMS code, the password twice, OK; the password the server keeps. */
    private String newPayPassword(AppDriver d, String prefix, String password) throws Exception {
        // Order matters: the code is requested and typed before both passwords and OK. The private
        // pay_pwd field is returned afterwards.
        d.type(prefix + "_code", 0, sms(d, prefix + "_getCode"));
        d.type(prefix + "_pass", 0, password);
        d.type(prefix + "_repass", 0, password);
        d.tap(prefix + "_confirm", 0, false);
        d.waitFor(1500);
        return secret(u, "pay_pwd");
    }

    private AppDriver wallet(String mobile) {
        State.User x = storedLogin(mobile);
        // Certified, with a pay password and a 88.50 balance, so My account opens the wallet. my()
        // logs the same mobile in again, and later asserts on u see these values.
        x.is_cert = "1";
        x.is_pay_pwd = "1";
        x.money = "88.50";
        AppDriver d = my(mobile);
        d.tap("my_account", 0, false);
        d.waitFor(1500);
        return d;
    }

    @Test
    public void profileSummaryShowsTheServersProfile() {
        AppDriver d = my("13900016001");
        assertEquals("Nick6001", text(d, "my_name"));
        // The app is left while the tab reloads (back from Settings): the reply comes after the tab is gone.
        synchronized (server()) {
            d.tap("my_setting", 0, false);
            d.back();
            d.back();
        }
        d.waitFor(1500);
    }

    @Test
    public void editNicknameIsSaved() {
        AppDriver d = my("13900016002");
        d.tap("my_name", 0, false);
        assertEquals("InfoActivity", d.top().getClass().getSimpleName());
        // An empty name is refused with the name tip, and Renamed is then stored on the user.
        d.type("info_name", 0, "");
        d.tap("title_right", 0, false);
        assertTrue(toast(d).contains(d.top().getString(com.zentalix.dofun8.R.string.info_nametips)));
        d.type("info_name", 0, "Renamed");
        d.tap("title_right", 0, false);
        d.waitFor(1500);
        assertEquals("Renamed", u.nick_name);
    }

    @Test
    public void realNameIsCertified() {
        AppDriver d = my("13900016008");
        d.tap("my_account", 0, false);
        assertEquals("AuthenticationActivity", d.top().getClass().getSimpleName());
        // Confirming with empty fields only shows a toast.
        d.tap("authentication_confirm", 0, false);
        assertTrue(toast(d).startsWith("toast: "));
        d.type("authentication_name", 0, "张三");
        d.type("authentication_idCard", 0, "11010519491231002X");
        d.tap("authentication_confirm", 0, false);
        d.waitFor(1500);
        assertEquals("1", u.is_cert);
    }

    @Test
    public void payPasswordIsSetWithAnSmsCode() throws Exception {
        // Being certified sends My account to pay-password setup, whereas in realNameIsCertified
        // it opens certification.
        storedLogin("13900016009").is_cert = "1";
        AppDriver d = my("13900016009");
        d.tap("my_account", 0, false);
        assertEquals("SetPayPassActivity", d.top().getClass().getSimpleName());
        assertEquals("135790", newPayPassword(d, "setPayPass", "135790"));
    }

    @Test
    public void walletShowsTheBalance() {
        AppDriver d = wallet("13900016011");
        assertEquals("MyAccountActivity", d.top().getClass().getSimpleName());
        assertEquals("88.50", text(d, "myAccount_remainder"));
    }

    @Test
    public void withdrawalLowersTheBalance() throws Exception {
        AppDriver d = wallet("13900016012");
        // Puts a known pay password on the record so the keypad entry below matches it.
        java.lang.reflect.Field f = State.User.class.getDeclaredField("pay_pwd");
        f.setAccessible(true);
        f.set(u, "246810");
        d.tap("myAccount_withdrawal", 0, false);
        d.waitFor(1000);
        // Next with empty fields stays on the withdrawal screen and shows a toast.
        d.tap("withdrawal_next", 0, false);
        assertEquals("WithdrawalActivity", d.top().getClass().getSimpleName());
        assertTrue(toast(d).startsWith("toast: "));
        d.type("withdrawal_alpayAccount", 0, "pay@example.com");
        d.type("withdrawal_name", 0, "张三");
        d.type("withdrawal_money", 0, "10");
        d.tap("withdrawal_next", 0, false);
        // Keypad keys are matched by their text in the grid and clicked in the password's order.
        ViewGroup keys = (ViewGroup) d.view("keyboard_grid", 0);
        for (char c : "246810".toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View k = keys.getChildAt(i);
                if (k instanceof TextView && ((TextView) k).getText().toString().equals(String.valueOf(c))) k.performClick();
            }
        }
        d.waitFor(1500);
        // 88.50 - 10 = 78.50.
        assertEquals("78.50", u.money);
    }

    @Test
    public void recordsAllIncomeExpenseTabs() {
        State.User x = storedLogin("13900016013");
        // Two deals are added. The all tab shows three records, so one was already there, and the
        // income tab shows two.
        State.deal(x, "红包", new BigDecimal("5"), "成功");
        State.deal(x, "提现", new BigDecimal("-3"), "处理中");
        AppDriver d = wallet("13900016013");
        d.tap("myAccount_transactionRecord", 0, false);
        d.waitFor(2000);
        assertEquals(3, rows(d, 0));
        assertEquals(2, rows(d, 1));
    }

    /** Records on tab n (0 all, 1 income, 2 expense), the load-more footer left out. */
    private static int rows(AppDriver d, int n) {
        // Reads the n-th view with this id, one for each tab page.
        return ((RecyclerView) d.view("transactionRecord_recycler", n)).getAdapter().getItemCount() - 1;
    }

    private AppDriver security(String mobile) {
        AppDriver d = my(mobile);
        d.tap("my_setting", 0, false);
        d.tap("setting_security", 0, false);
        return d;
    }

    @Test
    public void loginPasswordChangesThenLoginShows() throws Exception {
        AppDriver d = security("13900016016");
        d.tap("security_changLoginPass", 0, false);
        String code = sms(d, "modifyPass_getCode");
        d.type("modifyPass_code", 0, code);
        d.type("modifyPass_password", 0, "abc12345");
        d.type("modifyPass_confirmPassword", 0, "abc12399");
        d.tap("modifyPass_confirm", 0, false);
        // A mismatched confirmation shows one error view. Once the passwords match, the new one is
        // stored and the app goes to password login.
        assertEquals(1, d.find("modifyPass_passwordError").size());
        d.type("modifyPass_confirmPassword", 0, "abc12345");
        d.tap("modifyPass_confirm", 0, false);
        d.waitFor(1500);
        assertEquals("abc12345", secret(u, "pwd"));
        assertEquals("PasswordLoginActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void smsLoginBanIsSwitchedOn() {
        AppDriver d = security("13900016017");
        d.tap("security_banSmsLogin", 0, false);
        // The right dialog button agrees to the ban.
        d.tap("normalDialog_right", 0, false);
        d.waitFor(1500);
        assertEquals("1", u.ban_login_sms);
    }

    @Test
    public void englishIsChosenAndSentWithRequests() {
        AppDriver d = my("13900016020");
        d.tap("my_setting", 0, false);
        d.tap("setting_languageSelect", 0, false);
        // Item 1 of the language popup is English, as the asserts on the lang body field and the
        // Me tab label show.
        d.tap("popupDialog_item", 1, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(2000);
        assertEquals("en", LogInterceptor.bodyMap.get("lang"));
        assertEquals("Me", text(d, "tab_my"));
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() {
        AppDriver d = my("13900016022");
        d.tap("my_setting", 0, false);
        d.tap("setting_confirm", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(1500);
        assertEquals("LoginActivity", d.top().getClass().getSimpleName());
        // Logout leaves an empty token in preferences.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    private static void keys(AppDriver d, String digits) {
        // Taps each digit as a view id.
        for (char c : digits.toCharArray()) d.tap(String.valueOf(c), 0, false);
    }

    @Test
    public void qrCardShowsTheServersImage() {
        AppDriver d = my("13900016003");
        d.tap("my_qrcode", 0, false);
        d.waitFor(3000);
        assertEquals("Nick6003", text(d, "myQRCode_name"));
        // The card must show the nickname and a non-null QR image.
        assertTrue(((android.widget.ImageView) d.view("myQRCode_qrcode", 0)).getDrawable() != null);
    }

    @Test
    public void ownPostIsDeleted() throws Exception {
        storedLogin("13900016005");
        // The post is created through the API before launch so that My posts lists it.
        post((String) LogInterceptor.bodyMap.get("token"), "/index.php?s=Publish/addMoment", "content", "要删除的动态");
        AppDriver d = my("13900016005");
        d.tap("my_issueRl", 0, false);
        d.waitFor(2500);
        d.tap("itemRecommended_delete", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(2000);
        // No posts may remain for the user after deletion. The title button then opens the compose
        // screen.
        assertEquals(0, State.postsBy.apply(u, u.id).size());
        d.tap("title_right", 0, false);
        assertEquals("IssueMoodActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void savedPostIsUnsavedResavedAndAuthorFollowed() {
        State.User alice = server().byMobile("13900000001");
        // Puts the id of the first post of the account with that mobile into this user's saved
        // set.
        String id = String.valueOf(((java.util.Map<?, ?>) State.postsBy.apply(alice, alice.id).get(0)).get("id"));
        storedLogin("13900016006").collects.add(id);
        AppDriver d = my("13900016006");
        d.tap("my_collection", 0, false);
        d.waitFor(3000);
        // The first tap asks to unsave, which is confirmed. The second tap saves again with no
        // dialog. The follow button's text must then become the already-follow string.
        d.tap("itemRecommended_collection", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(1500);
        assertTrue(!u.collects.contains(id));
        d.tap("itemRecommended_collection", 0, false);
        d.waitFor(1500);
        assertTrue(u.collects.contains(id));
        d.tap("itemRecommended_follow", 0, false);
        d.waitFor(1500);
        assertEquals(d.top().getString(com.zentalix.dofun8.R.string.already_follow), text(d, "itemRecommended_follow"));
    }

    @Test
    public void favouriteGoodsIsRemoved() throws Exception {
        storedLogin("13900016007");
        // Goods 2 is saved through the API, and tapping the star must leave the server's list
        // empty.
        post((String) LogInterceptor.bodyMap.get("token"), "/api/Goods/collect.html", "id", "2");
        AppDriver d = my("13900016007");
        d.tap("my_collection", 0, false);
        d.waitFor(3000);
        d.tap("itemFavoriteCommodity_star", 0, false);
        d.waitFor(2000);
        assertTrue(post((String) LogInterceptor.bodyMap.get("token"), "/api/Goods/collectlist.html").contains("\"datas\":[]"));
    }

    @Test
    public void payPasswordIsResetFromThePaymentPopup() throws Exception {
        AppDriver d = wallet("13900016010");
        d.tap("myAccount_recharge", 0, false);
        d.type("recharge_money", 0, "20");
        // The payment popup's forgot link opens the reset screen, where a new code and password
        // replace pay_pwd.
        d.tap("recharge_submit", 0, false);
        d.tap("payPass_forgetPwd", 0, false);
        assertEquals("ForgetPayPwdActivity", d.top().getClass().getSimpleName());
        assertEquals("975310", newPayPassword(d, "forgetPayPass", "975310"));
    }

    @Test
    public void rechargeIsUnpaidAndTheBalanceStays() {
        AppDriver d = wallet("13900016023");
        d.tap("myAccount_recharge", 0, false);
        d.type("recharge_money", 0, "20");
        d.tap("recharge_submit", 0, false);
        // With no canned payment result, entering the password ends in the failure toast and the
        // balance stays at 88.50.
        keys(d, "123456");
        d.waitFor(2500);
        assertTrue(toast(d).contains(d.top().getString(com.zentalix.dofun8.R.string.recharge_failed)));
        assertEquals("88.50", u.money);
    }

    @Test
    public void aPaidRechargeReachesItsSuccess() {
        AppDriver d = wallet("13900016025");
        d.tap("myAccount_recharge", 0, false);
        d.type("recharge_money", 0, "20");
        d.tap("recharge_submit", 0, false);
        // Sets a canned result for the payment call. The finally block clears it so that later
        // tests see none.
        PayTask.setResultForTest(java.util.Collections.singletonMap("resultStatus", "9000"));
        try {
            keys(d, "123456");
            d.waitFor(2500);
        } finally {
            PayTask.setResultForTest(null);
        }
        assertTrue(toast(d).contains(d.top().getString(com.zentalix.dofun8.R.string.recharge_succ)));
        assertEquals("MyAccountActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void pointsHistoryIsListed() {
        // Records 30 points with a title, and the first row's title must match it.
        State.point(storedLogin("13900016015"), 30, "签到");
        AppDriver d = my("13900016015");
        d.tap("my_integral", 0, false);
        assertEquals("IntegralActivity", d.top().getClass().getSimpleName());
        d.waitFor(2000);
        assertEquals("签到", text(d, "itemIntegral_title"));
    }

    @Test
    public void accountIsFrozenThenUnsealed() {
        AppDriver d = security("13900016018");
        d.tap("security_safetyCenter", 0, false);
        d.tap("safecty_safetyFreeze", 0, false);
        d.tap("freeze_startFreeze", 0, false);
        d.type("freezeStart_phone", 0, "13900000000");
        // A mobile other than the account's shows the phone error.
        d.tap("freeze_next", 0, false);
        assertEquals(View.VISIBLE, d.view("freezeStart_phoneError", 0).getVisibility());
        d.type("freezeStart_phone", 0, "13900016018");
        d.tap("freeze_next", 0, false);
        d.tap("freeze_confirmFreeze", 0, false);
        d.waitFor(1500);
        // Freezing sets the flag to 1 and logs the user out.
        assertEquals("1", u.is_frezze);
        assertEquals("LoginActivity", d.top().getClass().getSimpleName());
        d = security("13900016018");
        // As the frozen account's login left it: switching the SMS-login ban on shows a tip and the switch stays off.
        SPUtils.getInstance().put("is_frezze", "1");
        d.tap("security_banSmsLogin", 0, false);
        assertTrue(toast(d).contains(d.top().getString(com.zentalix.dofun8.R.string.ban_sms_tips)));
        assertFalse(((Switch) d.view("security_banSmsLogin", 0)).isChecked());
        d.tap("security_safetyCenter", 0, false);
        d.tap("safecty_safetyUnsealing", 0, false);
        d.tap("freeze_startFreeze", 0, false);
        // Unsealing repeats the same steps with the account's own mobile and resets the flag to 0.
        d.type("freezeStart_phone", 0, "13900016018");
        d.tap("freeze_next", 0, false);
        d.tap("freeze_confirmFreeze", 0, false);
        d.waitFor(1500);
        assertEquals("0", u.is_frezze);
    }

    @Test
    public void qqIsBoundThenUnbound() {
        AppDriver d = my("13900016019");
        d.tap("my_setting", 0, false);
        d.tap("setting_bindAccount", 0, false);
        // Sign-ins cancelled (QQ, Weibo, WeChat): a message, and each switch goes back off.
        d.tap("bindAcc_qq", 0, false);
        assertEquals("toast: " + d.top().getString(com.zentalix.dofun8.R.string.login_cancel), toast(d));
        d.tap("bindAcc_weibo", 0, false);
        d.tap("bindAcc_weixin", 0, false);
        // Completes the pending sign-in for the third switch with no result.
        d.wechat(null);
        for (String id : new String[]{"bindAcc_qq", "bindAcc_weibo", "bindAcc_weixin"}) assertFalse(((CompoundButton) d.view(id, 0)).isChecked());
        // The property gives the next qq sign-in this openid. The server must then map it to u,
        // and a second tap unbinds it; the finally block clears the property.
        System.setProperty("stub.qq.openid", "qq16019");
        try {
            d.tap("bindAcc_qq", 0, false);
            d.waitFor(1500);
            assertTrue(server().byThird("qq", "qq16019") == u);
            d.tap("bindAcc_qq", 0, false);
            d.waitFor(1500);
            assertEquals("0", u.bind_qq);
            assertTrue(server().byThird("qq", "qq16019") == null);
        } finally {
            System.clearProperty("stub.qq.openid");
        }
    }

    @Test
    public void updateCheckHelpAndVersion() {
        AppDriver d = my("13900016021");
        d.tap("my_setting", 0, false);
        // Checks the version label, then a no-update toast after the check, then that help opens a
        // web page whose url ends in /show/lists.
        assertEquals("V1.0.0", text(d, "setting_version"));
        d.tap("setting_update", 0, false);
        d.waitFor(2500);
        assertEquals("toast: No new version", toast(d));
        d.tap("setting_help_and_feedback", 0, false);
        assertTrue(d.top().getIntent().getStringExtra("url").endsWith("/show/lists"));
    }

    /** Transaction tabs 0/1/2 show all, income (+) and expense (-) deals. */
    @Test
    public void recordTabsMapToDealTypes() {
        State.User x = storedLogin("13900016024");
        State.deal(x, "红包", new BigDecimal("5"), "成功");
        State.deal(x, "提现", new BigDecimal("-3"), "处理中");
        AppDriver d = wallet("13900016024");
        d.tap("myAccount_transactionRecord", 0, false);
        d.waitFor(2500);
        ((android.support.v4.view.ViewPager) d.view("transactionRecord_pager", 0)).setCurrentItem(2);
        d.settle();
        d.waitFor(2500);
        java.util.List<String> money = new java.util.ArrayList<>();
        for (View v : d.find("itemTransactionReacord_money")) money.add(((TextView) v).getText().toString());
        // Trace: the all page shows -3.00, +5.00, +1000.00; the income page +5.00, +1000.00; the
        // expense page -3.00.
        assertEquals(java.util.Arrays.asList("-3.00", "+5.00", "+1000.00", "+5.00", "+1000.00", "-3.00"), money);
    }

    @Test
    public void moneyFormatting() {
        // 1234.567 gives 1,234.56, so the third decimal is dropped rather than rounded up. An
        // empty string gives 0.00, and a double is shown with two decimals.
        assertEquals("1,234.56", FmtMicrometer.fmtMicrometer("1234.567"));
        assertEquals("0.00", FmtMicrometer.fmtMicrometer(""));
        assertEquals("123,456.00", FmtMicrometer.fmtMicrometer(123456.0));
    }
}
