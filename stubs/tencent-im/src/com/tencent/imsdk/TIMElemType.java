/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMElemType (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Custom, GroupTips, GroupSystem
}
