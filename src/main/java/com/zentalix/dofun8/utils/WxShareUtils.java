package com.zentalix.dofun8.utils;

import com.zentalix.dofun8.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Process-wide singleton around one WeChat API. The answer to a share comes back through
 * WXEntryActivity.
 */
public class WxShareUtils {
    private static volatile WxShareUtils instance = null;
    private IWXAPI api;

    private WxShareUtils() {
        api = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WxShareUtils getInstance() {
        if (instance == null) {
            synchronized (WxShareUtils.class) {
                if (instance == null) {
                    instance = new WxShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Shares a web page to a WeChat chat (scene 0) or to Moments (scene 1). The icon is not sent
     * as a thumbnail. With no WeChat installed, sendReq hands nothing on.
     */
    public void shareWebPage(String iconUrl, String url, String title, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
