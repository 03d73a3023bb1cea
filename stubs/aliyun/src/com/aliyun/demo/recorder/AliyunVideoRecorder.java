// Stand-in for com.aliyun.demo.recorder.AliyunVideoRecorder (Qupai recorder demo module), a camera
// device: the recording it returns is the video file named by the system property
// "aliyun.recorder.source", answered as result_type 4002 with output_path; without such a file it
// answers RESULT_CANCELED. It must be declared as an activity in the manifest.
package com.aliyun.demo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.struct.snap.AliyunSnapVideoParam;

import java.io.File;

public class AliyunVideoRecorder extends Activity {
    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = System.getProperty("aliyun.recorder.source");
        if (source != null && new File(source).isFile()) {
            setResult(RESULT_OK, new Intent().putExtra("result_type", 4002).putExtra("output_path", source));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
