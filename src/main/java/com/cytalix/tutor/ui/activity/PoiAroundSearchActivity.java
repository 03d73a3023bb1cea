/*
 * Lets the user pick a nearby place. The device is located, and a reverse geocode of that point
 * fills the list with surrounding places. A debounced keyword instead runs a paged place search
 * inside a small box around the located point. Both result handlers rebuild the list with two
 * fixed leading rows (a "hide location" row and the city) when loadedPages is 0 or 1, and append
 * rows otherwise. locationInfo and centerLatLng are set only by onLocationFound, so searches and
 * reverse geocodes do nothing until a fix arrives. Picking a row posts it on the EventBus and
 * closes the screen.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LocationInfoBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.debounce.Debouncer;
import com.cytalix.tutor.component.location.LocationHelper;
import com.cytalix.tutor.ui.adapter.PoiAdapter2;
import com.cytalix.tutor.utils.SoftKeyboardWatcher;
import com.brabevel.common.basepage.BasePullToRecyclerViewActivity;
import com.brabevel.common.widget.LoadingDialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点搜索界面
 */
public class PoiAroundSearchActivity extends BasePullToRecyclerViewActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
        Debouncer.Callback, LocationHelper.LocationCallback, PoiAdapter2.PoiClickListener {
    /**
     * Backing list shared with poiAdapter; the result handlers change it in place and then notify
     * the adapter.
     */
    private List<AddressBean> poiItems;
    private PoiAdapter2 poiAdapter;
    private EditText searchInput;
    private ImageView clearButton;
    /**
     * Last located position, null until onLocationFound runs; the click handler and both result
     * handlers read the city and coordinates from it.
     */
    LocationInfoBean locationInfo;
    LocationHelper locator;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    /**
     * Center of the search box, built from the coordinates in locationInfo.
     */
    private LatLng centerLatLng;
    /**
     * Merges rapid text changes and keyboard search actions into a single onResult call.
     */
    private Debouncer keywordHelper;
    private View bgView;
    private View bgView2;
    private RelativeLayout emptyTipLayout;
    protected LoadingDialogHelper progressDialog;

    @Override
    public void onItemClick(final int position) {
        // The row is handled 200 ms after the tap, and the position is looked up inside the
        // delayed run against the list as it is at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AddressBean addressBean = poiItems.get(position);
                // the first two entries ("hide location" and the city) are shown without a city prefix
                if (position == 0 || position == 1) {
                    addressBean.setAddressName(addressBean.getAddressName());
                } else {
                    addressBean.setAddressName(locationInfo.getCity() + "." + addressBean.getAddressName());
                }
                // Every posted entry carries the device's located coordinates, whichever row was
                // chosen.
                addressBean.setLatitude(locationInfo.getLatitude());
                addressBean.setLongitude(locationInfo.getLongitude());
                // Receivers get the choice through the EVENT_SELECT_PUBLISH_AOI event, and
                // finish() follows so the screen closes only after posting.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SELECT_PUBLISH_AOI, "地标位置", addressBean));
                finish();
            }
        }, 200);
    }

    @Override
    public void onLocationFound(LocationInfoBean locationInfo) {
        this.locationInfo = locationInfo;
        centerLatLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        // With a fix in hand, the first list load is a reverse geocode, which is answered in
        // onGetReverseGeoCodeResult.
        requestReverseGeocode();
    }

    /**
     * If no fix has arrived, locationInfo and centerLatLng stay null, so later searches end the
     * refresh and reverse geocodes return early.
     */
    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onResult(Object keyword) {
        // The debouncer hands back the String that was given to postDebounced.
        updateSearch((String) keyword);
    }

    protected void searchPoi(String keywords) {
        // Without a center there is nothing to search around, so the pull indicator is stopped
        // instead of left spinning.
        if (centerLatLng == null) {
            stopRefreshing();
            return;
        }
        // Page 0 means nothing has been loaded yet, so the first request asks for page 1, sent as 0
        // as the service counts from zero. The result handlers treat pages 0 and 1 alike as a fresh list.
        if (loadedPages == 0) {
            loadedPages++;
        }
        PoiBoundSearchOption option = new PoiBoundSearchOption();

        // The box spans 0.01° either side of the center in latitude and 0.012° in longitude.
        // For center (30.000, 120.000): southwest is (29.990, 119.988) and northeast is
        // (30.010, 120.012).
        LatLng southwestLatLng = new LatLng(centerLatLng.latitude - 0.01, centerLatLng.longitude - 0.012);
        LatLng northeatLatLang = new LatLng(centerLatLng.latitude + 0.010,
                centerLatLng.longitude + 0.012);
        option.bound(new LatLngBounds.Builder().include(southwestLatLng).include(northeatLatLang).build());
        // A blank keyword falls back to a fixed default search term.
        if (TextUtils.isEmpty(keywords)) {
            option.keyword("写字楼");
        } else {
            option.keyword(keywords);
        }
        // Example: after the first search loadedPages is 1, so page 0 is requested. A load-more
        // raises it to 2, so page 1 is requested.
        option.pageNum(loadedPages - 1);
        // Results arrive asynchronously in onGetPoiResult.
        poiSearch.searchInBound(option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_aoi;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear:
                searchInput.setText("");
                break;
        }
    }

    /**
     * Each new keyword resets loadedPages to 0 so the next result replaces the list instead of
     * appending to it. A non-empty keyword runs a place search, and an empty one goes back to the
     * reverse-geocoded nearby list.
     */
    public void updateSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.VISIBLE);
            poiAdapter.setKeyword(keyword);
            loadedPages = 0;

            if (TextUtils.isEmpty(keyword)) {
                requestReverseGeocode();
            } else {
                searchPoi(keyword);
            }
        } else {
            clearButton.setVisibility(View.GONE);
            poiAdapter.setKeyword("");
            loadedPages = 0;
            requestReverseGeocode();
        }
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        // Paging applies only to keyword searches; the reverse geocode list has no further pages,
        // so the indicator is simply stopped.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            // The page count is raised before searchPoi so that the following page index is
            // requested.
            loadedPages++;
            searchPoi(searchInput.getText().toString());
        } else {
            stopRefreshing();
        }
    }

    protected void requestReverseGeocode() {
        // With no fix yet nothing is sent; onLocationFound issues the request once a fix arrives.
        if (locationInfo == null) {
            return;
        }
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));
        geoCoder.reverseGeoCode(option);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        // Refresh only repeats a keyword search from the first page. Without a keyword it
        // just ends the indicator.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            searchPoi(searchInput.getText().toString());
        } else {
            stopRefreshing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        keywordHelper = new Debouncer();
        keywordHelper.setCallback(this);
        // The keyboard search action and each text change both go through the debouncer, so either
        // path ends in updateSearch.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywordHelper.postDebounced(searchInput.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                keywordHelper.postDebounced(s.toString());
            }
        });

        progressDialog = new LoadingDialogHelper(this);
        // The loading dialog stays up until the first reverse geocode or place search result is
        // handled.
        progressDialog.showLoading();

        emptyTipLayout = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        setTitle("所在位置");
        poiItems = new ArrayList<>();
        poiAdapter = new PoiAdapter2(this, poiItems);
        poiAdapter.setOnItemClickListener(this);
        setAdapter(poiAdapter);
        poiAdapter.notifyDataSetChanged();

        bgView = findViewById(R.id.v_bg);
        // The two background views are shown only while the soft keyboard is open.
        SoftKeyboardWatcher.attach(this, new SoftKeyboardWatcher.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                bgView.setVisibility(View.VISIBLE);
                bgView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int height) {
                bgView.setVisibility(View.GONE);
                bgView2.setVisibility(View.GONE);
            }
        });
        bgView2 = findViewById(R.id.v_bg_2);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        locator = new LocationHelper(this);
        // Locating is delayed 500 ms and posted on a view, so it starts only after onCreate has
        // assigned every field its callback uses.
        bgView2.postDelayed(new Runnable() {
            @Override
            public void run() {
                locator.start();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Releases the locator and destroys both search clients that were created in onCreate.
        super.onDestroy();
        if (locator != null) {
            locator.release();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The first result of either kind closes the initial loading dialog.
        if (progressDialog.isLoading()) {
            progressDialog.dismissLoading();
        }
        if (result != null) {
            List<PoiInfo> pois = result.getPoiList();
            if (pois != null) {
                // On a fresh load the list is rebuilt with the hide-location row and the city row
                // first. On later pages those rows stay and new places are appended after them.
                if (loadedPages == 0 || loadedPages == 1) {
                    poiItems.clear();
                    poiAdapter.notifyDataSetChanged();
                    poiItems.add(new AddressBean("不显示位置", "", false));
                    poiItems.add(new AddressBean(locationInfo.getCity(), "", locationInfo.getLatitude(), locationInfo.getLongitude(), false));
                }

                if (pois == null || pois.size() <= 0) {
                    // The empty tip appears only if the adapter holds no rows at all; after a
                    // fresh load the two fixed rows keep it hidden.
                    if (poiAdapter.getItemCount() <= 0) {
                        emptyTipLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        poiAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the name and address are copied here; the click handler later supplies
                    // the coordinates and the city prefix.
                    for (PoiInfo poiInfo : pois) {
                        AddressBean addressBean = new AddressBean();
                        addressBean.setAddressName(poiInfo.name);
                        addressBean.setAddressDetail(poiInfo.address);
                        poiItems.add(addressBean);
                    }
                    poiAdapter.notifyDataSetChanged();
                    emptyTipLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (progressDialog.isLoading()) {
            progressDialog.dismissLoading();
        }
        // On a failed search, a fresh load clears the list and shows the empty tip, while a failed
        // later page leaves earlier rows in place.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (loadedPages == 0 || loadedPages == 1) {
                poiItems.clear();
                poiAdapter.notifyDataSetChanged();
                emptyTipLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (loadedPages == 0 || loadedPages == 1) {
                poiItems.clear();
                poiAdapter.notifyDataSetChanged();
                poiItems.add(new AddressBean("不显示位置", "", false));
                poiItems.add(new AddressBean(locationInfo.getCity(), "", locationInfo.getLatitude(), locationInfo.getLongitude(), false));
            }

            List<PoiInfo> pois = result.getAllPoi();
            if (pois == null || pois.size() <= 0) {
                if (poiAdapter.getItemCount() <= 0) {
                    emptyTipLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    poiAdapter.notifyDataSetChanged();
                }
            } else {
                for (PoiInfo poiInfo : pois) {
                    AddressBean addressBean = new AddressBean();
                    addressBean.setAddressName(poiInfo.name);
                    addressBean.setAddressDetail(poiInfo.address);
                    poiItems.add(addressBean);
                }
                poiAdapter.notifyDataSetChanged();
                emptyTipLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // The pull or load-more indicator is ended for every outcome, success or error.
        stopRefreshing();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }
}
