/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMElem: one part of a message (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMElem {
    TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
