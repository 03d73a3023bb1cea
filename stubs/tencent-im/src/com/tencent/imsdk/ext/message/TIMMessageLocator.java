/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.message.TIMMessageLocator; the stand-in never makes one. */
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
}
