// Stand-in for the Weibo SDK 4.x's WebpageObject (com.sina.weibo.sdk.api): a web page to share.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
}
