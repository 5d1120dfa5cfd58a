/*
 * Hosts a web page loaded through AgentWeb, with a title bar whose text comes from bundle extras
 * or from the page itself. onBundle stores the URL and title strings, and init builds the web view
 * from them, tunes its settings and exposes a JavaScript bridge named "android". Back presses from
 * the title bar, the hardware key or page script walk the web history first and close the screen
 * only when nothing is left. Lifecycle callbacks are forwarded to AgentWeb whenever it exists.
 */
package com.yx.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.just.agentweb.AgentWeb;
import com.yx.base.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 加载网页页面
 */
public class WebViewActivity extends SuperActivity {

    private TextView title_right;
    private TextView title_title;
    private AgentWeb mAgentWeb;

    /**
     * These are the bundle keys read in onBundle.
     */
    public static final String URL = "url";
    public static final String INIT_TITLE = "initTitle";
    public static final String DEFAULT_TITLE = "defaultTitle";
    private String url;
    private String initTitle;
    private String defaultTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initStatusBar();
        super.onCreate(savedInstanceState);
        // setBack looks up title_back, so it relies on the layout being in place once
        // super.onCreate returns.
        setBack();
        KeyboardUtils.clickBlankArea2HideSoftInput();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void init() {
        title_right = findViewById(R.id.title_right);
        title_title = findViewById(R.id.title_title);
        // Title precedence is defaultTitle, then initTitle, then the app name; only defaultTitle
        // stays fixed, since page titles replace the others in onReceivedTitle.
        if (!TextUtils.isEmpty(defaultTitle)) {
            title_title.setText(defaultTitle);
        } else if (!TextUtils.isEmpty(initTitle)) {
            title_title.setText(initTitle);
        } else {
            title_title.setText(AppUtils.getAppName());
        }
        title_right.setText("关闭");
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(v -> {
            finish();
        });

        // With an empty URL no web view is built and mAgentWeb stays null, which the back, key and
        // lifecycle methods check for.
        if (!TextUtils.isEmpty(url)) {
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(findViewById(R.id.webview_root), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                            if (TextUtils.isEmpty(defaultTitle))
                                title_title.setText(title);
                        }
                    })
                    .createAgentWeb()
                    .ready()
                    .go(url);
            // Wide viewport with overview mode fits the page to the screen width; caching is
            // disabled, so loads go to the network.
            mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
            mAgentWeb.getWebCreator().getWebView().getSettings().setLoadWithOverviewMode(true);
            mAgentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            String userAgentString = mAgentWeb.getWebCreator().getWebView().getSettings().getUserAgentString();
            // Appends "; <package name> /<version name>" to the existing user agent, so requests
            // carry the app's package and version.
            mAgentWeb.getWebCreator().getWebView().getSettings().setUserAgentString(userAgentString + "; " + AppUtils.getAppPackageName() + " /" + AppUtils.getAppVersionName());
            // Page scripts reach the methods below as window.android.showToast(), close() and
            // back().
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JavaScriptinterface());    // 注册JS
        } else {
            showMessage("错误");
        }
    }

    @Override
    public void setBack() {
        findViewById(R.id.title_back).setOnClickListener(v -> {
            // back() returns false when there is no page history, so a press steps back one page
            // and only a press on the first page closes the screen.
            if (mAgentWeb == null || !mAgentWeb.back()) {
                finish();
            }
        });
    }

    @Override
    public void onBundle(@NotNull Bundle bundle) {
        url = bundle.getString(URL);
        initTitle = bundle.getString(INIT_TITLE);
        defaultTitle = bundle.getString(DEFAULT_TITLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAgentWeb != null) {
            // AgentWeb gets first claim on the key; true means it consumed the key, for example by
            // going back in history.
            if (mAgentWeb.handleKeyEvent(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showError() {

    }

    /**
     * JavaScript 交互
     */
    public class JavaScriptinterface {

        @JavascriptInterface
        public void showToast(String message) {
            showMessage(message);
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void back() {
            // The bridge calls in on its own thread; the WebView's history is used on the UI thread.
            runOnUiThread(() -> {
                if (mAgentWeb == null || !mAgentWeb.back()) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Each callback is forwarded before the matching super call and is guarded because init
        // may not have created mAgentWeb.
        if (null != mAgentWeb)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != mAgentWeb)
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (null != mAgentWeb)
            mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

}
