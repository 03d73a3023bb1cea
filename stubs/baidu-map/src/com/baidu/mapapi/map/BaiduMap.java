// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK): keeps the status (centre, zoom) and the
// my-location settings it is given, and reports each status change the app makes to the listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.PlacesFile;

public class BaiduMap {
    private MapStatus status = new MapStatus(null, 12);
    private OnMapStatusChangeListener listener;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    /**
     * Unlike the SDK, which moves the map over a run of frames, the status changes at once here,
     * and the listener gets one start, one change and one finish together in a single posted task.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus from = status;
        status = new MapStatus(update.target != null ? update.target : from.target, Float.isNaN(update.zoom) ? from.zoom : update.zoom);
        final MapStatus to = status;
        PlacesFile.post(() -> {
            if (listener != null) {
                listener.onMapStatusChangeStart(from);
                listener.onMapStatusChangeStart(from, 3); // 3: moved by the app (REASON_DEVELOPER_ANIMATION)
                listener.onMapStatusChange(to);
                listener.onMapStatusChangeFinish(to);
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
