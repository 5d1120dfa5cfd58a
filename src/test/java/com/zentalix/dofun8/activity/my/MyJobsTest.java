package com.zentalix.dofun8.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.yx.base.utils.BigDecimalUtils;
import com.yx.base.utils.FmtMicrometer;
import com.yx.httplibrary.LogInterceptor;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import server.State;

/** The "My" area jobs (A1–A22) through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest extends AppTest {
    private State.User u;

    /** Logged in, on the My tab. */
    private AppDriver my(String mobile) {
        u = storedLogin(mobile);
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
        java.lang.reflect.Field f = State.User.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(u);
    }

    private String toast(AppDriver d) {
        java.util.List<String> log = d.takeLog();
        return log.isEmpty() ? "" : log.get(log.size() - 1);
    }

    private String sms(AppDriver d, String getCode) {
        d.tap(getCode, 0, false);
        d.waitFor(1500);
        return server().smsCodes.get(u.mobile);
    }

    private AppDriver wallet(String mobile) {
        State.User x = storedLogin(mobile);
        x.is_cert = "1";
        x.is_pay_pwd = "1";
        x.money = "88.50";
        AppDriver d = my(mobile);
        d.tap("my_account", 0, false);
        d.waitFor(1500);
        return d;
    }

    @Test
    public void a1ProfileSummaryShowsTheServersProfile() {
        AppDriver d = my("13900016001");
        assertEquals("Nick6001", text(d, "my_name"));
    }

    @Test
    public void a2EditNicknameIsSaved() {
        AppDriver d = my("13900016002");
        d.tap("my_name", 0, false);
        assertEquals("InfoActivity", d.top().getClass().getSimpleName());
        d.type("info_name", 0, "");
        d.tap("title_right", 0, false);
        assertTrue(toast(d).contains(d.top().getString(com.zentalix.dofun8.R.string.info_nametips)));
        d.type("info_name", 0, "Renamed");
        d.tap("title_right", 0, false);
        d.waitFor(1500);
        assertEquals("Renamed", u.nick_name);
    }

    @Test
    public void a8RealNameIsCertified() {
        AppDriver d = my("13900016008");
        d.tap("my_account", 0, false);
        assertEquals("AuthenticationActivity", d.top().getClass().getSimpleName());
        d.tap("authentication_confirm", 0, false);
        assertTrue(toast(d).startsWith("toast: "));
        d.type("authentication_name", 0, "张三");
        d.type("authentication_idCard", 0, "11010519491231002X");
        d.tap("authentication_confirm", 0, false);
        d.waitFor(1500);
        assertEquals("1", u.is_cert);
    }

    @Test
    public void a9PayPasswordIsSetWithAnSmsCode() throws Exception {
        storedLogin("13900016009").is_cert = "1";
        AppDriver d = my("13900016009");
        d.tap("my_account", 0, false);
        assertEquals("SetPayPassActivity", d.top().getClass().getSimpleName());
        String code = sms(d, "setPayPass_getCode");
        d.type("setPayPass_code", 0, code);
        d.type("setPayPass_pass", 0, "135790");
        d.type("setPayPass_repass", 0, "135790");
        d.tap("setPayPass_confirm", 0, false);
        d.waitFor(1500);
        assertEquals("135790", secret(u, "pay_pwd"));
    }

    @Test
    public void a11WalletShowsTheBalance() {
        AppDriver d = wallet("13900016011");
        assertEquals("MyAccountActivity", d.top().getClass().getSimpleName());
        assertEquals("88.50", text(d, "myAccount_remainder"));
    }

    @Test
    public void a12WithdrawalLowersTheBalance() throws Exception {
        AppDriver d = wallet("13900016012");
        java.lang.reflect.Field f = State.User.class.getDeclaredField("pay_pwd");
        f.setAccessible(true);
        f.set(u, "246810");
        d.tap("myAccount_withdrawal", 0, false);
        d.waitFor(1000);
        d.tap("withdrawal_next", 0, false);
        assertEquals("WithdrawalActivity", d.top().getClass().getSimpleName());
        assertTrue(toast(d).startsWith("toast: "));
        d.type("withdrawal_alpayAccount", 0, "pay@example.com");
        d.type("withdrawal_name", 0, "张三");
        d.type("withdrawal_money", 0, "10");
        d.tap("withdrawal_next", 0, false);
        ViewGroup keys = (ViewGroup) d.view("keyboard_grid", 0);
        for (char c : "246810".toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View k = keys.getChildAt(i);
                if (k instanceof TextView && ((TextView) k).getText().toString().equals(String.valueOf(c))) k.performClick();
            }
        }
        d.waitFor(1500);
        assertEquals("78.50", u.money);
    }

    @Test
    public void a13RecordsAllIncomeExpenseTabs() {
        State.User x = storedLogin("13900016013");
        State.deal(x, "红包", new BigDecimal("5"), "成功");
        State.deal(x, "提现", new BigDecimal("-3"), "处理中");
        AppDriver d = wallet("13900016013");
        d.tap("myAccount_transactionRecord", 0, false);
        d.waitFor(2000);
        assertEquals(2, rows(d, 0));
        assertEquals(1, rows(d, 1));
    }

    /** Records on tab n (0 all, 1 income, 2 expense), the load-more footer left out. */
    private static int rows(AppDriver d, int n) {
        return ((RecyclerView) d.view("transactionRecord_recycler", n)).getAdapter().getItemCount() - 1;
    }

    private AppDriver security(String mobile) {
        AppDriver d = my(mobile);
        d.tap("my_setting", 0, false);
        d.tap("setting_security", 0, false);
        return d;
    }

    @Test
    public void a16LoginPasswordChangesThenLoginShows() throws Exception {
        AppDriver d = security("13900016016");
        d.tap("security_changLoginPass", 0, false);
        String code = sms(d, "modifyPass_getCode");
        d.type("modifyPass_code", 0, code);
        d.type("modifyPass_password", 0, "abc12345");
        d.type("modifyPass_confirmPassword", 0, "abc12399");
        d.tap("modifyPass_confirm", 0, false);
        assertEquals(1, d.find("modifyPass_passwordError").size());
        d.type("modifyPass_confirmPassword", 0, "abc12345");
        d.tap("modifyPass_confirm", 0, false);
        d.waitFor(1500);
        assertEquals("abc12345", secret(u, "pwd"));
        assertEquals("PasswordLoginActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void a17SmsLoginBanIsSwitchedOn() {
        AppDriver d = security("13900016017");
        d.tap("security_banSmsLogin", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(1500);
        assertEquals("1", u.ban_login_sms);
    }

    @Test
    public void a20EnglishIsChosenAndSentWithRequests() {
        AppDriver d = my("13900016020");
        d.tap("my_setting", 0, false);
        d.tap("setting_languageSelect", 0, false);
        d.tap("popupDialog_item", 1, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(2000);
        assertEquals("en", LogInterceptor.bodyMap.get("lang"));
        assertEquals("Me", text(d, "tab_my"));
    }

    @Test
    public void a22LogoutClearsTheSessionAndShowsLogin() {
        AppDriver d = my("13900016022");
        d.tap("my_setting", 0, false);
        d.tap("setting_confirm", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.waitFor(1500);
        assertEquals("LoginActivity", d.top().getClass().getSimpleName());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void moneyFormatting() {
        assertEquals("1,234.56", FmtMicrometer.fmtMicrometer("1234.567"));
        assertEquals("0.00", FmtMicrometer.fmtMicrometer(""));
        assertEquals("123,456.00", FmtMicrometer.fmtMicrometer(123456.0));
        assertEquals(0.3, BigDecimalUtils.add(0.1, 0.2), 0);
        assertEquals(7.5, BigDecimalUtils.multiply(2.5, 3), 0);
    }
}
