/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMMessageListener (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the messages are handled, so later listeners and the offline push are skipped. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
