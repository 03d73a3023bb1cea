// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
