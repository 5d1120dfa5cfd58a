package com.zentalix.dofun8.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.xuexiang.xupdate.IUpdateHttpService;
import com.yx.httplibrary.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XUpdate's HTTP service over OkHttp. isManual marks a check the user started (SettingActivity sets it before
 * update()); it is cleared by the next request, and only such a check reports a failed request with a Toast,
 * so the automatic check on the login screen stays quiet when the server can't be reached.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    public static boolean isManual;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

    public OKHttpUpdateHttpService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void asyncGet(String url, Callback callback) {
        boolean manual = isManual;
        isManual = false;
        // The answer comes from the app's own server (Common/checkAppInfo, MyApi's update check), not from url.
        FormBody form = new FormBody.Builder().add("package_name", context.getPackageName())
                .add("version_number", String.valueOf(AppUtils.getAppVersionCode())).build();
        client.newCall(new Request.Builder().url(Constants.baseUrl + "/index.php?s=Common/checkAppInfo").post(form).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (manual) {
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
                }
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    callback.onSuccess(new JSONObject(body.string()).optJSONObject("datas").toString());
                } catch (JSONException | NullPointerException e) {
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
