/*
 * Logs each request's method, URL and body together with the response text once the call
 * completes, then returns the response with a rebuilt body.
 */
package com.yx.httplibrary;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class RequestLogInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        String TAG = "RequestLogInterceptor";
        Request request = chain.request();
        //打印请求消息
        Response response = chain.proceed(request);
        RequestBody requestBody = request.body();
        ResponseBody body = response.body();
        // string() consumes the body, so the response is rebuilt below from these bytes with the
        // same content type.
        String responseBody = body.string();
        String requestLog = request.method() + " " + request.url();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            requestLog +="?\n" + buffer.readString(UTF8);
        }
        Log.e(TAG,requestLog);
        String responseLog = request.method() + " " + request.url() + " " + responseBody;
        Log.e(TAG,responseLog);
        //重新构造一个响应体返回
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), responseBody.getBytes()))
                .build();
    }
}
