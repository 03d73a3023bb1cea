/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMLogLevel (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
