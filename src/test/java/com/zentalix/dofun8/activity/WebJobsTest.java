/*
 * Tests the app's in-app web pages end to end under Robolectric: feed posts and links opened in
 * the web views, the JavaScript bridge a page calls as window.android.callApp, and the
 * open-platform flows where another app or a web page asks for the signed-in user's authorisation.
 * The helpers reach a starting screen: home logs in and lands on the main screen, and
 * agreementPage opens the agreement page from login. The page is imitated by invoking the bridge
 * object through reflection, and a partner app by starting ReqActivity with request extras.
 * Answers are read back from the web view's last loaded URL or last evaluated JavaScript, or from
 * the last intent the driver saw started outside the app.
 */
package com.zentalix.dofun8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zentalix.dofun8.AppDriver;
import com.zentalix.dofun8.AppTest;
import com.zentalix.dofun8.activity.openo.ReqActivity;
import com.zentalix.dofun8.utils.BrowseRecordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends AppTest {
    /**
     * The address expected when the agreement link is tapped. It is also the link the share sheet
     * copies and the page WebViewActivity is started with.
     */
    private static final String AGREEMENT = "http://api.app.example/show/agreement";

    /** Logged in and on the main screen. */
    private static AppDriver home(String mobile) {
        // A stored session makes the launch skip login. The 6 s wait covers the roughly 3.5 s
        // splash shown in SplashActivityTest plus the main screen's loading.
        storedLogin(mobile);
        AppDriver d = new AppDriver().launch();
        d.waitFor(6000);
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        return d;
    }

    /** From the login screen, the agreement link opens the in-app web page. */
    private static AppDriver agreementPage() {
        AppDriver d = new AppDriver().launch();
        // Polls up to ten times, one second apart, for the login screen's agreement link while the
        // splash is still up. The loop stops at the first poll that finds the link.
        for (int i = 0; i < 10 && d.find("login_agreement").isEmpty(); i++) d.waitFor(1000);
        d.tap("login_agreement", 0, false);
        assertEquals("WebViewStandardActivity", d.top().getClass().getSimpleName());
        return d;
    }

    /** What the page does: window.android.callApp(json). */
    private static void callApp(AppDriver d, String json) throws Exception {
        // Looks up the object the web view registered under the name "android" and calls its
        // callApp(String) reflectively. This is the same entry the page's script uses, so the test
        // needs no real JavaScript engine.
        Object bridge = web(d).getJavascriptInterface("android");
        bridge.getClass().getMethod("callApp", String.class).invoke(bridge, json);
        d.settle();
    }

    /** The other app: an explicit start of ReqActivity with the open-platform request extras. */
    private static void otherAppAsks(AppDriver d, String scope, String appid) {
        // The explicit component bypasses intent resolution. The partner package set here is the
        // one the answer must return to, and answer() checks its OpenoEntryActivity class name.
        Intent i = new Intent().setClassName(d.app(), ReqActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_openoapi_sendauth_req_scope", scope)
                .putExtra("_openo_basereq_openid", appid)
                .putExtra("_mmessage_appPackage", "com.example.partner")
                .putExtra("_openo_basereq_sha1", "3B:7A:91:0C:55:E2:18:D4:6F:A0:2B:C9:84:11:7E:D3:60:9F:42:AB");
        d.top().startActivity(i);
        d.settle();
    }

    /** The answer started at the caller's OpenoEntryActivity. */
    private static Intent answer(AppDriver d) {
        // Takes the newest entry of the driver's list of intents started outside the app. An empty
        // list throws instead of returning null.
        Intent i = d.external.get(d.external.size() - 1).intent;
        assertEquals("com.example.partner.openoapi.OpenoEntryActivity", i.getComponent().getClassName());
        return i;
    }

    /** The content text of the feed's first post starting with `text`, laid out as a user scrolling to it sees it. */
    private static View post(AppDriver d, String text) {
        // For each adapter position, scrolls to it and forces a measure and layout at the list's
        // current size, so that position's holder is bound. A position not laid out yields a null
        // holder and is skipped. Passing "" matches the first post that has a content view,
        // because every string starts with "".
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) d.find("recommended_recycler").get(0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView t = h == null ? null : h.itemView.findViewById(com.zentalix.dofun8.R.id.itemRecommend_content);
            if (t != null && t.getText().toString().startsWith(text)) return h.itemView;
        }
        // Throwing AssertionError makes a missing post fail the test like any other assert.
        throw new AssertionError("no post " + text + " in the feed");
    }

    // A post of the feed opens in the web page; the page reads the session, chats its author; "more" reports it.
    @Test
    public void aPostOpensInTheWebPageThatAnswersTheBridge() throws Exception {
        AppDriver d = home("13915000005");
        d.waitFor(3000);
        post(d, "").findViewById(com.zentalix.dofun8.R.id.itemRecommend_content).performClick();
        d.settle();
        assertEquals("WebViewStandardActivity", d.top().getClass().getSimpleName());
        String page = web(d).getLastLoadedUrl();
        // A feed post opens the backend's moment view page with the post id in the query.
        assertTrue(page, page.startsWith(server.BackendServer.get().url() + "/moment/view?id="));
        callApp(d, "{\"cmd\":\"reqUserInfo\",\"data\":{}}");
        String js = web(d).getLastEvaluatedJavascript();
        // The answer to reqUserInfo is evaluated JavaScript. It must carry the resUserInfo command
        // and the current login token.
        assertTrue(js, js.contains("\"cmd\":\"resUserInfo\"") && js.contains(com.zentalix.dofun8.utils.UserManager.getToken()));
        // The uid is Bob's server id, so the chat screen opened by chatUser should be titled with
        // his nick name.
        callApp(d, "{\"cmd\":\"chatUser\",\"data\":{\"uid\":\"" + server().byMobile("13900000002").id + "\"}}");
        d.waitFor(2000);
        assertEquals("ChatActivity", d.top().getClass().getSimpleName());
        assertEquals("Bob", ((TextView) d.view("page_title_left_text", 0)).getText().toString());
        d.back();
        // The menu is opened with the publish-moment flag set to 0. With it, item 0 reloads the
        // same page, and item 1 loads the report address with the page URL appended as it is,
        // unencoded.
        SPUtils.getInstance().put("appConfig_is_publish_moment", 0);
        d.tap("title_rightTwo", 0, false);
        d.tap("addMenu_recycler", 0, false);
        assertEquals(page, web(d).getLastLoadedUrl());
        d.tap("title_rightTwo", 0, false);
        d.tap("addMenu_recycler", 1, false);
        assertEquals("http://api.app.example/report/post?url=" + page, web(d).getLastLoadedUrl());
    }

    @Test
    public void aWebAppIsAuthorisedFromThePage() throws Exception {
        AppDriver d = home("13915000006");
        WebViewSingleInstanceActivity.Companion.startWebView("http://quiz.example/", "", "");
        d.settle();
        callApp(d, "{\"cmd\":\"reqUserInfo\",\"data\":{}}");
        // On a third-party page, reqUserInfo gets no evaluated JavaScript at all, unlike on the
        // app's own moment page.
        assertEquals(null, web(d).getLastEvaluatedJavascript());
        callApp(d, "{\"cmd\":\"reqCode\",\"data\":{\"app_id\":\"h51000002\",\"verify_code\":\"quiz-verify-8d2f41\"}}");
        d.waitFor(2000);
        assertEquals("H5AuthorizationActivity", d.top().getClass().getSimpleName());
        d.tap("authorization_confirm", 0, false);
        d.waitFor(2000);
        String js = web(d).getLastLoadedUrl();
        // Here the resCode answer arrives through a loaded URL, not evaluated JavaScript. It must
        // hold err_code "200" and a code made only of lowercase hex digits.
        assertTrue(js, js.contains("\"cmd\":\"resCode\"") && js.contains("\"err_code\":\"200\""));
        assertTrue(js, js.matches(".*\"code\":\"[0-9a-f]+\".*"));
    }

    // A post's pictures full screen: n/total, swipe, a tap closes; WebViewActivity opens its page.
    @Test
    public void picturesShowFullScreenAndWebViewActivityOpensAPage() throws Exception {
        // The user first posts a moment with two pictures, so the feed has a post whose second
        // picture slot can be tapped.
        api("13915000007", "Publish/addMoment", "content", "j-pics", "moment_type", "1",
                "images[]", "https://images.example/a.png", "images[]", "https://images.example/b.png");
        AppDriver d = home("13915000007");
        d.waitFor(3000);
        post(d, "j-pics").findViewById(com.zentalix.dofun8.R.id.itemRecommend_imageTwo_two).performClick();
        d.settle();
        assertEquals("ImageViewActivity", d.top().getClass().getSimpleName());
        TextView n = (TextView) d.view("photo_txt", 0);
        // Tapping the second picture opens the viewer at that picture, so the counter reads "2/2".
        // Paging to item 0 updates it to "1/2".
        assertEquals("2/2", n.getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) d.view("photoViewPager", 0);
        pager.setCurrentItem(0);
        assertEquals("1/2", n.getText().toString());
        pager.getChildAt(0).performClick();
        d.settle();
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
        // WebViewActivity takes its address from the "url" extra. Its title_right button closes it
        // and returns to the main screen.
        d.top().startActivity(new Intent(d.app(), com.yx.base.activity.WebViewActivity.class).putExtra("url", AGREEMENT));
        d.settle();
        assertEquals(AGREEMENT, web(d).getLastLoadedUrl());
        d.tap("title_right", 0, false);
        assertEquals("MainActivity", d.top().getClass().getSimpleName());
    }

    @Test
    public void aFavouriteLinkIsRecordedAndShowsTheLastPageBar() {
        AppDriver d = home("13915000001");
        Activity main = d.top();
        d.tap("tab_chat", 0, false);
        // The link carries the favourite, single-instance and favourite-name flags in its query.
        // The test expects the link recorded first in the browse records, and the chat tab's
        // last-page bar showing the name from inside the parentheses, "Shop".
        String link = "http://pages.example/a?___openfav___=1&___opensingle___=1&___favname___=(Shop)";
        WebViewSingleInstanceActivity.Companion.startWebView(link, "", "");
        d.settle();
        assertEquals("WebViewSingleInstanceActivity", d.top().getClass().getSimpleName());
        assertEquals(link, web(d).getLastLoadedUrl());
        assertEquals(link, BrowseRecordUtils.getInstance().getBrowseRecords().get(0).getLink());
        TextView bar = main.findViewById(com.zentalix.dofun8.R.id.session_lastName);
        assertEquals("Shop", bar.getText().toString());
        Activity page = d.top();
        d.back();
        assertEquals(main, d.top());
        // Tapping the last-page bar brings back the same activity instance and URL that back left,
        // rather than a fresh page.
        d.tap("session_lastRl", 0, false);
        assertEquals(page, d.top());
        assertEquals(link, web(d).getLastLoadedUrl());
        // Another user signing in, in the same process, gets the records an earlier session of theirs left.
        server.State.User other = server().newUser("13915000011");
        // The record is stored under "meiliao_browse_record" plus the user's id before that user
        // signs in. After logout, SMS login and the chat tab, the bar lists "Books", so records
        // are read per signed-in user.
        SPUtils.getInstance().put("meiliao_browse_record" + other.id, "[{\"link\":\"http://pages.example/b\",\"title\":\"Books\"}]");
        d.back();
        d.tap("tab_my", 0, false);
        d.tap("my_setting", 0, false);
        d.tap("setting_confirm", 0, false);
        d.tap("normalDialog_right", 0, false);
        d.type("login_phone", 0, other.mobile);
        d.tap("login_getCode", 0, false);
        d.waitFor(500);
        d.type("login_code", 0, server().smsCodes.get(other.mobile));
        d.tap("login_login", 0, false);
        d.waitFor(3000);
        d.tap("tab_chat", 0, false);
        assertTrue(d.show(), d.show().contains("Books"));
    }

    @Test
    public void shareSheetCopiesTheLink() {
        AppDriver d = agreementPage();
        d.tap("title_right", 0, false);
        // Item 6 of the share sheet is expected to put the page address on the clipboard.
        d.tap("share_recycler", 6, false);
        ClipboardManager cm = (ClipboardManager) d.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AGREEMENT, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anotherAppSignsInAfterConsent() {
        AppDriver d = home("13915000002");
        otherAppAsks(d, "snsapi_userinfo", "op1000001");
        d.waitFor(1500);
        assertEquals("AuthorizationActivity", d.top().getClass().getSimpleName());
        d.tap("authorization_confirm", 0, false);
        d.waitFor(1500);
        Intent a = answer(d);
        // A default of 0 for the int extras means a missing extra fails the checks instead of
        // passing silently.
        assertEquals(200, a.getIntExtra("_openo_baseresp_errcode", 0));
        assertEquals(1, a.getIntExtra("_openoapi_command_type", 0));
        assertTrue(a.getStringExtra("_openo_baseresp_openId").length() > 0);
    }

    // The JS-bridge commands reach their handlers.
    @Test
    public void bridgeCommandsRouteToTheirScreens() throws Exception {
        AppDriver d = agreementPage();
        // reqComment opens the comment input over the page. Two sends follow, and the last loaded
        // URL must still carry the first text, "hi Bob".
        callApp(d, "{\"cmd\":\"reqComment\",\"data\":{\"moment_id\":\"7\",\"reply_nickname\":\"Bob\"}}");
        EditText input = (EditText) d.view("chat_message_input", 0);
        input.setText("hi Bob");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("and more");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        d.settle();
        assertTrue(web(d).getLastLoadedUrl(), web(d).getLastLoadedUrl().contains("hi Bob"));
        // reqRootComment takes a new text. Its answer is a resComment command loaded into the
        // page, carrying the same moment id and the typed text.
        callApp(d, "{\"cmd\":\"reqRootComment\",\"data\":{\"moment_id\":\"7\"}}");
        input.setText("nice");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        d.settle();
        String js = web(d).getLastLoadedUrl();
        assertTrue(js, js.contains("\"cmd\":\"resComment\"") && js.contains("\"moment_id\":\"7\"") && js.contains("nice"));
        callApp(d, "{\"cmd\":\"viewUser\",\"data\":{\"uid\":\"10001\"}}");
        assertEquals("UserInfoActivity", d.top().getClass().getSimpleName());
    }

    // The open-platform answers: a failed H5 check goes back to the page with the server's code; an unknown scope, 110.
    @Test
    public void openPlatformAnswersAFailedCheckAndAnUnknownScope() throws Exception {
        AppDriver d = agreementPage();
        // The session is stored only after the login-screen page is open, so reqCode runs with a
        // user signed in.
        storedLogin("13915000004");
        callApp(d, "{\"cmd\":\"reqCode\",\"data\":{\"app_id\":\"h51000002\",\"verify_code\":\"x\"}}");
        d.waitFor(1500);
        // The server's refusal of the wrong verify code, 40302, is passed back to the page as
        // err_code.
        assertTrue(web(d).getLastLoadedUrl().contains("\"err_code\":\"40302\""));
        otherAppAsks(d, "snsapi_other", "op1000001");
        // A scope the app does not handle is answered right away with error code 110, and no
        // consent screen is awaited.
        assertEquals(110, answer(d).getIntExtra("_openo_baseresp_errcode", 0));
    }
}
