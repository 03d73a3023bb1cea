// Stand-in for com.aliyun.common.logger.Logger (Qupai common SDK): writes to logcat.
package com.aliyun.common.logger;

import android.util.Log;

public class Logger {
    private static final Logger DEFAULT = new Logger();

    public static Logger getDefaultLogger() {
        return DEFAULT;
    }

    public void d(String msg) {
        Log.d("AliyunLog", msg);
    }
}
