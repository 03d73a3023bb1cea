// Stand-in for com.aliyun.struct.common.ScaleMode (Qupai recorder SDK).
package com.aliyun.struct.common;

public enum ScaleMode {
    PS
}
