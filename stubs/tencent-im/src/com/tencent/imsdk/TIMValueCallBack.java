/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMValueCallBack (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
