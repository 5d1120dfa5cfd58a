package com.zentalix.dofun8.utils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zentalix.dofun8.MyApplication;
import com.zentalix.dofun8.R;
import com.zentalix.dofun8.WeiboConstants;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Process-wide singleton. Creating it registers the app with the Weibo SDK, which sign-in
 * (SsoHandler) needs first. It is also the callback of every share: the answer arrives in the
 * sharing screen's onActivityResult (request code 1), which hands it to getShareHandler().doResultIntent.
 */
public class WeiboShareUtils implements WbShareCallback {
    private static volatile WeiboShareUtils instance = null;
    private WbShareHandler shareHandler;

    private WeiboShareUtils() {
        WbSdk.install(MyApplication.getContext(), new AuthInfo(MyApplication.getContext(),
                WeiboConstants.APP_KEY, WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE));
    }

    public static WeiboShareUtils getInstance() {
        if (instance == null) {
            synchronized (WeiboShareUtils.class) {
                if (instance == null) {
                    instance = new WeiboShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The handler of the latest share; null before the first share.
     */
    public WbShareHandler getShareHandler() {
        return shareHandler;
    }

    /**
     * Shares a web page from the top activity. The icon is not sent as a thumbnail.
     */
    public void shareWebPage(String title, String description, String iconUrl, String url, String defaultText) {
        shareHandler = new WbShareHandler(ActivityUtils.getTopActivity());
        shareHandler.registerApp();
        WebpageObject webpage = new WebpageObject();
        webpage.identify = String.valueOf(System.currentTimeMillis());
        webpage.title = title;
        webpage.description = description;
        webpage.actionUrl = url;
        webpage.defaultText = defaultText;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpage;
        shareHandler.shareMessage(message, false);
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.showShort(MyApplication.getContext().getString(R.string.operation_succ));
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showShort(MyApplication.getContext().getString(R.string.cancel));
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showShort(MyApplication.getContext().getString(R.string.operation_error));
    }
}
