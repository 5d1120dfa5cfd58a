/*
 * Builds share requests for the Tencent QQ SDK and sends them to QQ or QZone. A lazily created
 * singleton holds one Tencent instance, made with the application context. Each public share
 * method fills a Bundle with title, summary, target URL, image and req_type, then passes it to
 * doShareToQQ or doShareToQZone. Those post the SDK call to the top activity's UI thread with the
 * one shared listener, which shows a toast on cancel, success or error. getQqShareListener hands
 * out that same listener object.
 */
package com.zentalix.dofun8.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zentalix.dofun8.MyApplication;
import com.zentalix.dofun8.R;
import com.zentalix.dofun8.base.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareUtils {
    private Tencent mTencent;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile QQShareUtils instance = null;
    /**
     * Fixed at 1 (a web page with text and image) here. It sets req_type in shareWebPage and
     * decides whether onCancel shows a toast (no toast when it is 5).
     */
    private int shareType = 1;
    /**
     * Sent as cflag by shareWebPage and shareWebPageQZone; nothing in this class changes it from
     * 0.
     */
    private int mExtraFlag = 0x00;

    private QQShareUtils() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getContext());
    }

    public static QQShareUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (QQShareUtils.class) {
                if (instance == null) {
                    instance = new QQShareUtils();
                }
            }
        }
        return instance;
    }

    public Tencent getmTencent() {
        return mTencent;
    }

    public void shareWebPage(String title, String summary, String targetUrl, String imgUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        // The image is added only when imgUrl is non-empty (null counts as empty). With shareType
        // at 1 both puts write the same imageUrl key; only shareType 5 would send the second one
        // to imageLocalUrl.
        if (!TextUtils.isEmpty(imgUrl)) {
            //分享跳过去之后显示的图标
            params.putString("imageUrl", imgUrl);
            //分享显示的图标
            params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl", imgUrl);
        }
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtraFlag);
        doShareToQQ(params);
    }

    public void shareToQQ(String icon_url, String title, String shareContent) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        // When shareContent is null or empty, the title is reused as the summary.
        if (TextUtils.isEmpty(shareContent)) {
            params.putString("summary", title);
        } else {
            params.putString("summary", shareContent);
        }
        params.putString("targetUrl", icon_url);
        doShareToQQ(params);
    }

    public void shareToQzone(String icon_url, String url, String title, String summary) {
        final Bundle params = new Bundle();
        // req_type is 0 here, and the single-element image list is built from url, while icon_url
        // goes into targetUrl.
        params.putInt("req_type", 0);
        params.putString("title", title);//必填
        params.putString("summary", summary);//选填
        params.putString("targetUrl", icon_url);//必填
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(url);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQQ(params);
    }

    /**
     * 分享网页到QZone
     */
    public void shareWebPageQZone(String title, String summary, String targetUrl, String imgUrl) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        // The list stays empty when imgUrl is empty, but it is still put, so the imageUrl key is
        // always present.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(imgUrl)) {
            imageUrls.add(imgUrl);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("req_type", 1);
        params.putInt("cflag", mExtraFlag);
        doShareToQZone(params);
    }

    private void doShareToQQ(final Bundle params) {
        // Posting to the UI thread lets callers share from any thread. The top activity is read
        // again when the Runnable runs, so the SDK gets whichever activity is on top at that
        // moment.
        ActivityUtils.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(ActivityUtils.getTopActivity(), params, qqShareListener);
                }
            }
        });
    }

    private void doShareToQZone(final Bundle params) {
        ActivityUtils.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(ActivityUtils.getTopActivity(), params, qqShareListener);
                }
            }
        });
    }

    public com.tencent.tauth.IUiListener getQqShareListener() {
        return qqShareListener;
    }

    /**
     * One listener serves every share, so results from QQ and QZone get the same toasts.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                ToastUtils.showShort(MyApplication.getContext().getString(R.string.cancel));
            }
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.e("onComplete: " + response.toString());
            ToastUtils.showShort(MyApplication.getContext().getString(R.string.operation_succ));
        }

        @Override
        public void onError(UiError e) {
            LogUtils.e("onError: " + e.errorMessage, "e");
            ToastUtils.showShort(MyApplication.getContext().getString(R.string.operation_error));
            // hideLoading runs only when the top activity is a BaseActivity; a failed cast or any
            // other exception is swallowed, so the error toast still stands.
            try {
                ((BaseActivity) ActivityUtils.getTopActivity()).hideLoading();
            } catch (Exception ex) {

            }
        }
    };
}
