/*
 * Robolectric tests of signing in: a stored session, SMS code, password, Weibo, WeChat and QQ
 * logins, binding a phone, resetting a password and the form's checks. Each test reaches
 * LoginActivity by launching without a token, or MainActivity with a stored one, and fills fields
 * by id through one AppDriver. SMS codes are read back from server().smsCodes, and the server's
 * private user fields are read and written by reflection. assertLoggedIn checks one login in four
 * places: the screen, the stored token's owner on the server, the HTTP body token and the IM user.
 * After each test the login properties and the stored token are cleared, so the next launch starts
 * logged out.
 */
package com.zentalix.dofun8.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.imsdk.TIMManager;
import com.yx.httplibrary.LogInterceptor;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;
import com.zentalix.dofun8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver d = new AppDriver();

    /**
     * Clearing the token makes the next launch show LoginActivity, which toLogin asserts.
     */
    @After
    public void clearStandIns() {
        System.clearProperty("stub.qq.openid");
        System.clearProperty("stub.weibo.uid");
        SPUtils.getInstance().remove("token");
    }

    private String top() {
        return d.top().getClass().getSimpleName();
    }

    private String text(String id) {
        return ((TextView) d.view(id, 0)).getText().toString();
    }

    /** From the launcher to the SMS login screen. */
    private void toLogin() {
        d.launch().waitFor(3500);
        assertEquals("LoginActivity", top());
    }

    /** Asks for a code on the screen's fields and types the one the server logged. */
    private void smsCode(String prefix, String phone) {
        // The prefix builds the screen's ids, e.g. "login" gives login_phone, login_getCode and
        // login_code. The wait lets the code request reach the server before smsCodes is read;
        // nothing is there if none was sent.
        d.type(prefix + "_phone", 0, phone);
        d.tap(prefix + "_getCode", 0, false);
        d.waitFor(500);
        d.type(prefix + "_code", 0, server().smsCodes.get(phone));
    }

    /** The server keeps passwords and third-party ids to itself: read and set them as it does. */
    @SuppressWarnings("unchecked")
    private static <T> T field(State.User u, String name) {
        // A reflection failure becomes an AssertionError, so the test fails rather than erroring.
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the value.
        try {
            java.lang.reflect.Field f = State.User.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(u);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setPwd(State.User u, String pwd) throws Exception {
        java.lang.reflect.Field f = State.User.class.getDeclaredField("pwd");
        f.setAccessible(true);
        f.set(u, pwd);
    }

    private static java.util.Map<String, String> third(State.User u) {
        // Field.get returns the user's own map, so a put on it changes what the server holds.
        return field(u, "third");
    }

    private String str(int id) {
        return d.app().getString(id);
    }

    private void assertLoggedIn(State.User u) {
        assertEquals("MainActivity", top());
        // The token stored on the device must map to this user on the server, be the token the
        // HTTP interceptor sends, and the IM login must be under the same id.
        String token = SPUtils.getInstance().getString("token");
        assertEquals(u.id, server().tokens.get(token));
        assertEquals(token, LogInterceptor.bodyMap.get("token"));
        assertEquals(u.id, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void storedSessionSkipsLoginAndSignsInToIm() {
        State.User u = storedLogin("13811110001");
        d.launch().waitFor(4000);
        assertLoggedIn(u);
        // A stored session also keeps the account value.
        assertEquals(u.account, SPUtils.getInstance().getString("account"));
    }

    @Test
    public void smsCodeLogsInANewPhone() {
        toLogin();
        // Before any action the main button carries the account_login label.
        assertEquals(str(R.string.account_login), text("login_login"));
        smsCode("login", "13811110002");
        d.tap("login_login", 0, false);
        d.waitFor(2000);
        assertLoggedIn(server().byMobile("13811110002"));
    }

    @Test
    public void passwordLogin() throws Exception {
        setPwd(server().newUser("13811110003"), "secret3");
        toLogin();
        d.tap("login_passwordLogin", 0, false);
        d.type("passlogin_phone", 0, "13811110003");
        // The password goes in the passlogin_code field.
        d.type("passlogin_code", 0, "secret3");
        d.tap("passlogin_login", 0, false);
        d.waitFor(2000);
        assertLoggedIn(server().byMobile("13811110003"));
    }

    @Test
    public void weiboIdBoundBeforeLogsIn() {
        State.User u = server().newUser("13811110004");
        // The Weibo id is bound on the server first, so the Weibo login goes straight in.
        third(u).put("weibo", "wb-4");
        System.setProperty("stub.weibo.uid", "wb-4");
        toLogin();
        d.tap("login_wbLogin", 0, false);
        d.waitFor(2000);
        assertLoggedIn(u);
    }

    @Test
    public void weChatCancelledThenGrantedWithABoundCodeLogsIn() {
        State.User u = server().newUser("13811110010");
        third(u).put("wechat", "wx-10");
        toLogin();
        d.tap("login_wxLogin", 0, false);
        // A null code acts as a refused grant: the wxlogin_error toast, and no change of screen.
        d.wechat(null);
        assertEquals(str(R.string.wxlogin_error), ShadowToast.getTextOfLatestToast());
        assertEquals("LoginActivity", top());
        d.tap("login_wxLogin", 0, false);
        d.wechat("wx-10");
        d.waitFor(2000);
        assertLoggedIn(u);
    }

    @Test
    public void newQqIdBindsAPhoneThenLogsIn() {
        System.setProperty("stub.qq.openid", "qq-5");
        toLogin();
        d.tap("login_qqLogin", 0, false);
        d.waitFor(1000);
        // An unbound QQ id leads to binding a phone, after which the QQ id is recorded on that
        // user.
        assertEquals("BindPhoneActivity", top());
        smsCode("bindPhone", "13811110005");
        d.tap("bindPhone_login", 0, false);
        d.waitFor(2000);
        State.User u = server().byMobile("13811110005");
        assertEquals("qq-5", third(u).get("qq"));
        assertLoggedIn(u);
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        server().newUser("13811110006");
        toLogin();
        d.tap("login_passwordLogin", 0, false);
        d.tap("passlogin_forgetpass", 0, false);
        assertEquals("ForgetPassActivity", top());
        smsCode("forgetPass", "13811110006");
        d.type("forgetPass_password", 0, "newpass6");
        d.type("forgetPass_confirmPassword", 0, "newpass6");
        d.tap("forgetPass_confirm", 0, false);
        d.waitFor(1000);
        // A successful reset returns to password login, and the server holds the new password.
        assertEquals("PasswordLoginActivity", top());
        assertEquals("newpass6", field(server().byMobile("13811110006"), "pwd"));
    }

    @Test
    public void formChecksShowTheirMessagesAndSendNothing() {
        toLogin();
        d.tap("login_login", 0, false);
        assertEquals(str(R.string.login_nocode_tips), ShadowToast.getTextOfLatestToast());
        // Ten digits are refused with login_phone_tips, and no code is sent for them.
        d.type("login_phone", 0, "1381111000");
        d.tap("login_getCode", 0, false);
        d.waitFor(500);
        assertEquals(str(R.string.login_phone_tips), ShadowToast.getTextOfLatestToast());
        assertNull(server().smsCodes.get("1381111000"));
        smsCode("login", "13811110007");
        // A five-digit code is refused before any request.
        d.type("login_code", 0, "12345");
        d.tap("login_login", 0, false);
        assertEquals(str(R.string.login_code_tips), ShadowToast.getTextOfLatestToast());

        d.tap("login_passwordLogin", 0, false);
        d.type("passlogin_phone", 0, "13811110007");
        d.type("passlogin_code", 0, "12345");
        d.tap("passlogin_login", 0, false);
        assertEquals(str(R.string.passlogin_passtips), ShadowToast.getTextOfLatestToast());
        d.tap("passlogin_forgetpass", 0, false);
        smsCode("forgetPass", "13811110007");
        d.type("forgetPass_password", 0, "abcde");
        d.tap("forgetPass_confirm", 0, false);
        // Five characters are refused; six with a different confirmation show the error view
        // instead and stay on the screen.
        assertEquals("Password must be at least 6 characters", ShadowToast.getTextOfLatestToast());
        d.type("forgetPass_password", 0, "abcdef");
        d.type("forgetPass_confirmPassword", 0, "abcdeg");
        d.tap("forgetPass_confirm", 0, false);
        assertEquals(View.VISIBLE, d.view("forgetPass_passwordError", 0).getVisibility());
        assertEquals("ForgetPassActivity", top());
    }

    @Test
    public void refusedCodeAndPasswordAndUnnamedThirdPartyStayOnLogin() throws Exception {
        setPwd(server().newUser("13811110008"), "secret8");
        toLogin();
        smsCode("login", "13811110008");
        // Whatever the server's code, the one typed differs from it: 111111 if it is 000000, else
        // 000000.
        d.type("login_code", 0, "000000".equals(server().smsCodes.get("13811110008")) ? "111111" : "000000");
        d.tap("login_login", 0, false);
        d.waitFor(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // With no Weibo uid property set, the login reports login_cancel.
        d.tap("login_wbLogin", 0, false);
        assertEquals(str(R.string.login_cancel), ShadowToast.getTextOfLatestToast());

        d.tap("login_passwordLogin", 0, false);
        d.type("passlogin_phone", 0, "13811110008");
        d.type("passlogin_code", 0, "wrong8");
        d.tap("passlogin_login", 0, false);
        d.waitFor(1000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        d.tap("passlogin_smsLogin", 0, false);
        d.tap("login_qqLogin", 0, false);
        assertEquals("LoginActivity", top());
        assertEquals(str(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(d.top().getWindow().getDecorView(), d.topWindow());
        // None of these attempts stored a token.
        assertTrue(SPUtils.getInstance().getString("token").isEmpty());
    }

    @Test
    public void thirdPartyIdGets30005FirstThenLogsInLater() {
        System.setProperty("stub.weibo.uid", "wb-9");
        toLogin();
        d.tap("login_wbLogin", 0, false);
        d.waitFor(1000);
        // The first try with an unbound Weibo id leads to the bind screen.
        assertEquals("BindPhoneActivity", top());
        assertNotNull(d.view("bindPhone_getCode", 0));
        // The id is bound on the server directly, then the retry after going back logs straight
        // in.
        third(server().newUser("13811110009")).put("weibo", "wb-9");
        d.back();
        d.tap("login_wbLogin", 0, false);
        d.waitFor(2000);
        assertLoggedIn(server().byMobile("13811110009"));
    }
}
