// Stand-in for the QQ SDK (com.tencent.tauth.Tencent): records each share to QQ or Qzone and answers its listener
// at once with the outcome in result (QQ itself is not here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    public static final int COMPLETE = 0;
    public static final int CANCEL = 1;
    public static final int ERROR = 2;
    /** The outcome the next share reports; a test sets it. */
    public static int result = COMPLETE;
    /** Every share's params, in order, with "scene" set to "qq" or "qzone". */
    public static final List<Bundle> shared = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /** Every share is answered when made, so no result is left for an activity result to carry. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void share(String scene, Bundle params, IUiListener listener) {
        Bundle record = new Bundle(params);
        record.putString("scene", scene);
        shared.add(record);
        if (result == COMPLETE) {
            listener.onComplete(null);
        } else if (result == CANCEL) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-1, "share failed", null));
        }
    }
}
