// Stand-in for com.aliyun.qupaiokhttp.RequestParams (Qupai okhttp layer): the headers and body of a request.
package com.aliyun.qupaiokhttp;

import okhttp3.Headers;

public class RequestParams {
    final Headers.Builder headers = new Headers.Builder();
    String body;

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void setRequestBodyString(String body) {
        this.body = body;
    }
}
