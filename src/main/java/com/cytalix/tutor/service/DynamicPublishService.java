/*
 * Publishes the DynamicPublishBean carried by the start intent through one of three chains chosen
 * by its type, and reports progress by posting that same bean on EventBus, with publish state -1
 * on any failure and 2 on success. For type 5 with images, each picture is compressed into a
 * thumbnail, then the original is compressed, and the thumbnails are uploaded before the
 * originals. Type 6 either publishes directly or gets VOD credentials, uploads the local video and
 * publishes it. Types 8, 9 and 10 publish an article. Each step starts the next from an
 * asynchronous callback, so the fields carry state between stages, and responses are routed by the
 * URL each request was sent to.
 */
package com.cytalix.tutor.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.VideoInfoBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.ImageUploadResult;
import com.cytalix.tutor.bean.VideoUploadInfo;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.TokenExpiredBean;
import com.brabevel.common.utils.NetworkUtils;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

/**
 * Handles one publish per intent on the IntentService worker thread. onHandleIntent returns as
 * soon as the first asynchronous step has started, and the rest of the chain runs from library
 * callbacks that read and write the fields below.
 */
public class DynamicPublishService extends IntentService {
    private static final String TAG = DynamicPublishService.class.getSimpleName();
    /**
     * Bean being published, read from the intent and changed in place by every stage. The same
     * instance is posted on EventBus at the start, on each failure with state -1, and on success
     * with state 2.
     */
    private DynamicPublishBean publishBean;
    /**
     * Read by the UPLOAD_IMAGES branch in uploadFiles to decide whether the returned URLs are
     * thumbnails or originals. Thumbnails are stored and the original upload follows; originals
     * lead to the publish. It must be set before uploadFiles is called, because both stages post
     * to the same URL.
     */
    private boolean thumbnailStage; // true: 上传缩略图，false 上传原图
    /**
     * Sent as urlsZip by publishWithUrls. It is still empty when no thumbnail upload has run, so
     * the key is then left out.
     */
    private String thumbnailUrls; // 已上传缩略图的URL，逗号分隔

    /**
     * A new client is created on each startVodUpload call.
     */
    private VODUploadClient vodUploader;
    /**
     * Upload credential and address from the VOD_UPLOAD_AUTH response; startVodUpload passes them
     * to the uploader only when they are non-null.
     */
    private VideoUploadInfo vodUploadAuth;

    /**
     * No-argument constructor the platform uses to create the service; the string names the worker
     * thread.
     */
    public DynamicPublishService() {
        super("DynamicPublishService");
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public DynamicPublishService(String name) {
        super(name);
    }

    /**
     * Builds the DYNAMIC_PUBLISH parameters. Optional text fields are added only when non-empty,
     * so the server sees them as absent rather than blank, while timestamp, size and type are
     * always sent. It is called with the original-image URLs after the second upload, or with an
     * empty string for type 5 without images or for a type 6 bean that already has extId and url.
     */
    private void publishWithUrls(String urls) {
        CommonMap cm = new CommonMap(this);
        if (!TextUtils.isEmpty(urls)) {
            cm.put("urls", urls);
        }
        if (!TextUtils.isEmpty(publishBean.getContent())) {
            cm.put("content", publishBean.getContent());
        }
        if (!TextUtils.isEmpty(publishBean.getLongitude())) {
            cm.put("longitude", publishBean.getLongitude());
        }
        if (!TextUtils.isEmpty(publishBean.getLatitude())) {
            cm.put("latitude", publishBean.getLatitude());
        }
        if (!TextUtils.isEmpty(publishBean.getLocation())) {
            cm.put("location", publishBean.getLocation());
        }
        if (!TextUtils.isEmpty(publishBean.getLcoationDtl())) {
            cm.put("lcoationDtl", publishBean.getLcoationDtl());
        }
        cm.put("timestamp", TimeUtils.getTimestamp());
        // Carries the thumbnail URLs from the first upload stage; skipped when that stage did not
        // run.
        if (!TextUtils.isEmpty(thumbnailUrls)) {
            cm.put("urlsZip", thumbnailUrls);
        }
        cm.put("size", publishBean.getSize());
        cm.put("type", publishBean.getType());
        if (!TextUtils.isEmpty(publishBean.getExtId())) {
            cm.put("extId", publishBean.getExtId());
        }
        sendPublishRequest(ApiUrls.DYNAMIC_PUBLISH, cm);
    }

    /**
     * 上传原图
     */
    private void uploadImages(ArrayList<ImageItem> imageList) {
        // Clears the flag before uploading, so the upload response is treated as the final,
        // original-image stage and leads to publishWithUrls.
        thumbnailStage = false;
        if (null != imageList && imageList.size() > 0) {
            // item.path has already been replaced by compressOriginals, so these are the
            // compressed copies.
            File[] files = new File[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                files[i] = new File(imageList.get(i).path);
            }
            uploadFiles(ApiUrls.UPLOAD_IMAGES, files, new HashMap<String, String>());
        } else {
            // With nothing to upload, the publish goes out without urls.
            publishWithUrls("");
        }
    }

    /**
     * 使用Luban压缩缩略图、备用
     */
    private void compressThumbnails(final List<File> list) {
        final long startTime = System.currentTimeMillis();
        // Alternative thumbnail compressor using the advancedluban callback API, with fixed gear,
        // size and dp-based dimension limits. On success it does the same bookkeeping as
        // compressThumbnailsRx and continues to compressOriginals.
        me.shaohui.advancedluban.Luban.compress(getApplicationContext(), list).putGear(4).setMaxSize(100)
                .setMaxHeight(DensityUtils.dp2px(480.0F))
                .setMaxWidth(DensityUtils.dp2px(360.0F))
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This error is only logged; no publish state is posted from here.
                        Log.e(TAG, "缩略图压缩失败" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // Thumbnails are matched to selected images by index, so a result is used
                        // only when it has one file per input.
                        if (fileList.size() == list.size()) {
                            long totalSizeKb = 0;
                            for (int i = 0; i < publishBean.getSelectedImageList().size(); i++) {
                                publishBean.getSelectedImageList().get(i).thumbnailPath = fileList.get(i).getPath();
                                // Sizes are summed in whole kilobytes with integer division: a
                                // 1,500-byte file adds 1 and a 900-byte file adds 0.
                                totalSizeKb += fileList.get(i).length() / 1024;
                                Log.e(TAG, "THUMB->" + String.valueOf(fileList.get(i).length() / 1024) + "KB");
                            }
                            Log.e(TAG, "Thumb sumSize=" +
                                    totalSizeKb + "KB, 缩略图压缩时间" + ((float)(System.currentTimeMillis() - startTime) / 1000f) + "S");
                            compressOriginals();
                        } else {
                            Log.e(TAG, "缩略图压缩失败");
                        }
                    }
                });
    }

    /**
     * 上传缩略图
     */
    private void uploadThumbnailImages(ArrayList<ImageItem> imageList) {
        // Marks the thumbnail stage, so the upload response stores the URLs in thumbnailUrls and
        // then calls uploadImages for the originals.
        thumbnailStage = true;
        // Reached from compressOriginals only after a non-empty selection has been compressed;
        // with an empty list no request is sent.
        if (null != imageList && imageList.size() > 0) {
            File[] files = new File[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                // Uses thumbnailPath, which the thumbnail compression step filled in, not the
                // original path.
                files[i] = new File(imageList.get(i).thumbnailPath);
            }
            uploadFiles(ApiUrls.UPLOAD_IMAGES, files, new HashMap<String, String>());
        }
    }

    /**
     * 使用RxLuban压缩提供RxJava接口压缩图片
     */
    private void compressThumbnailsRx(final List<File> list) {
        final long startTime = System.currentTimeMillis();
        // Compresses each file in order on an io thread with Luban's default settings, keeping the
        // first result file of each load. The results are collected into one list that is
        // delivered on the main thread. An exception from any single file ends the whole stream in
        // the error consumer.
        Observable.fromIterable(list).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws IOException {
                return Luban.with(getApplicationContext()).load(file).get().get(0);
            }
        }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> fileList) {
                        // Results are matched to selected images by position, so this size check
                        // guards the index loop; a mismatch is only logged.
                        if (fileList.size() == list.size()) {
                            long totalSizeKb = 0;
                            for (int i = 0; i < publishBean.getSelectedImageList().size(); i++) {
                                // Writes the compressed copy into thumbnailPath and leaves
                                // item.path alone, so compressOriginals still starts from the
                                // original files.
                                publishBean.getSelectedImageList().get(i).thumbnailPath = fileList.get(i).getPath();
                                totalSizeKb += fileList.get(i).length() / 1024;
                                Log.e(TAG, "THUMB->" + String.valueOf(fileList.get(i).length() / 1024) + "KB");
                            }
                            Log.e(TAG, "Thumb sumSize=" +
                                    totalSizeKb + "KB, 缩略图压缩时间" + ((float)(System.currentTimeMillis() - startTime) / 1000f) + "S");
                            // Thumbnails are ready; the next stage compresses the originals.
                            compressOriginals();
                        } else {
                            Log.e(TAG, "缩略图压缩失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Log.e(TAG, "缩略图压缩失败" + e.getMessage());
                        // Marks the publish as failed and notifies listeners; the chain ends here.
                        publishBean.setPublishState(-1);
                        EventBus.getDefault().post(publishBean);
                    }
                });
    }

    /**
     * Builds the DYNAMIC_PUBLISH request for types 8, 9 and 10, with no upload step. The thumbnail
     * is sent as urlsZip from getArticleThumbnail, and desc and extId are always present, sent as
     * empty strings when missing.
     */
    private void publishArticle() {
        CommonMap cm = new CommonMap(this);
        if (!TextUtils.isEmpty(publishBean.getContent())) {
            cm.put("content", publishBean.getContent());
        }
        if (!TextUtils.isEmpty(publishBean.getLongitude())) {
            cm.put("longitude", publishBean.getLongitude());
        }
        if (!TextUtils.isEmpty(publishBean.getLatitude())) {
            cm.put("latitude", publishBean.getLatitude());
        }
        if (!TextUtils.isEmpty(publishBean.getLocation())) {
            cm.put("location", publishBean.getLocation());
        }
        if (!TextUtils.isEmpty(publishBean.getLcoationDtl())) {
            cm.put("lcoationDtl", publishBean.getLcoationDtl());
        }
        cm.put("type", publishBean.getType());
        cm.put("title", publishBean.getTitle());
        cm.put("urlsZip", publishBean.getArticleThumbnail());
        cm.put("type", publishBean.getType());
        cm.put("desc", TextUtils.isEmpty(publishBean.getDesc()) ? "" : publishBean.getDesc());
        cm.put("extId", TextUtils.isEmpty(publishBean.getExtId()) ? "" : publishBean.getExtId());
        // The publish time is set locally before the request is sent and is not cleared if the
        // request fails.
        publishBean.setPublishTime(new java.util.Date());
        sendPublishRequest(ApiUrls.DYNAMIC_PUBLISH, cm);
    }

    /**
     * 压缩原图，默认使用RxLuban压缩
     */
    private void compressOriginals() {
        // item.path still points at the original files here, because the thumbnail stage wrote
        // only thumbnailPath.
        final List<File> list = new ArrayList<>();
        for (ImageItem item : publishBean.getSelectedImageList()) {
            list.add(new File(item.path));
        }
        final long startTime = System.currentTimeMillis();
        // Uses the same pipeline as the thumbnail step: each file is compressed with Luban on an
        // io thread, and the results are collected and delivered on the main thread.
        Observable.fromIterable(list).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws IOException {
                return Luban.with(getApplicationContext()).load(file).get().get(0);
            }
        }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> fileList) {
                        if (fileList.size() == list.size()) {
                            long totalSizeKb = 0;
                            for (int i = 0; i < list.size(); i++) {
                                ImageItem item = publishBean.getSelectedImageList().get(i);
                                // Replaces item.path with the compressed copy in the bean itself,
                                // so uploadImages later sends the compressed originals.
                                item.path = fileList.get(i).getPath();
                                totalSizeKb += fileList.get(i).length() / 1024;
                                Log.e(TAG, "RAW->" + new File(item.path).length() / 1024 + "KB");
                            }
                            Log.e(TAG, "RAW sumSize=" + totalSizeKb + "KB, 原图压缩时间" + ((float) (System.currentTimeMillis() - startTime) / 1000f)+ "S");
                            // Starts the upload chain with the thumbnails; their response in
                            // uploadFiles then triggers the upload of the originals.
                            uploadThumbnailImages(publishBean.getSelectedImageList());
                        } else {
                            Log.e(TAG, "原图压缩失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Log.e(TAG, "原图压缩失败" + e.getMessage());
                        publishBean.setPublishState(-1);
                        EventBus.getDefault().post(publishBean);
                    }
                });
    }

    /**
     * 获取VOD点播API所需发布凭证
     */
    private void requestVodAuth() {
        // First step of the VOD video flow. It asks the server for upload credentials, sending the
        // file name as both fileName and title. The VOD_UPLOAD_AUTH branch in sendPublishRequest
        // stores the result and starts the upload.
        CommonMap cm = new CommonMap(this);
        cm.put("fileName", publishBean.getFileName());
        cm.put("title", publishBean.getFileName());
        sendPublishRequest(ApiUrls.VOD_UPLOAD_AUTH, cm);
    }

    /**
     * Metadata attached to the uploaded video: the title is the file name, with a fixed
     * description, processing enabled, no watermark and a fixed priority.
     */
    private VodInfo buildVodUploadRequest() {
        VodInfo request = new VodInfo();
        request.setTitle(publishBean.getFileName());
        request.setDesc("视频");
        request.setIsProcess(true);
        request.setIsShowWaterMark(false);
        request.setPriority(7);
        return request;
    }

    /**
     * Waits, then asks for the uploaded video's details. The VOD_VIDEO_INFO branch copies playUrl
     * and coverUrl into the bean and then calls publishVideo.
     */
    private void publishVideoAfterUpload() {
        try {
            // Blocks the calling thread for 5 × 1000 = 5000 ms. An interrupt only prints the stack
            // trace, and the request is still sent.
            Thread.sleep(5 * 1000); // 延时5秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CommonMap cm = new CommonMap(this);
        cm.put("videoId", publishBean.getVideoId());
        cm.put("title", publishBean.getFileName());
        cm.put("desc", publishBean.getFileName());
        sendPublishRequest(ApiUrls.VOD_VIDEO_INFO, cm);
    }

    /**
     * Final video step: sends VIDEO_PUBLISH with the videoId saved from the auth response. Without
     * a videoId, no request is sent.
     */
    public void publishVideo() {
        CommonMap cm = new CommonMap(this);
        if (!TextUtils.isEmpty(publishBean.getVideoId())) {
            if (!TextUtils.isEmpty(publishBean.getContent())) {
                cm.put("content", publishBean.getContent());
            }
            if (!TextUtils.isEmpty(publishBean.getLongitude())) {
                cm.put("longitude", publishBean.getLongitude());
            }
            if (!TextUtils.isEmpty(publishBean.getLatitude())) {
                cm.put("latitude", publishBean.getLatitude());
            }
            if (!TextUtils.isEmpty(publishBean.getLocation())) {
                cm.put("location", publishBean.getLocation());
            }
            if (!TextUtils.isEmpty(publishBean.getLcoationDtl())) {
                cm.put("lcoationDtl", publishBean.getLcoationDtl());
            }
            // type is sent as the fixed value 6, matching the only branch of onHandleIntent that
            // leads here.
            cm.put("type", "6");
            cm.put("size", publishBean.getSize());
            cm.put("videoId", publishBean.getVideoId());
            cm.put("title", publishBean.getFileName());
            publishBean.setPublishTime(new java.util.Date());
            sendPublishRequest(ApiUrls.VIDEO_PUBLISH, cm);
        }
    }

    /**
     * Empty hooks a subclass can override. onPublishEnd receives "-1" when the device is offline;
     * from uploadFiles errors it receives the HTTP status code, or an empty string when there was
     * no response.
     */
    protected void onPublishStart(String code, String url) {

    }
    protected void onPublishEnd(String code, String url) {

    }
    /**
     * Shared POST for every form request. The url argument picks the endpoint, and in onResponse
     * it also picks which branch continues the chain, so each ApiUrls constant maps to one branch.
     * An offline device, an empty or unparseable body, a non-0000 event or a network error each
     * set the bean's state to -1 and post it.
     */
    public void sendPublishRequest(final String url, Map<String, String> params) {
        // Checked before any request, so an offline device fails at once and reports through both
        // the hook and EventBus.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            onPublishEnd("-1", url);
            publishBean.setPublishState(-1); // 手机断网
            EventBus.getDefault().post(publishBean);
            return;
        }
        Map<String, String> requestParams;
        // A null map is treated as no parameters.
        if (params == null) {
            requestParams = new HashMap<>();
        } else {
            requestParams = params;
        }

        HttpParams httpParams = new HttpParams();
        // Copies the map into okhttputils HttpParams, replacing null values with empty strings so
        // that every key is still sent.
        for (Map.Entry entry : requestParams.entrySet()) { // 先转移一轮
            httpParams.put((String)entry.getKey(), (String)entry.getValue() == null ? "" : (String)entry.getValue());
        }
        OkHttpUtils.post(url).params(httpParams).execute(new StringCallback() {
            @Override
            public void onAfter(boolean pFromCache, @Nullable String body, Call call, @Nullable Response response,
                                @Nullable Exception e) {
                super.onAfter(pFromCache, body, call, response, e);
            }

            @Override
            public void onResponse(boolean pFromCache, String rawBody, Request pRequest,
                                   @Nullable Response response) {
                // Every response is first read as a token-expired envelope. Event 6005 or 6006
                // sends the user to sign in again instead of continuing the chain.
                TokenExpiredBean back = JSONHelper.getObject(rawBody, TokenExpiredBean.class);
                if (null!=back && (back.getEvent().equals("6005") || back.getEvent().equals("6006"))) {
                    Intent intent = new Intent();
                    // An empty USER_WX_INFORMATION preference opens LoginActivity; otherwise
                    // BindIDActivity opens with OFFLINE set as well.
                    if (StringUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "USER_WX_INFORMATION"))) {
                        intent.setClassName(getApplicationContext(), "com.cytalix.tutor.ui.activity.LoginActivity");
                        intent.putExtra("NEED_RELOGIN", true);
                        // NEW_TASK is required to start an activity from a service context;
                        // CLEAR_TASK removes the existing task first.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Listeners receive the TokenExpiredBean in this branch, not publishBean.
                        EventBus.getDefault().post(back);
                        ToastUtils.showToast(getApplicationContext(), back.getMessage());
                        startActivity(intent);
                    } else {
                        intent.setClassName(getApplicationContext(), "com.cytalix.tutor.ui.activity.BindIDActivity");
                        intent.putExtra("NEED_RELOGIN", true);
                        intent.putExtra("OFFLINE", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        EventBus.getDefault().post(back);
                        ToastUtils.showToast(getApplicationContext(), back.getMessage());
                        startActivity(intent);
                    }
                } else {
                    if(StringUtils.isEmpty(rawBody)) {
                        publishBean.setPublishState(-1); // 空返回
                        EventBus.getDefault().post(publishBean);
                        return;
                    }

                    WBaseBean baseBean = JSONHelper.getObject(rawBody, WBaseBean.class);
                    if(baseBean == null) {
                        publishBean.setPublishState(-1); // 空返回
                        EventBus.getDefault().post(publishBean);
                        return;
                    }
                    // Only event 0000 counts as success; any other event shows the server message
                    // in a toast.
                    if(!"0000".equals(baseBean.getEvent())) {
                        ToastUtils.showToast(getBaseContext(), baseBean.getMessage());
                        publishBean.setPublishState(-1); // 返回事件 != 0000
                        EventBus.getDefault().post(publishBean);
                        return;
                    }
                    if (ApiUrls.DYNAMIC_PUBLISH.equals(url)) { // 图文
                        // data is converted by serialising it back to JSON and parsing that as
                        // DynamicPublishBean.
                        DynamicPublishBean publishResult = JSON.parseObject(JSON.toJSONString(baseBean.getData()), DynamicPublishBean.class);
                        publishBean.setDynamicsId(publishResult.getDynamicsId());
                        publishBean.setSuccess(true);
                        // Only this image-and-text branch copies url back into the bean.
                        publishBean.setUrl(publishResult.getUrl());
                        publishBean.setPublishState(2); // 图文发布成功
                        EventBus.getDefault().post(publishBean);
                        Log.e(TAG, "------图文发布成功---");
                    } else if (ApiUrls.VIDEO_PUBLISH.equals(url)) { // 视频
                        DynamicPublishBean publishResult = JSON.parseObject(JSON.toJSONString(baseBean.getData()), DynamicPublishBean.class);
                        publishBean.setDynamicsId(publishResult.getDynamicsId());
                        publishBean.setSuccess(true);
                        publishBean.setPublishState(2); // 视频发布成功
                        EventBus.getDefault().post(publishBean);
                        Log.e(TAG, "------视频发布成功---");
                    } else if (ApiUrls.VOD_UPLOAD_AUTH.equals(url)) { // VOD点播凭证，开始实际上传
                        // A null parse ends the flow with -1. Otherwise the videoId is saved for
                        // publishVideo before the upload starts.
                        vodUploadAuth = JSON.parseObject(JSON.toJSONString(baseBean.getData()), VideoUploadInfo.class);
                        if (vodUploadAuth == null) {
                            publishBean.setPublishState(-1); // 点播发布异常
                            EventBus.getDefault().post(publishBean);
                            Log.e(TAG, "------发布异常，vodUploadAuthBean为空---");
                            return;
                        }
                        publishBean.setVideoId(vodUploadAuth.getVideoId());
                        startVodUpload();
                    } else if (ApiUrls.VOD_VIDEO_INFO.equals(url)) { // 上传视频成功，查询视频地址并发布视频
                        VideoInfoBean video = JSON.parseObject(JSON.toJSONString(baseBean.getData()), VideoInfoBean.class);
                        // Fills the playback and cover addresses, then publishes. This branch
                        // answers the request sent by publishVideoAfterUpload.
                        publishBean.setPlayUrl(video.getPlayUrl());
                        publishBean.setCoverUrl(video.getCoverUrl());
                        publishVideo(); // 发布视频
                    }
                }
            }

            @Override
            public void onError(boolean pFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(pFromCache, call, response, e);
                // A transport failure ends the chain with state -1.
                publishBean.setPublishState(-1); // 网络错误
                EventBus.getDefault().post(publishBean);
                Log.e(TAG, "------发布失败---");
            }
        });
    }


    /**
     * Multipart POST of all files. The response is checked the same way as in sendPublishRequest;
     * then the UPLOAD_IMAGES branch joins the returned URLs and uses thumbnailStage to choose the
     * next step.
     */
    public void uploadFiles(final String url, File[] files, Map<String, String> params) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            onPublishEnd("-1", url);
            publishBean.setPublishState(-1); // 手机断网
            EventBus.getDefault().post(publishBean);
            return;
        }

        final PostRequest request = OkHttpUtils.post(url);
        for (int i = 0; i < files.length; i++) {
            // Each call adds another part under the same key files, so the server receives the
            // images in array order.
            request.params("files", files[i]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onAfter(boolean pFromCache, @Nullable String body, Call call, @Nullable Response response,
                                @Nullable Exception e) {
                super.onAfter(pFromCache, body, call, response, e);
            }

            @Override
            public void onResponse(boolean pFromCache, String rawBody, Request pRequest,
                                   @Nullable Response response) {

                if(StringUtils.isEmpty(rawBody)) {
                    publishBean.setPublishState(-1); // 空返回
                    EventBus.getDefault().post(publishBean);
                    return;
                }

                WBaseBean baseBean = JSONHelper.getObject(rawBody, WBaseBean.class);
                if(baseBean == null) {
                    publishBean.setPublishState(-1); // 空返回
                    EventBus.getDefault().post(publishBean);
                    return;
                }
                if(!"0000".equals(baseBean.getEvent())) {
                    ToastUtils.showToast(getBaseContext(), baseBean.getMessage());
                    publishBean.setPublishState(-1); // 返回事件 != 0000
                    EventBus.getDefault().post(publishBean);
                    return;
                }
                if (ApiUrls.UPLOAD_IMAGES.equals(url)) {
                    ImageUploadResult uploadResult = JSON.parseObject(JSON.toJSONString(baseBean.getData()), ImageUploadResult.class);
                    StringBuffer sb = new StringBuffer();
                    // Joins all URLs except the last with a trailing comma, then appends the last.
                    // For [a, b, c] this gives "a,b,c". For an empty list the loop bound is -1 and
                    // the size check fails, so the result is "".
                    for (int i = 0; i < uploadResult.getUrls().size() - 1; i++) {
                        sb.append(uploadResult.getUrls().get(i));
                        sb.append(",");
                    }
                    if (uploadResult.getUrls().size() > 0) {
                        sb.append(uploadResult.getUrls().get(uploadResult.getUrls().size() - 1));
                    }
                    // In the thumbnail stage, the joined list is stored and the original upload
                    // starts. In the original stage, the final publish is sent.
                    if (thumbnailStage) {
                        thumbnailUrls = sb.toString();
                        uploadImages(publishBean.getSelectedImageList());
                    } else {
                        publishWithUrls(sb.toString());
                    }
                }
            }

            @Override
            public void onError(boolean pFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(pFromCache, call, response, e);
                // response is null when no HTTP reply arrived, and the hook then gets an empty
                // code.
                if (response != null) {
                    onPublishEnd(String.valueOf(response.code()), url);
                } else {
                    onPublishEnd("", url);
                }
                publishBean.setPublishState(-1); // 网络错误
                EventBus.getDefault().post(publishBean);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
            }
        });
    }

    /**
     * Creates a VOD client, registers callbacks, queues the local video with the metadata from
     * buildVodUploadRequest and starts the upload. onUploadSucceed goes straight to publishVideo
     * and onUploadFailed ends the chain with -1; the other callbacks do nothing.
     */
    protected void startVodUpload(){
        OSSLog.enableLog();
        vodUploader = new VODUploadClientImpl(getApplicationContext());
        VODUploadCallback uploadListener = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                publishVideo();
                Log.e(TAG, "-------短视频文件上传成功---------");
            }
            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {

            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {

            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                publishBean.setPublishState(-1); // 短视频文件上传失败
                EventBus.getDefault().post(publishBean);
                Log.e(TAG, "-------短视频文件上传失败---------");
            }

            @Override
            public void onUploadTokenExpired() {

            }

            @Override
            public void onUploadRetry(String code, String message) {

            }

            @Override
            public void onUploadRetryResume() {

            }

        };
        vodUploader.init(uploadListener);
        File file = new File(publishBean.getLocalVideoPath());
        // If the local file does not exist, nothing is queued or started.
        if (file.exists()) {
            vodUploader.addFile(publishBean.getLocalVideoPath(),
                    buildVodUploadRequest());
            // The file just added is the last entry in listFiles, so that entry receives the
            // credential and address.
            UploadFileInfo info = vodUploader.listFiles().get(vodUploader.listFiles().size() - 1);
            if (vodUploadAuth != null) {
                vodUploader.setUploadAuthAndAddress(info, vodUploadAuth.getUploadAuth(), vodUploadAuth.getUploadAddress());
            }
            vodUploader.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "DynamicPublishService->onCreate");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "DynamicPublishService->onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.i(TAG, "DynamicPublishService->onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The bean arrives as a Serializable extra under publish_bean; if it is missing, handling
        // ends.
        publishBean = (DynamicPublishBean) intent.getExtras()
                .getSerializable("publish_bean");
        if (publishBean == null) {
            Log.e("DynamicPublishService", "发布异常，publishingBean为null");
            return;
        }
        // Posted once at the start so listeners see the publish begin before any state changes.
        EventBus.getDefault().post(publishBean);
        // Type 5 with images starts the compression chain; without images it publishes the text
        // alone.
        if ("5".equals(publishBean.getType())) { // 图文
            if (publishBean.getSelectedImageList()!= null && publishBean.getSelectedImageList().size() > 0) {
                List<File> list = new ArrayList<>();
                for (ImageItem item : publishBean.getSelectedImageList()) {
                    list.add(new File(item.path));
                }
                compressThumbnailsRx(list);
            } else {
                publishWithUrls("");
            }
        } else if ("6".equals(publishBean.getType())) { // 视频
            // A type 6 bean that already has extId and url skips the VOD upload and goes straight
            // to DYNAMIC_PUBLISH.
            if(!TextUtils.isEmpty(publishBean.getExtId()) && !TextUtils.isEmpty(publishBean.getUrl())) {
                publishWithUrls("");
            } else {
                requestVodAuth(); // 1. 请求VOD发布凭证
            }
        } else if ("8".equals(publishBean.getType()) || "9".equals(publishBean.getType()) || "10".equals(publishBean.getType())) { // 文章
            publishArticle();
        } else {
            // Any type not handled above is reported as -1.
            publishBean.setPublishState(-1); // 动态类型错误
            EventBus.getDefault().post(publishBean);
            Log.e(TAG,"发布异常，动态类型type=" + publishBean.getType());
        }
        // Logs the bean as it stands once the first step has started; later asynchronous stages
        // may still change it.
        Log.e(TAG, JSON.toJSONString(publishBean));
    }
}
