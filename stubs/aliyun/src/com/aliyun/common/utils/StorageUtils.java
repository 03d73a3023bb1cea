// Stand-in for com.aliyun.common.utils.StorageUtils (Qupai common SDK): the app's external cache
// folder, or its internal one when there is no external storage.
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
