/*
 * Searches map places by keyword within a city, and fetches details for one place by uid,
 * delivering results through a PoiCallback. A search can be started directly with searchPoi. It
 * can also start through startLocating, which stores the keyword, creates a LocationHelper with
 * this object as its callback, and runs the search in the device's city once that is known. Both
 * kinds of result arrive through the PoiSearch listener set in the constructor. List results keep
 * only each place's name and address.
 */
package com.cytalix.tutor.component.location;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.LocationInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchHelper implements LocationHelper.LocationCallback {

    private PoiSearch poiSearch;
    private PoiCallback callback;
    /**
     * Holds the text given to startLocating, which onLocationFound later passes to searchPoi as
     * the keyword.
     */
    private String city;
    private LocationHelper locationHelper;
    private OnGetPoiSearchResultListener resultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (callback != null) {
                    callback.onSearchError("Poi search error.");
                }
            } else {
                List<PoiInfo> pois = poiResult.getAllPoi();
                List<AddressBean> addrs = new ArrayList<AddressBean>();
                // A successful search with no places still calls onPoiList, with an empty list.
                if (pois != null && pois.size() > 0) {
                    for (PoiInfo info : pois) {
                        AddressBean addr = new AddressBean();
                        addr.setAddressName(info.name);
                        addr.setAddressDetail(info.address);
                        addrs.add(addr);
                    }
                }
                if (callback != null) {
                    callback.onPoiList(addrs);
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult detailResult) {
            // Detail failures are reported through onInputError, whereas list failures go to
            // onSearchError.
            if (detailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (callback != null) {
                    callback.onInputError("Poi search error.");
                }
            } else {
                if (callback != null) {
                    callback.onDetailResult(detailResult);
                }
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    @Override
    public void onLocationFound(LocationInfoBean locationInfo) {
        // The located city narrows the search. For example, startLocating("library") followed by a
        // fix in some city searches for "library" within that city.
        searchPoi(city, locationInfo.getCity());
    }

    /**
     * A location failure is not forwarded, so a caller of startLocating gets no callback in that
     * case.
     */
    @Override
    public void onLocationFailed() {

    }

    public void setCallback(PoiCallback callback) {
        this.callback = callback;
    }

    public PoiSearchHelper() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(resultListener);
    }

    public void startLocating(String city) {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this);
        }
        this.city = city;
        locationHelper.start();
    }

    public void searchPoi(String name, String city) {
        // Asks for up to 20 places per page of results.
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(name).pageCapacity(20));
    }

    public PoiCallback getCallback() {
        return callback;
    }

    public void searchPoiDetail(String uid) {
        // An empty uid is rejected through onInputError before any request is made.
        if (TextUtils.isEmpty(uid)) {
            callback.onInputError("uid cannnot be null.");
            return;
        }
        if (poiSearch == null) {
            callback.onInputError("mPoiSearch cannot be null.");
            return;
        }
        poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(uid));
    }

    public interface PoiCallback {
        void onPoiList(List<AddressBean> addresses);
        void onDetailResult(PoiDetailResult detailResult);

        void onSearchError(String message);

        void onInputError(String message);
    }
}
