/*
 * Holds three constants for Weibo authorization: an app key, a redirect URL and one
 * comma-separated string listing the requested permission scopes.
 */
package com.zentalix.dofun8;

public interface WeiboConstants {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://api.socialapp.example";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
}
