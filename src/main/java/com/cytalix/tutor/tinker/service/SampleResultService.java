/*
 * Handles the result of a Tinker patch attempt. A null result is only logged. Otherwise the patch
 * service process is stopped. On success the raw patch file is deleted, and a success flag (plus
 * the static tinkerCode when non-empty) is written to preferences from a main-thread post. When
 * checkIfNeedKill agrees, the app process is killed at once if it is in the background, or else
 * from the screen-wait dialog's callback.
 */
package com.cytalix.tutor.tinker.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cytalix.tutor.tinker.util.ScreenWaiter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.brabevel.common.utils.PreferenceUtils;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {

    public static final String LOAD_PATCH_SUCCESS_KEY = "LOAD_PATCH_SUCCESS";
    /**
     * Static, public and never written in this class; the posted runnable reads it when it runs,
     * so whatever it holds at that moment is what gets saved.
     */
    public static String tinkerCode;

    private static final String TAG = "Tinker.SampleResultService";

    private void killSelf() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // The preference writes run on the main thread through this post, not on the thread that
        // called onPatchResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    if (!TextUtils.isEmpty(tinkerCode))
                        PreferenceUtils.putString(getApplicationContext(), "TINKER_CODE", tinkerCode);
                    PreferenceUtils.putBoolean(getApplicationContext(), LOAD_PATCH_SUCCESS_KEY, true);
                }
            }
        });

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            if (checkIfNeedKill(result)) {
                if (ScreenWaiter.isInBackground()) {
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    killSelf();
                } else {
                    TinkerLog.i(TAG, "tinker wait screen to restart process");
                    new ScreenWaiter.ScreenWaitDialog(getApplicationContext(), new ScreenWaiter.ScreenWaitDialog.ScreenWaitCallback() {
                        @Override
                        public void onWaitFinished() {
                            killSelf();
                        }
                    });
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }


}
