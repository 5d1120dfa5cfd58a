package com.pursuedream.huake.http;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The callback of every API call. Runs on the main thread. A success gives success(datas,
 * message); a server failure gives fail(status, message) and then fail(status, datas); a network
 * failure or an empty body gives fail("500001", text), as com.yx.httplibrary.CallBack does.
 */
public abstract class HttpCallback<T> implements Callback<MyJsonResult<T>> {
    public static final String NETWORK_ERROR = "500001";

    public HttpCallback() {
    }

    @Override
    public void onResponse(Call<MyJsonResult<T>> call, Response<MyJsonResult<T>> response) {
        MyJsonResult<T> result = response.body();
        onMain(() -> {
            if (null == result) {
                fail(NETWORK_ERROR, "服务器跑丢了");
            } else if (result.isOk()) {
                success(result.datas, result.message);
            } else {
                String code = String.valueOf(result.getStatus());
                fail(code, result.message == null ? "" : result.message);
                fail(code, result.datas);
            }
        });
    }

    @Override
    public void onFailure(Call<MyJsonResult<T>> call, Throwable t) {
        LogUtils.e("HttpCallback", "onFailure " + t.getMessage());
        onMain(() -> fail(NETWORK_ERROR, "好气啊！网络故障！"));
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public abstract void success(T data, String msg);

    public abstract void fail(String code, String msg);

    /**
     * A server failure that carries data (e.g. "30005", an unbound third-party account, with its
     * id). Called after fail(code, msg); does nothing unless overridden.
     */
    public void fail(String code, T data) {
    }
}
