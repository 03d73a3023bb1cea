/*
 * Offers four publish options: a picture-and-text post, video recording with the Aliyun recorder,
 * a hint for the voice option, and video upload. onCreate builds the filter directory list and
 * then runs AssetCacheHelper.init on a background thread. The video button is enabled only when
 * that finishes, so filterPaths is already set by the time recording can start. The recorder's
 * result comes back to onActivityResult under REQUEST_CODE and is shown as a toast.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.cytalix.tutor.R;
import com.cytalix.tutor.utils.AssetCacheHelper;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;

public class SelectPublishTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed when the recorder starts and checked in onActivityResult to pick out the recorder's
     * result.
     */
    private static final int REQUEST_CODE = 2001;
    private Button picTextButton, videoButton, playerButton, uploadButton;
    /**
     * Filter directories handed to the recorder; filled by initFilterPaths.
     */
    String[] filterPaths;

    private void initFilterPaths() {
        // Every path sits under the app cache directory returned by StorageUtils.
        String rootPath = StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator + "liuhai" + File.separator;
        // Sixteen entries: a leading null, then fifteen filter directories.
        filterPaths = new String[]{null,
                rootPath + "filter/chihuang",
                rootPath + "filter/fentao",
                rootPath + "filter/hailan",
                rootPath + "filter/hongrun",
                rootPath + "filter/huibai",
                rootPath + "filter/jingdian",
                rootPath + "filter/maicha",
                rootPath + "filter/nonglie",
                rootPath + "filter/rourou",
                rootPath + "filter/shanyao",
                rootPath + "filter/xianguo",
                rootPath + "filter/xueli",
                rootPath + "filter/yangguang",
                rootPath + "filter/youya",
                rootPath + "filter/zhaoyang",
        };
    }

    // the video button stays disabled until the cache is prepared
    private void warmUpCache() {
        // executeOnExecutor with the thread-pool executor runs this in parallel, not on
        // AsyncTask's shared serial queue; onPostExecute runs on the main thread, where the button
        // may be changed.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                AssetCacheHelper.init(SelectPublishTypeActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                videoButton.setEnabled(true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startVideoRecord() {
        int ratioMode = 0; // 当前选择宽高比
        int resolutionMode = 1; // 当前选择分辨率
        int recordMode = 2; // 当前录制模式
        final int requestCode = REQUEST_CODE; // 拍摄的请求码
        int beauty_progress = 80; // 当前美颜参数
        boolean beauty_status = true; // 当前美颜状态
        CameraType cameraType = CameraType.FRONT;
        FlashType flashType = FlashType.ON;
        int needClip = 1; // 是否支持片段录制
        VideoQuality videoQuality = VideoQuality.SSD;       //视频质量
        ScaleMode scaleMode = ScaleMode.PS;
        int gop = 5;
        int frameRate = 25;
        // Durations are in milliseconds: a 30 s recording cap, a 2 s minimum, a video length
        // between 4 s and 29 s, and a 3 s minimum crop.
        int duration = 30 * 1000;
        int minDuration = 2 * 1000;
        int maxDuration = 29 * 1000;
        int sortMode = 1;
        int minCropDuration = 3 * 1000;
        // startRecordForResult delivers the outcome to onActivityResult together with requestCode.
        AliyunVideoRecorder.startRecordForResult(this, requestCode, new AliyunSnapVideoParam.Builder()
                .setResolutionMode(resolutionMode)
                .setRatioMode(ratioMode)
                .setRecordMode(recordMode)
                .setFilterList(filterPaths)
                .setBeautyLevel(beauty_progress)
                .setBeautyStatus(beauty_status)
                .setCameraType(cameraType)
                .setFlashType(flashType)
                .setNeedClip(needClip == 1)
                .setMaxDuration(duration)
                .setMinDuration(minDuration)
                .setVideoQuality(videoQuality)
                .setGop(gop)
                .setMinVideoDuration(4 * 1000)
                .setMaxVideoDuration(maxDuration)
                .setMinCropDuration(minCropDuration)
                .setFrameRate(frameRate)
                .setCropMode(scaleMode)
                .setSortMode(sortMode)
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // result_type defaults to 0, which matches neither branch, so no toast is shown;
                // 4001 shows crop_path and duration, and 4002 shows output_path.
                int resultType = data.getIntExtra("result_type", 0);
                if (resultType == 4001) {
                    ToastUtils.show(this,  "文件路径为 " + data.getStringExtra("crop_path") +" 时长为 " + data.getLongExtra("duration", 0));
                } else if (resultType == 4002) {
                    ToastUtils.show(this, "文件路径为 " + data.getStringExtra("output_path"));
                }
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.show(this, "用户取消录制");
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both publish screens receive IS_QUAN_ZI_OPEN as false.
            case R.id.btn_pic_text:
                Intent intent1 = new Intent(mContext, PublishMeActivity.class);
                intent1.putExtra("IS_QUAN_ZI_OPEN", false);//不加入圈子
                startActivity(intent1);
                break;
            case R.id.btn_video:
                startVideoRecord();
                break;
            case R.id.btn_player:
                // The player option opens nothing; it only shows the voice_hint string.
                ToastUtils.show(this, getString(R.string.voice_hint));
                break;
            case R.id.btn_upload:
                Intent intent2 = new Intent(mContext, ALVideoUploadActivity.class);
                intent2.putExtra("IS_QUAN_ZI_OPEN", false);//不加入圈子
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_publish_type);
        getHeaderBar().setVisibility(View.GONE);

        picTextButton = (Button) findViewById(R.id.btn_pic_text);
        videoButton = (Button) findViewById(R.id.btn_video);
        playerButton = (Button) findViewById(R.id.btn_player);
        // Disabled here, before warmUpCache starts, because warmUpCache is what enables it again.
        videoButton.setEnabled(false);
        uploadButton = (Button) findViewById(R.id.btn_upload);

        picTextButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        playerButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        // initFilterPaths runs before warmUpCache, so filterPaths is set before the video button
        // can be tapped.
        initFilterPaths();
        warmUpCache();
    }
}
