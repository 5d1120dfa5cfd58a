/*
 * Builds and holds Retrofit instances that share one client setup: an OkHttp client with
 * LogInterceptor, a connect timeout and a Gson converter. The static init methods construct an
 * instance into a public static slot, and callers then get typed service interfaces through
 * createApi on that slot. The base URL is read from Constants.baseUrl, or passed in, only when the
 * instance is built, so Constants.baseUrl must be set before initHttp and later changes need a new
 * init call.
 */
package com.yx.httplibrary;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Http {
    /**
     * Built once per instance; every API created from it shares its client, interceptor and
     * converter.
     */
    private Retrofit mRetrofit;

    private Http(Context context) {
        //拦截器
        LogInterceptor interceptor = new LogInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
        //创建实例
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Constants.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    private Http(String url) {
        //拦截器
        LogInterceptor interceptor = new LogInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
        //创建实例
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Same as the Context constructor but with a caller-chosen connect timeout in seconds.
     */
    private Http(Context context,int outTime) {
        //拦截器
        LogInterceptor interceptor = new LogInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(outTime, TimeUnit.SECONDS)
                .build();
        //创建实例
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Constants.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 创建单例
     */
    public static Http http;
    /**
     * Separate slots for clients pointed at other base URLs or given a custom timeout; each stays
     * null until its init method runs.
     */
    public static Http httpTwo;
    public static Http httpThree;
    public static Http httpTimeOut;

    /**
     * Logged in here means only that the session string is non-empty.
     */
    public static boolean isLogin() {
        return !"".equals(Constants.user_session);
    }

    /**
     * 创建Api
     */
    public <T> T createApi(Class<T> clazz) {
        // Retrofit returns a proxy whose calls go through this instance's client and converter.
        return mRetrofit.create(clazz);
    }

    /**
     * 生成http对象
     *
     * @param context
     */
    public static void initHttp(Context context) {
        http = new Http(context);
    }
    public static void initHttpTwo(String url) {
        httpTwo = new Http(url);
    }
    public static void initHttpThree(String url) {
        httpThree = new Http(url);
    }
    public static Http initHttp(Context context,int outTime) {
        httpTimeOut = new Http(context,outTime);
        return httpTimeOut;
    }
}
