/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMMessageStatus (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
