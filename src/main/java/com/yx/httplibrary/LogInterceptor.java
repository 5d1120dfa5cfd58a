/*
 * OkHttp interceptor that appends the shared bodyMap pairs to outgoing requests (JSON POST bodies
 * excepted), adds Accept and Accept-Language headers, and logs the request, response and
 * round-trip time. POST requests are rebuilt by body type: form and other bodies are re-encoded as
 * form data with the extra pairs appended, multipart bodies get extra text parts, and JSON bodies
 * pass through unchanged; other methods receive the pairs as query parameters. The response body
 * is read in full for logging and then replaced with a fresh copy so Retrofit can still read it.
 */
package com.yx.httplibrary;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Retrofit日志拦截器
 */

public class LogInterceptor implements Interceptor {
    public static String TAG = "LogInterceptor";
    /**
     * Static and shared by every client; whatever it holds when a request runs is added to that
     * request.
     */
    public static Map<String, Object> bodyMap =new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlFormat = "-------start:" + request.method() + "\n|";
        MediaType mediaType = null;
        Request newRequest;
        Request.Builder newBuilder;
        String requestBody = "";
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                //客制参数
                Set<String> keys = bodyMap.keySet();
                for (String key : keys) {
                    bodyBuilder.add(key, String.valueOf(bodyMap.get(key)));
                }
                newBuilder = request.newBuilder();
                FormBody formBody = bodyBuilder.build();
                String oldParamsJson = bodyToString(request.body());
                String newParamsJson = bodyToString(formBody);
                // Both bodies are already URL-encoded, so joining the strings merges them, e.g.
                // "a=1" plus bodyMap {b=2} gives "a=1&b=2"; with an empty original no leading & is
                // added.
                requestBody = oldParamsJson + (oldParamsJson.length() > 0 ? "&" : "") + newParamsJson;
                RequestBody newBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), requestBody);
                newBuilder.post(newBody);
            }else if(body instanceof MultipartBody){
                List<MultipartBody.Part> parts = ((MultipartBody) body).parts();
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                // The new builder gets a fresh boundary, and the original parts are copied over in
                // order.
                multipartBodyBuilder.setType(MultipartBody.FORM);
                for(MultipartBody.Part part : parts){
                    multipartBodyBuilder.addPart(part);
                    RequestBody partBody = part.body();
                    requestBody += bodyToString(partBody)+"\n";
                }
                //客制参数
                List<RequestBody> rbs = new ArrayList<>();
                Set<String> keys = bodyMap.keySet();
                for (String key : keys) {
                    String value = String.valueOf(bodyMap.get(key));
                    RequestBody valueBody = RequestBody.create(MediaType.parse("text/plain"), value);
                    rbs.add(valueBody);
                    // Extra values become plain form-data fields; the null filename means no
                    // filename attribute is written.
                    multipartBodyBuilder.addFormDataPart(key, null, valueBody);
                }
                for(RequestBody valueBody : rbs){
                    requestBody += bodyToString(valueBody)+"\n";
                }
                newBuilder = request.newBuilder();
                MultipartBody formBody = multipartBodyBuilder.build();
                newBuilder.post(formBody);
                Log.e(TAG, "MultipartBody,"+request.url());
            }else if (body != null && body.contentType() != null && "json".equals(body.contentType().subtype())) {
                // A JSON body (JsonCreatUtils) carries its own token and defaults: it is sent as it is.
                newBuilder = request.newBuilder();
                requestBody = bodyToString(body);
            }else {
                // Reached for any other body type and for a null body; the old body's text, which
                // is "" when null, is treated as form data and merged the same way, so a non-form
                // body is resent as urlencoded.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                //客制参数
                Set<String> keys = bodyMap.keySet();
                for (String key : keys) {
                    bodyBuilder.add(key, String.valueOf(bodyMap.get(key)));
                }
                newBuilder = request.newBuilder();
                FormBody formBody = bodyBuilder.build();
                String oldParamsJson = bodyToString(request.body());
                String newParamsJson = bodyToString(formBody);
                requestBody = oldParamsJson + (oldParamsJson.length() > 0 ? "&" : "") + newParamsJson;
                RequestBody newBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), requestBody);

                newBuilder.post(newBody);
            }
        } else {
            // Re-setting scheme and host keeps them unchanged; only the query gains the bodyMap
            // pairs, e.g. /list?p=1 becomes /list?p=1&k=v.
            HttpUrl.Builder builder = request
                    .url()
                    .newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host());
            //客制参数
            Set<String> keys = bodyMap.keySet();
            for (String key : keys) {
                builder.addQueryParameter(key, String.valueOf(bodyMap.get(key)));
            }
            newBuilder = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(builder.build());
        }
        //添加head
        newRequest = newBuilder
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "zh")
                .build();
        urlFormat += newRequest.toString() + "\n|";

        // t1 and t2 bracket only chain.proceed, so the logged time covers the network call and
        // later interceptors, not this method's own work.
        long t1 = System.currentTimeMillis();
        Response response = chain.proceed(newRequest);
        long t2 = System.currentTimeMillis();

        //获取请求结果
        mediaType = response.body().contentType();
        // string() consumes the one-shot body, which is why a new ResponseBody with the same
        // content and media type is returned below.
        String content = response.body().string();

        int code = response.code();
        StringBuilder msg = new StringBuilder();
        msg.append(" \n" + urlFormat);
        // Only POST requests log the collected parameters; query parameters already appear in the
        // printed URL.
        if (request.method().equalsIgnoreCase("POST")) {
            msg.append("post参数{" +requestBody + "}\n|");
        }
        msg.append("httpCode=" + code + ";Response:" + content + "\n|");
        msg.append("----------End:" + (t2 - t1) + "毫秒----------");
        Log.e(TAG, msg.toString());
        return response
                .newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
    /**
     * Serializes a body into an Okio buffer and reads it as UTF-8; a null body gives "" and an
     * IOException gives a fixed marker string.
     */
    private static String bodyToString(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (IOException e) {
            return "did not work";
        }
    }
}
