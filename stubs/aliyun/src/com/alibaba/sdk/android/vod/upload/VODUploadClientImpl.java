// Stand-in for com.alibaba.sdk.android.vod.upload.VODUploadClientImpl (Aliyun VOD upload SDK): start()
// uploads each added file not yet sent as an HTTP multipart/form-data POST (okhttp3) to its upload
// address, which here is the URL the server's auth answer gave. Parts: "uploadAuth", the VodInfo
// fields set ("title", "desc", "cateId", "tags" comma-joined, "isProcess", "isShowWaterMark",
// "priority") and "file" (the file, under its name). A 2xx answer is success. The callback hears
// onUploadStarted, onUploadProgress and onUploadSucceed or onUploadFailed, on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class VODUploadClientImpl implements VODUploadClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final List<UploadFileInfo> sent = new ArrayList<>();
    private final Map<UploadFileInfo, String[]> authAndAddress = new HashMap<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(filePath);
        info.setVodInfo(vodInfo);
        files.add(info);
    }

    @Override
    public List<UploadFileInfo> listFiles() {
        return files;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        authAndAddress.put(info, new String[]{uploadAuth, uploadAddress});
    }

    @Override
    public void start() {
        for (UploadFileInfo info : files) {
            if (!sent.contains(info)) {
                sent.add(info);
                upload(info);
            }
        }
    }

    /**
     * Only onUploadStarted, onUploadProgress, onUploadSucceed and onUploadFailed are ever called
     * here; this stub never calls onUploadTokenExpired, onUploadRetry or onUploadRetryResume,
     * which the SDK client calls when the upload auth expires or it retries.
     */
    private void upload(final UploadFileInfo info) {
        main.post(() -> callback.onUploadStarted(info));
        String[] auth = authAndAddress.get(info);
        HttpUrl url = auth == null || auth[1] == null ? null : HttpUrl.parse(auth[1]);
        if (url == null) {
            main.post(() -> callback.onUploadFailed(info, "InvalidArgument", "no upload address"));
            return;
        }
        final File file = new File(info.getFilePath());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        VodInfo v = info.getVodInfo() != null ? info.getVodInfo() : new VodInfo();
        Object[] fields = {"uploadAuth", auth[0], "title", v.getTitle(), "desc", v.getDesc(),
                "cateId", v.getCateId(), "tags", v.getTags() != null ? TextUtils.join(",", v.getTags()) : null,
                "isProcess", v.getIsProcess(), "isShowWaterMark", v.getIsShowWaterMark(), "priority", v.getPriority()};
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                body.addFormDataPart((String) fields[i], String.valueOf(fields[i + 1]));
            }
        }
        body.addFormDataPart("file", file.getName(), new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long done = 0, read;
                try (Source source = Okio.source(file)) {
                    while ((read = source.read(sink.buffer(), 64 * 1024)) != -1) {
                        sink.flush();
                        final long now = done += read;
                        main.post(() -> callback.onUploadProgress(info, now, file.length()));
                    }
                }
            }
        });
        Request request = new Request.Builder().url(url).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onUploadFailed(info, "UploadFailed", String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                main.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onUploadSucceed(info);
                    } else {
                        callback.onUploadFailed(info, String.valueOf(response.code()), response.message());
                    }
                });
            }
        });
    }
}
