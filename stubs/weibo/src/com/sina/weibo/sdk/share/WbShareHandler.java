// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler): records each share; when the app gets
// the intent that Weibo would send back (doResultIntent), answers the pending share with the outcome in result.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.List;

public class WbShareHandler {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;
    /** The outcome the next doResultIntent reports; a test sets it. */
    public static int result = SUCCESS;
    /** Every message shared, in order. */
    public static final List<WeiboMultiMessage> shared = new ArrayList<>();

    private boolean pending;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        shared.add(message);
        pending = true;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (!pending) return;
        pending = false;
        if (result == SUCCESS) {
            callback.onWbShareSuccess();
        } else if (result == CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
