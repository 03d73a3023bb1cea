/* Stand-in for the Hyphenate SDK 3.x interface com.hyphenate.EMCallBack (in-memory, see chat/EMClient). */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
