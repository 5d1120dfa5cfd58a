// Stand-in for the Weibo SDK 4.x's WbConnectErrorMessage (com.sina.weibo.sdk.auth): why an authorization failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
