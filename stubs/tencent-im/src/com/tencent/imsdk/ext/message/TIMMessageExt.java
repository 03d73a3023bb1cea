/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.message.TIMMessageExt: a message's local custom int (in-memory service,
 * see com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

import java.util.Map;
import java.util.WeakHashMap;

public class TIMMessageExt {
    private static final Map<TIMMessage, Integer> customInts = new WeakHashMap<>();
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** 0 until set. */
    public int getCustomInt() {
        Integer value = customInts.get(msg);
        return value == null ? 0 : value;
    }

    public boolean setCustomInt(int value) {
        customInts.put(msg, value);
        return true;
    }
}
