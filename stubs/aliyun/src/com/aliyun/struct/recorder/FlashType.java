// Stand-in for com.aliyun.struct.recorder.FlashType (Qupai recorder SDK).
package com.aliyun.struct.recorder;

public enum FlashType {
    ON
}
