// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils.request.BaseBodyRequest): a request with a form body, multipart when files are present.
package com.lzy.okhttputils.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {
    private final String method;

    public BaseBodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    /** Adds a file part; a key given again adds another part under the same name. */
    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            // Every file part is sent as application/octet-stream, unlike okhttputils, which
            // guesses each part's content type from the file name.
            MediaType octet = MediaType.parse("application/octet-stream");
            for (String key : params.fileParamsMap.keySet()) {
                for (File file : params.fileParamsMap.get(key)) {
                    multipart.addFormDataPart(key, file.getName(), RequestBody.create(octet, file));
                }
            }
            body = multipart.build();
        }
        return builder.url(url).method(method, body).build();
    }
}
