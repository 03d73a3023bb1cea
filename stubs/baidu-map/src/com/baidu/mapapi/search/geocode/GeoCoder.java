// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu search SDK): answers from the places
// file (com.baidu.mapapi.PlacesFile). Geocoding gives the first place whose text holds the address
// (and the city, when set); reverse geocoding gives the nearest place's province and city and the
// places within 2 km, nearest first.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.PlacesFile;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        List<PoiInfo> found = PlacesFile.find(option.city, option.address);
        if (option.address == null || found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = found.get(0).location;
        }
        PlacesFile.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PoiInfo> all = option.location == null ? null : PlacesFile.near(PlacesFile.find(), option.location, Double.MAX_VALUE);
        if (all == null || all.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.addressDetail.province = PlacesFile.byUid(all.get(0).uid).optString("province");
            result.addressDetail.city = all.get(0).city;
            result.poiList = PlacesFile.near(all, option.location, 2000);
        }
        PlacesFile.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
