/*
 * Requests keyword completion suggestions from the map SDK and delivers them as AddressBean lists
 * through a SuggestionCallback. suggest can be called directly. Alternatively, startLocating
 * stores the text and runs a one-shot LocationHelper, then suggests within the located city when
 * the fix arrives. Results come back asynchronously through the listener set in the constructor.
 * release clears the callback and frees both the location helper and the search object.
 */
package com.cytalix.tutor.component.location;

import android.text.TextUtils;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.LocationInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SuggestionHelper implements LocationHelper.LocationCallback{

    private OnGetSuggestionResultListener resultListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult result) {
            // A null result or a null suggestion list yields an empty list rather than an error,
            // and onError is never called from this class.
            if(result != null && result.getAllSuggestions() != null) {
                List<SuggestionResult.SuggestionInfo> allSuggestions = result.getAllSuggestions();
                List<AddressBean> addresses = new ArrayList<AddressBean>();
                for (SuggestionResult.SuggestionInfo info : allSuggestions) {
                    // Suggestions without a coordinate are skipped, so the delivered list can be
                    // shorter than the one the SDK returned.
                    if(info.pt == null) continue;
                    AddressBean addr = new AddressBean();
                    addr.setAddressName(info.key);
                    // The detail is built as city and district joined by a dash.
                    addr.setAddressDetail(info.city + "-" + info.district);
                    addr.setUid(info.uid);
                    addr.setLatitude(info.pt.latitude);
                    addr.setLongitude(info.pt.longitude);
                    addr.setCity(info.city);
                    addr.setProvince(info.city);
                    addresses.add(addr);
                }
                if(callback != null){
                    callback.onSuggestions(addresses);
                }
            }else {
                if(callback != null){
                    callback.onSuggestions(new ArrayList<AddressBean>());
                }
            }
        }
    };

    private SuggestionSearch suggestionSearch;
    private LocationHelper locationHelper;
    /**
     * Holds the text given to startLocating, which onLocationFound later passes to suggest as the
     * search keyword.
     */
    private String city;

    @Override
    public void onLocationFound(LocationInfoBean locationInfo) {
        suggest(city, locationInfo.getCity());
    }

    @Override
    public void onLocationFailed() {

    }

    public void setCallback(SuggestionCallback callback) {
        this.callback = callback;
    }

    private SuggestionCallback callback;

    public SuggestionHelper() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(resultListener);
    }

    public void startLocating(String city){
        if(locationHelper == null){
            locationHelper = new LocationHelper(this);
        }
        this.city = city;
        locationHelper.start();
    }

    public void suggest(String searchText, String city){
        if(suggestionSearch != null){
            SuggestionSearchOption option = new SuggestionSearchOption();
            // Empty text or an empty city is left off the option instead of being sent.
            if (!TextUtils.isEmpty(searchText)) {
                option.keyword(searchText);
            }
            if(!TextUtils.isEmpty(city)){
                option.city(city);
            }
            suggestionSearch.requestSuggestion(option);
        }
    }

    public SuggestionCallback getCallback() {
        return callback;
    }

    public void release(){
        if(callback != null) {
            callback = null;
        }
        if(locationHelper != null){
            locationHelper.release();
        }
        if(suggestionSearch != null){
            suggestionSearch.destroy();
        }
    }


    public interface SuggestionCallback{
        void onSuggestions(List<AddressBean> addresses);
        void onError(String message);
    }

}
