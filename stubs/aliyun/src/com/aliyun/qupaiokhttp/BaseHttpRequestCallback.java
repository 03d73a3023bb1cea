// Stand-in for com.aliyun.qupaiokhttp.BaseHttpRequestCallback (Qupai okhttp layer): what a request's
// caller overrides; both are called on the main thread.
package com.aliyun.qupaiokhttp;

import okhttp3.Headers;
import okhttp3.Response;

public class BaseHttpRequestCallback<T> {
    /** A 2xx answer, with its body. */
    public void onResponse(Response httpResponse, String response, Headers headers) {
    }

    /** Any other answer (its HTTP code), or no answer (1003, the I/O error's message). */
    public void onFailure(int errorCode, String msg) {
    }
}
