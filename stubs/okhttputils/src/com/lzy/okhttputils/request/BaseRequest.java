// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils.request.BaseRequest): builds the okhttp3 call and hands its outcome to an AbsCallback on the main thread.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    public BaseRequest(String url) {
        this.url = url;
        params.put(OkHttpUtils.getInstance().getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** OkHttpUtils.cancelTag(tag) cancels this request while it is pending. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The okhttp3 request for this url, method and params. */
    protected abstract Request generateRequest(Request.Builder builder);

    public <T> void execute(final AbsCallback<T> callback) {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : OkHttpUtils.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(generateRequest(builder)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled request calls back nothing.
                if (call.isCanceled()) return;
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, call, response, null, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    deliver(callback, call, response, callback.parseNetworkResponse(response), null);
                } catch (Exception e) {
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    /**
     * isFromCache is always false here, and neither upProgress nor downloadProgress is ever
     * called, unlike okhttputils, which has cache modes and reports upload and download progress.
     */
    private static <T> void deliver(final AbsCallback<T> callback, final Call call, final Response response, final T t, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onResponse(false, t, call.request(), response);
                } else {
                    callback.onError(false, call, response, e);
                }
                callback.onAfter(false, t, call, response, e);
            }
        });
    }
}
