/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMTextElem (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
