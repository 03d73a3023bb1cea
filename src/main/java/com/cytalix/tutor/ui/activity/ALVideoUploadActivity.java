/*
 * Uploads one fixed video file to Alibaba Cloud VOD. onCreate sets up the VODUploadClient and the
 * add button, then posts a request for upload credentials, and readSuccess stores them in
 * uploadInfo when the reply event is "0000". Each tap on the button, once the fixed file exists
 * and credentials are held, queues the file with metadata from createUploadParams, attaches the
 * credentials to that queued entry and starts the upload. Without credentials, a tap only requests
 * them again. Of the upload callbacks, only success does anything, logging the file info as JSON.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.VideoUploadInfo;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ALVideoUploadActivity extends BaseActivity {

    private static final String MAIN_ACTIVITY_NAME = "MainActivity";

    private Button addButton;

    private VODUploadClient uploader;

    private String basePath = "/sdcard/";
    private int uploadCount = 0;
    private String uploadDir = "uploadtest/";
    private Random random = new Random();
    private VideoUploadInfo uploadInfo;

    /**
     * Builds the metadata for the next queued file. uploadCount serves as the category id and the
     * tag suffix, so the first upload gets 0, the second 1, and so on, because the count is raised
     * only after start.
     */
    private VodInfo createUploadParams() {
        VodInfo info = new VodInfo();
        info.setTitle("1507514942180.mp4");
        info.setDesc("视频");
        info.setCateId(uploadCount);
        info.setIsProcess(true);
        List<String> tags = new ArrayList<>();
        tags.add("标签" + uploadCount);
        info.setTags(tags);
        info.setIsShowWaterMark(false);
        info.setPriority((Integer) 7);
        return info;
    }

    /**
     * Asks the server for VOD upload credentials for the fixed file name. The answer arrives later
     * through readSuccess or readError.
     */
    private void requestUploadAuth() {
        CommonMap params = new CommonMap(this);
        params.put("fileName", "1507514942180.mp4");
        params.put("title", "1507514942180.mp4");
        sendHttpPostRequest(ApiUrls.VIDEO_UPLOAD_AUTH, params);
    }


    protected void initUploader() {
        addButton = (Button) findViewById(R.id.btn_add);

        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        uploader = new com.alibaba.sdk.android.vod.upload.VODUploadClientImpl(getApplicationContext());
        com.alibaba.sdk.android.vod.upload.VODUploadCallback listener = new com.alibaba.sdk.android.vod.upload.VODUploadCallback() {
            @Override
            public void onUploadTokenExpired() {
            }

            @Override
            public void onUploadSucceed(com.alibaba.sdk.android.vod.upload.model.UploadFileInfo videoInfo) {
                Log.e("Record", JSON.toJSONString(videoInfo));
            }

            @Override
            public void onUploadProgress(com.alibaba.sdk.android.vod.upload.model.UploadFileInfo videoInfo, long uploaded, long total) {
            }

            @Override
            public void onUploadFailed(com.alibaba.sdk.android.vod.upload.model.UploadFileInfo videoInfo, String code, String message) {
            }

            @Override
            public void onUploadRetry(String code, String message) {
            }

            @Override
            public void onUploadRetryResume() {
            }


            @Override
            public void onUploadStarted(com.alibaba.sdk.android.vod.upload.model.UploadFileInfo videoInfo) {
            }
        };
        // The listener is registered once here, before any addFile or start call can come from the
        // button.
        uploader.init(listener);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File exists = new File("/storage/emulated/0/DCIM/1507514942180.mp4");
                if(exists.exists()){
                    // Credentials come from an asynchronous request, so a tap before they arrive
                    // only requests them again and asks the user to retry.
                    if(uploadInfo==null){
                        ToastUtils.showToast(mContext, "正在获取上传授权，请稍后重试");
                        requestUploadAuth();
                        return;
                    }
                    uploader.addFile("/storage/emulated/0/DCIM/1507514942180.mp4", createUploadParams());
                    // The last entry of listFiles is taken as the file just added, so the
                    // credentials are bound to that entry rather than to earlier queued ones.
                    com.alibaba.sdk.android.vod.upload.model.UploadFileInfo task = (com.alibaba.sdk.android.vod.upload.model.UploadFileInfo) uploader.listFiles().get(uploader.listFiles().size() - 1);
                    if(uploadInfo!=null){
                        uploader.setUploadAuthAndAddress(task, uploadInfo.getUploadAuth(), uploadInfo.getUploadAddress());
                    }
                    uploader.start();
                    uploadCount++;
                }

            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_al_record);
        initUploader();

        requestUploadAuth();
    }


    /**
     * Nothing is done beyond the base handling. A failed credential request leaves uploadInfo
     * null, so the next button tap asks again.
     */
    @Override
    protected void readError(String data, String tag) {
        super.readError(data, tag);

    }

    @Override
    protected void readSuccess(String data, String tag) {
        super.readSuccess(data, tag);
        // An empty body is ignored. A body that does not parse shows a retry toast, and any event
        // other than "0000" shows the server's message and keeps the previous uploadInfo.
        if (!StringUtils.isEmpty(data)) {
            WBaseBean vidoBean = JSONHelper.getObject(data, WBaseBean.class);
            if (vidoBean == null) {
                ToastUtils.showToast(mContext, "数据拉取失败，请重试");
                return;
            }
            if ("0000".equals(vidoBean.getEvent())) {
                // data is turned back into JSON text and parsed as VideoUploadInfo, which maps
                // whatever object getData returns onto that class by field name.
                uploadInfo = JSON.parseObject(JSON.toJSONString(vidoBean.getData()), VideoUploadInfo.class);
                Log.e("ALRecordActivity",uploadInfo.toString());
            } else {
                ToastUtils.showToast(mContext, vidoBean.getMessage());
                return;
            }
        }
    }
}
