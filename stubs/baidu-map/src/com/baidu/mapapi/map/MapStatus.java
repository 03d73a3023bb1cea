// Stand-in for com.baidu.mapapi.map.MapStatus (Baidu map SDK): the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * The centre is always null in this stub, unlike Baidu's builder, which can also set a
         * target.
         */
        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
