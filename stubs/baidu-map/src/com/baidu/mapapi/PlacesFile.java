// Stand-in support for the Baidu map, search and location SDK (not an SDK class): reads the places
// file that the search, geocoder, suggestion and location stand-ins answer from, and posts their
// answers on the main thread as the SDK does. The file is the system property "baidu.places.file",
// default "stubs/baidu-map/places.json" (relative to the working directory).
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlacesFile {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlacesFile() {
    }

    public static JSONObject read() {
        try {
            String path = System.getProperty("baidu.places.file", "stubs/baidu-map/places.json");
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The places whose text (name, address, province, city, district) holds every given word (empty or null words match all). */
    public static List<PoiInfo> find(String... words) {
        List<PoiInfo> found = new ArrayList<>();
        JSONArray places = read().optJSONArray("places");
        for (int i = 0; places != null && i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            String text = p.optString("name") + p.optString("address") + p.optString("province") + p.optString("city") + p.optString("district");
            boolean all = true;
            for (String w : words) {
                all &= w == null || text.contains(w);
            }
            if (all) {
                PoiInfo info = new PoiInfo();
                info.uid = p.optString("uid");
                info.name = p.optString("name");
                info.address = p.optString("address");
                info.city = p.optString("city");
                info.location = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
                found.add(info);
            }
        }
        return found;
    }

    /** The places-file entry of a place (for its province and district). */
    public static JSONObject byUid(String uid) {
        JSONArray places = read().optJSONArray("places");
        for (int i = 0; places != null && i < places.length(); i++) {
            if (places.optJSONObject(i).optString("uid").equals(uid)) {
                return places.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** Sorts places nearest first from a point; returns the ones within maxMetres. */
    public static List<PoiInfo> near(List<PoiInfo> places, final LatLng from, double maxMetres) {
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo p : places) {
            if (metres(from, p.location) <= maxMetres) {
                near.add(p);
            }
        }
        Collections.sort(near, (a, b) -> Double.compare(metres(from, a.location), metres(from, b.location)));
        return near;
    }

    public static double metres(LatLng a, LatLng b) {
        double r = Math.PI / 180, dLat = (b.latitude - a.latitude) * r, dLng = (b.longitude - a.longitude) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Page n of the given size (pages counted from 0, as the SDK counts). */
    public static List<PoiInfo> page(List<PoiInfo> all, int pageNum, int size) {
        int from = Math.min(all.size(), Math.max(0, pageNum) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
