/*
 * Starts an asynchronous IM login with the given credentials. The call returns at once, and the
 * result is reported later through an EMCallBack that only logs it. Callers get no return value or
 * signal of success or failure.
 */
package com.cytalix.tutor.utils;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class IMLoginHelper {

    /**
     * Logs in to the IM server in the background; the outcome is only logged.
     */
    public static void login(String userName, String password) {
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("IMLoginHelper", "im login ok: " + EMClient.getInstance().getCurrentUser());
            }

            @Override
            public void onError(int code, String message) {
                // The code and message come from the SDK and are logged unchanged.
                Log.w("IMLoginHelper", "im login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
