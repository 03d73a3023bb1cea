// Stand-in for com.aliyun.struct.common.VideoQuality (Qupai recorder SDK).
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD
}
