/*
 * Mutable globals: Http reads baseUrl once per instance, and user_session drives isLogin and the
 * signing headers.
 */
package com.yx.httplibrary;

public class Constants {
    //请求地址
    public static String baseUrl = "";
    public static String user_session = "";
}
