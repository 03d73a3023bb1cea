package com.aliyun.common.license;

import com.aliyun.qupaiokhttp.BaseHttpRequestCallback;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * The licence report's answer as a status code and body, or the failure.
 */
public abstract class HttpCallBack extends BaseHttpRequestCallback<String> {
    public abstract void onResponse(int code, String body);

    public abstract void onFailure(Throwable throwable);

    @Override
    public void onResponse(Response response, String body, Headers headers) {
        onResponse(response.code(), body);
    }

    @Override
    public void onFailure(int code, String msg) {
        onFailure(new IOException(code + " " + msg));
    }
}
