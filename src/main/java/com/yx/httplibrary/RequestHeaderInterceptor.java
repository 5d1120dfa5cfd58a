/*
 * Adds signing headers to every request: with a session, a sessionid header and a sign header
 * holding the MD5 of the session plus a fixed suffix; without one, only the sign of the suffix
 * alone.
 */
package com.yx.httplibrary;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.body();
        Request.Builder builder = request.newBuilder();
        if(!TextUtils.isEmpty(Constants.user_session)){
            builder.addHeader("sessionid",Constants.user_session);
            builder.addHeader("sign",EncryptUtils.encryptMD5ToString(Constants.user_session+"SIGN_SALT_PLACEHOLDER"));
        }else{
            builder.addHeader("sign",EncryptUtils.encryptMD5ToString("SIGN_SALT_PLACEHOLDER"));
        }



        return chain.proceed(builder.build());
    }
}
