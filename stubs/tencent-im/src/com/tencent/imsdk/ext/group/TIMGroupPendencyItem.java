/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.group.TIMGroupPendencyItem; joining is granted at once, so the stand-in
 * has no pending requests and never makes one. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
}
