// Stand-in for com.aliyun.common.utils.ManifestUtils (Qupai common SDK): the app's version name.
package com.aliyun.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
