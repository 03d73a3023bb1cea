/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMOfflinePushListener (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
