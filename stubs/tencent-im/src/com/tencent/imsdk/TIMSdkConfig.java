/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMSdkConfig (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMLogLevel getLogLevel() {
        return logLevel;
    }
}
