// Stand-in for the Weibo SDK 4.x's WeiboMultiMessage (com.sina.weibo.sdk.api): what a share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
