/*
 * Turns Retrofit callbacks for JsonResult responses into two hooks: success gets the datas of an
 * OK result, and fail gets a status and message for server errors, a missing body or a network
 * failure.
 */
package com.yx.httplibrary;

import com.blankj.utilcode.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallBack<T> implements Callback<JsonResult<T>> {
    public CallBack() {
    }

    @Override
    public void onResponse(Call<JsonResult<T>> call, Response<JsonResult<T>> response) {
        // body() is null for any non-2xx response, so HTTP errors reach fail as 500001 rather than
        // with their real status code.
        JsonResult<T> result = response.body();
        try {
            if (null == result) {
                onFail(500001, "服务器跑丢了");
            } else {
                if (result.isOk()) {
                    success(result.datas);
                } else {
                    // status may be a number or a numeric string, e.g. "401" becomes 401; a
                    // non-numeric string makes parseInt throw into the catch below, and any other
                    // status type, null included, reaches neither hook.
                    if (result.status instanceof Number) {
                        int status = ((Number) result.status).intValue();
                        onFail(status, result.message);
                    } else if (result.status instanceof String) {
                        String status = (String) result.status;
                        onFail(Integer.parseInt(status), result.message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonResult<T>> call, Throwable t) {
        try {
            LogUtils.e("CallBack", "onFailure " + t.getMessage());
            onFail(500001, "好气啊！网络故障！");
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFail(int status, String message) {
        fail(status, message);
    }


    public abstract void success(T data);

    public abstract void fail(int status, String message);
}
