// Stand-in for com.baidu.location.LocationClient (Baidu location SDK), a device: on start it reads the
// position from system properties "baidu.location.<key>" (keys lat, lng, address, country, province,
// city, district, street), each defaulting to the "here" entry of the places file
// (com.baidu.mapapi.PlacesFile), and reports one fix to the registered listeners on the main thread;
// null when no latitude/longitude is set.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.PlacesFile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean requestHotSpotState() {
        return true;
    }

    public void start() {
        started = true;
        JSONObject here = PlacesFile.read().optJSONObject("here");
        if (here == null) {
            here = new JSONObject();
        }
        BDLocation fix = null;
        String lat = setting(here, "lat"), lng = setting(here, "lng");
        if (!lat.isEmpty() && !lng.isEmpty()) {
            fix = new BDLocation();
            fix.latitude = Double.parseDouble(lat);
            fix.longitude = Double.parseDouble(lng);
            fix.radius = 30;
            fix.addrStr = setting(here, "address");
            fix.country = setting(here, "country");
            fix.province = setting(here, "province");
            fix.city = setting(here, "city");
            fix.district = setting(here, "district");
            fix.street = setting(here, "street");
        }
        final BDLocation location = fix;
        PlacesFile.post(() -> {
            if (started) {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static String setting(JSONObject here, String key) {
        return System.getProperty("baidu.location." + key, here.optString(key));
    }
}
