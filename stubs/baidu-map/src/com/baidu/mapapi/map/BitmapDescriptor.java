// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK): a marker image; the app only
// passes null.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private BitmapDescriptor() {
    }
}
