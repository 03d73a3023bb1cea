/* Stand-in for com.tencent.qalsdk.sdk.MsfSdkUtils of the Tencent IM SDK 3.x (the transport library's process check). */
package com.tencent.qalsdk.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class MsfSdkUtils {
    /** True in the process named after the package (and when the name is not known). */
    public static boolean isMainProcess(Context context) {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null || name.equals(context.getPackageName());
    }
}
