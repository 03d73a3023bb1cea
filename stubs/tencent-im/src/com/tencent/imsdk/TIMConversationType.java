/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMConversationType (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
