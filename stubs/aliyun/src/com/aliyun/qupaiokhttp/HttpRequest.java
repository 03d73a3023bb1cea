// Stand-in for com.aliyun.qupaiokhttp.HttpRequest (Qupai okhttp layer): real HTTP on okhttp3,
// answering on the main thread.
package com.aliyun.qupaiokhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        Headers headers = params.headers.build();
        String type = headers.get("Content-type");
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "text/plain; charset=utf-8"),
                params.body != null ? params.body : "");
        Request request;
        try {
            request = new Request.Builder().url(url).headers(headers).post(body).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onFailure(1003, e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(1003, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                MAIN.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onResponse(response, text, response.headers());
                    } else {
                        callback.onFailure(response.code(), response.message());
                    }
                });
            }
        });
    }
}
