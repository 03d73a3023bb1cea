// Stand-in for com.baidu.mapapi.search.poi.PoiSearch (Baidu search SDK): searches the places file
// (com.baidu.mapapi.PlacesFile) by keyword, within a box or a city, 10 a page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.PlacesFile;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        LatLngBounds b = option.bound;
        List<PoiInfo> inside = new ArrayList<>();
        for (PoiInfo p : PlacesFile.find(option.keyword)) {
            if (p.location.latitude >= b.southwest.latitude && p.location.latitude <= b.northeast.latitude
                    && p.location.longitude >= b.southwest.longitude && p.location.longitude <= b.northeast.longitude) {
                inside.add(p);
            }
        }
        // Pages are always 10 places long here, whereas the SDK's bound option also takes a page
        // capacity.
        return answer(PlacesFile.page(inside, option.pageNum, 10));
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(PlacesFile.page(PlacesFile.find(option.city, option.keyword), option.pageNum, option.pageCapacity));
    }

    private boolean answer(List<PoiInfo> pois) {
        final PoiResult result = new PoiResult();
        result.pois = pois;
        if (pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        PlacesFile.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        // Only the error is set, whereas the SDK's detail result also carries the place's details.
        if (!PlacesFile.byUid(option.uid).has("uid")) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        PlacesFile.post(() -> {
            if (listener != null) {
                listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
