// Stand-in for com.aliyun.struct.recorder.CameraType (Qupai recorder SDK).
package com.aliyun.struct.recorder;

public enum CameraType {
    FRONT
}
