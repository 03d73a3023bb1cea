/*
 * Sends form POST requests through OkHttpUtils and hands each outcome to the overridable onSuccess
 * and onFailure hooks. Each hook has a three-argument form that also carries the request params
 * and, by default, forwards to the two-argument form, so a subclass may override either one. post
 * checks connectivity first; when offline it reports the code "-1", shows a toast and sends
 * nothing. The response body goes to onSuccess unparsed, leaving decoding to subclasses.
 */
package com.cytalix.tutor.listener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.brabevel.common.utils.NetworkUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttpPresenter {

    private Context context;

    public BaseHttpPresenter(Context context) {
        this.context = context;
    }

    protected void onSuccess(@NonNull String result, @NonNull String url) {

    }

    protected void onSuccess(@NonNull String result, @NonNull String url, Map<String, String> params) {
        onSuccess(result, url);
    }

    public void post(final String url, final Map<String, String> params) {
        if (!NetworkUtils.isConnected(context)) {
            // The failure is reported before the toast, so in the list presenters below a
            // first-page load passes "-1" to showError.
            onFailure("-1", url, params);
            ToastUtils.show(context, "当前网络已断开，请先检查您的网络设置");
            return;
        }
        // A null map is replaced with an empty one, so the copy loop and the success callback
        // always get a non-null map.
        final Map<String, String> requestParams;
        if (params == null) {
            requestParams = new HashMap<>();
        } else {
            requestParams = params;
        }
        HttpParams httpParams = new HttpParams();
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            httpParams.put(entry.getKey(), entry.getValue());
        }
        // The callback passes the raw result string and the original params to onSuccess; no
        // parsing or status check happens here.
        OkHttpUtils.post(url).params(httpParams).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                BaseHttpPresenter.this.onSuccess(result, url, requestParams);
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);

                // With a response, its HTTP status becomes the code, so 500 arrives as "500";
                // without one, the two-argument onFailure gets an empty code and the params
                // overload is skipped.
                if (response != null) {
                    onFailure(String.valueOf(response.code()), url, requestParams);
                } else {
                    onFailure("", url);
                }
            }
        });
    }

    protected void onFailure(@NonNull String code, @NonNull String url) {

    }

    protected void onFailure(@NonNull String code, @NonNull String url, Map<String, String> params) {
        onFailure(code, url);
    }
}
