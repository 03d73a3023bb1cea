/*
 * Wraps one map-SDK GeoCoder and turns its asynchronous answers into GeoCallback calls. geocode
 * resolves an address, optionally within a city, to one LatLng. reverseGeocode turns a LatLng into
 * a list of nearby places as AddressBean objects. Both requests share the listener registered in
 * the constructor, so results arrive through resultListener rather than as return values. After
 * release the coder is destroyed and the callback cleared, so later results are dropped by the
 * null checks.
 */
package com.cytalix.tutor.component.location;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cytalix.tutor.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class GeoCoderHelper {

    private GeoCallback callback;

    private GeoCoder geoCoder;

    public GeoCoderHelper(GeoCallback callback) {
        this.callback = callback;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(resultListener);
    }

    /**
     * Clearing the callback means any result still in flight after destroy is ignored, because
     * every branch of resultListener checks callback for null.
     */
    public void release(){
        if(geoCoder != null){
            geoCoder.destroy();
            callback = null;
        }
    }

    public void reverseGeocode(LatLng latLng){
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latLng);
        geoCoder.reverseGeoCode(option);
    }

    public void geocode(String city,String address){
        // An empty or null address fails at once without a request, while an empty city is simply
        // left off the option.
        if(TextUtils.isEmpty(address)){
            if(callback != null){
                callback.onGeocodeFailed();
            }
            return;
        }
        GeoCodeOption option = new GeoCodeOption();
        if(!TextUtils.isEmpty(city)){
            option.city(city);
        }
        option.address(address);
        geoCoder.geocode(option);
    }

    OnGetGeoCoderResultListener resultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A null result and any error code other than NO_ERROR both lead to onGeocodeFailed.
            if(geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                LatLng location = geoCodeResult.getLocation();
                if(callback != null){
                    callback.onLocationFound(location);
                }
            }else{
                if(callback != null){
                    callback.onGeocodeFailed();
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                List<AddressBean> addrs = new ArrayList<AddressBean>();
                // The province is read once from the address detail and copied onto every place,
                // because each PoiInfo supplies only name, address, location, city and uid.
                String province = reverseGeoCodeResult.getAddressDetail().province;
                if(poiList != null && poiList.size() > 0){
                    for (PoiInfo info : poiList) {
                        AddressBean addr = new AddressBean();
                        addr.setAddressName(info.name);
                        addr.setAddressDetail(info.address);
                        addr.setLatitude(info.location.latitude);
                        addr.setLongitude(info.location.longitude);
                        addr.setCity(info.city);
                        addr.setProvince(province);
                        addr.setUid(info.uid);
                        addrs.add(addr);
                    }
                }
                // A successful reverse lookup with no nearby places still calls onAddressesFound,
                // with an empty list rather than a failure.
                if(callback != null){
                    callback.onAddressesFound(addrs);
                }
            }else{
                if(callback != null){
                    callback.onReverseFailed();
                }
            }
        }
    };

    public interface GeoCallback{
        void onLocationFound(LatLng latLng);
        void onAddressesFound(List<AddressBean> addresses);
        void onReverseFailed();
        void onGeocodeFailed();
    }
}
