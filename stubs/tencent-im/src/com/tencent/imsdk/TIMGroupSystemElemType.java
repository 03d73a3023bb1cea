/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMGroupSystemElemType (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE
}
