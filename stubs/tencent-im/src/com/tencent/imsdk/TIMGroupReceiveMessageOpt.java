/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMGroupReceiveMessageOpt (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
