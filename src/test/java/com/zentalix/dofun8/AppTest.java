package com.zentalix.dofun8;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.imsdk.TIMManager;
import com.yx.httplibrary.LogInterceptor;
import com.zentalix.dofun8.constants.SPConstants;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.BackendServer;
import server.State;

/**
 * Base of the tests that run the app: the backend stand-in runs in-process and the app is pointed
 * at it through the same setting run-app gives.
 */
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws IOException {
        if (BackendServer.get() == null) BackendServer.start(0);
        System.setProperty(MyApplication.SERVER_SETTING, BackendServer.get().url());
    }

    /** The process outlives a test here: what a new process would not keep is cleared. */
    @After
    public void endProcess() {
        AppDriver.closeAll();
        LogInterceptor.bodyMap.clear();
        TIMManager.getInstance().logout(null);
    }

    protected static State server() {
        return BackendServer.get().state;
    }

    /** A session stored as a past login left it, for jobs that start logged in. */
    protected static State.User storedLogin(String mobile) {
        State st = server();
        State.User u = st.byMobile(mobile);
        if (u == null) u = st.newUser(mobile);
        String token = st.login(u);
        SPUtils.getInstance().put(SPConstants.token, token);
        SPUtils.getInstance().put(SPConstants.phone, mobile);
        LogInterceptor.bodyMap.put("token", token);
        return u;
    }

    /** Posts a form to the backend stand-in with this token, as a page's script or another client would; the answer's text. */
    protected static String post(String token, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.get().url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A call to the main API as the user of this phone (a new one if there is none), the way another phone would make it. */
    protected static String api(String mobile, String route, String... kv) throws Exception {
        State.User u = server().byMobile(mobile);
        return post(server().login(u == null ? server().newUser(mobile) : u), "/index.php?s=" + route, kv);
    }

    /** The WebView of the top screen. */
    protected static ShadowWebView web(AppDriver d) {
        return shadowOf(webView(d.top().getWindow().getDecorView()));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
