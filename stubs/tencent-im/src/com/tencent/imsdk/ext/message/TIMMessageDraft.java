/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.message.TIMMessageDraft: unsent elements kept with a conversation
 * (in-memory service, see com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }
}
