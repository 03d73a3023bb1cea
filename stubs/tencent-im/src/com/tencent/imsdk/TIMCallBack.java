/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMCallBack (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
