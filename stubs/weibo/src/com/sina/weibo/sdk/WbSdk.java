// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.WbSdk): records the app's registration; no Weibo service here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** The AuthInfo of the last install call, for tests to read. */
    public static AuthInfo installed;

    public static void install(Context context, AuthInfo authInfo) {
        installed = authInfo;
    }
}
