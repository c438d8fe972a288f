/*
 * A single shared client that posts forms asynchronously and hands the outcome to a
 * BaseCallbackString on the main thread. post runs the URL through ApiHost on every call, the
 * OkHttp callback reads the body on its own thread, and answer turns the JSON into success or
 * failure.
 */
package com.yc.basis.http;

import android.os.Handler;
import android.os.Looper;

import com.rallalio.mylibrary.net.ApiHost;
import com.yc.basis.utils.DataUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts forms asynchronously and answers on the main thread. The server answers
 * {"code":1,"msg":…,"info":…} on success and another code with its message otherwise.
 */
public class OkhttpManager {
    private static OkhttpManager instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized OkhttpManager getInstance() {
        if (instance == null) instance = new OkhttpManager();
        return instance;
    }

    public void post(String url, RequestBody body, BaseCallbackString callback) {
        Request request = new Request.Builder().url(ApiHost.apply(url)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.failure("-1", "网络连接失败，请稍后重试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, and only the resulting string is
                // passed to the main handler.
                String s = response.body().string();
                main.post(() -> answer(s, callback));
            }
        });
    }

    private static void answer(String s, BaseCallbackString callback) {
        try {
            JSONObject json = new JSONObject(s);
            // Only code 1 counts as success, whatever the HTTP status; a missing code reads as 0
            // and goes to failure.
            if (json.optInt("code") == 1) {
                callback.success(s);
            } else {
                callback.failure(DataUtils.getString(json, "code"), DataUtils.getString(json, "msg"));
            }
        } catch (JSONException e) {
            // This catch also covers a JSONException thrown by callback.success itself, so a
            // reader that fails to parse ends up as failure "-2".
            callback.failure("-2", "数据解析失败");
        }
    }
}
