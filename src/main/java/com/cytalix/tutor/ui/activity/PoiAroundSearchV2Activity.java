/*
 * Lets the user choose a place near their current position and sends the choice back over
 * EventBus. A LocationHelper fix sets the centre, and Baidu POI searches then query a small box
 * around that point by keyword, with a default keyword when the field is empty. The search button,
 * the throttled text watcher, pull-to-refresh and load-more all drive searchPoi through the shared
 * pageIndex. onGetPoiResult either rebuilds the list with two fixed rows on top or appends a
 * further page. A tap posts the chosen AddressBean and finishes the activity.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LocationInfoBean;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.location.LocationHelper;
import com.cytalix.tutor.ui.adapter.PoiAdapter2;
import com.cytalix.tutor.utils.SoftKeyboardWatcher;
import com.brabevel.common.basepage.BasePullToRecyclerViewActivity;
import com.brabevel.common.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoiAroundSearchV2Activity extends BasePullToRecyclerViewActivity implements OnGetPoiSearchResultListener, LocationHelper.LocationCallback, PoiAdapter2.PoiClickListener {
    /**
     * The last location fix; onItemClick and onGetPoiResult read its city and coordinates, so both
     * depend on a fix having arrived.
     */
    LocationInfoBean currentLocation;
    LocationHelper locator;
    protected LoadingDialogHelper loadingView;

    private PoiSearch poiSearch;

    private EditText searchEditText;

    private RelativeLayout noDataLayout;

    private List<AddressBean> poiItems;

    private PoiAdapter2 poiAdapter;

    private LatLng centerLatLng;
    private TextView searchButton;

    private View bgView;
    private View bgView2;
    /**
     * Time of the last search run from typing, used for the 800 ms throttle in the text watcher.
     */
    private long lastTextChangeTime;

    /**
     * The typing path and the trailing search both update keyword, timestamp and page inside this
     * lock.
     */
    private Object lock = new Object();
    /**
     * 0 means "start over"; searchPoi turns 0 into 1, load-more adds 1, and onGetPoiResult treats
     * 0 or 1 as the first page.
     */
    private int pageIndex;

    /**
     * Runs 800 ms after the last edit made inside the throttle window, repeating the same steps as
     * an immediate search.
     */
    private final Runnable trailingSearch = new Runnable() {
        @Override
        public void run() {
            String text = searchEditText.getText().toString();
            synchronized (lock) {
                poiAdapter.setKeyword(text);
                lastTextChangeTime = System.currentTimeMillis();
                pageIndex = 0;
                searchPoi(TextUtils.isEmpty(text) ? "写字楼" : text);
            }
        }
    };

    /**
     * Waits 200 ms before posting the result and closing.
     */
    @Override
    public void onItemClick(int pos) {

        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                AddressBean item = poiItems.get(pos);
                // Rows 0 and 1 are the fixed rows added on the first page and keep their names;
                // search rows get the city prefixed, e.g. city "C" and place "P" give "C.P".
                if (pos == 0 || pos == 1) {
                    item.setAddressName(item.getAddressName());
                } else {
                    item.setAddressName(currentLocation.getCity() + "." + item.getAddressName());
                }
                // Every returned item carries the device fix's coordinates, not the place's own.
                item.setLatitude(currentLocation.getLatitude());
                item.setLongitude(currentLocation.getLongitude());
                // 返回
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SELECT_PUBLISH_AOI, "地标位置", item));
                finish();
            }
        };
        mHandler.postDelayed(r, 200);
    }

    /**
     * The first fix sets the search centre and runs the default-keyword search; until then
     * searchPoi only stops the refresh indicator.
     */
    @Override
    public void onLocationFound(LocationInfoBean locationInfo) {
        currentLocation = locationInfo;
        centerLatLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        searchPoi("写字楼");
    }

    protected void searchPoi(String searchText) {
        // currentLocation and centerLatLng are set only in onLocationFound, so searches expect
        // a location fix first. Page 0 is bumped to 1 before use; the service counts from zero,
        // so page 1 is requested as 0.
        if (centerLatLng == null) {
            stopRefreshing();
            return;
        }
        if (pageIndex == 0) {
            pageIndex += 1;
        }
        PoiBoundSearchOption searchOption = new PoiBoundSearchOption();
        // A degree of latitude is roughly 111 km, so the box reaches about 1.1 km north and south
        // of the centre.
        double degree = 0.01;
        // The box spans the centre ±0.01 in latitude and ±0.012 in longitude.
        LatLng southwest = new LatLng(centerLatLng.latitude - degree,
                centerLatLng.longitude - 0.012);
        LatLng northeast = new LatLng(centerLatLng.latitude + degree,
                centerLatLng.longitude + 0.012);
        searchOption.bound(new LatLngBounds.Builder().include(southwest)
                .include(northeast).build());
        // An empty field still searches, using the default keyword, so a refresh with no text
        // still fills the list.
        if (TextUtils.isEmpty(searchText)) {
            searchOption.keyword("写字楼");
        } else {
            searchOption.keyword(searchText);
        }

        // Example: a refresh sets pageIndex to 0, searchPoi raises it to 1 and asks for page 0;
        // one load-more makes it 2 and asks for page 1.
        searchOption.pageNum(pageIndex - 1);
        poiSearch.searchInBound(searchOption);

    }


    /**
     * With no fix the centre stays null, so every later search returns early after stopping the
     * refresh.
     */
    @Override
    public void onLocationFailed() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_aoi;
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        // Resetting to 0 makes onGetPoiResult rebuild the list from the first page.
        pageIndex = 0;
        searchPoi(searchEditText.getText().toString());
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        // After a first-page search pageIndex is 1, so the first load-more requests service page
        // 1.
        pageIndex += 1;
        searchPoi(searchEditText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sb_search:
                // Resetting to 0 makes searchPoi request the first page. onGetPoiResult then replaces the
                // list instead of appending.
                pageIndex = 0;
                searchPoi(searchEditText.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.sb_search);

        searchButton.setOnClickListener(this);
        // 设置监听
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A full search runs at most once per 800 ms. Edits inside that window schedule a
                // trailing search unless they empty the field, which triggers the default search.
                // The timestamp moves only when a full search runs.
                searchEditText.removeCallbacks(trailingSearch);
                if (System.currentTimeMillis() - lastTextChangeTime > 800) {
                    synchronized (lock) {
                        poiAdapter.setKeyword(s.toString());
                        lastTextChangeTime = System.currentTimeMillis();
                        pageIndex = 0;
                        if (TextUtils.isEmpty(s.toString())) {
                            searchPoi("写字楼");
                        } else {
                            searchPoi(s.toString());
                        }
                    }
                } else {
                    // Clearing the field inside the window searches at once with the default
                    // keyword but leaves the timestamp unchanged.
                    if (TextUtils.isEmpty(s.toString())) {
                        pageIndex = 0;
                        searchPoi("写字楼");
                    } else {
                        // Posted on the EditText; the removeCallbacks at the start of each edit
                        // drops the earlier pending run, so only the last edit in a burst
                        // searches.
                        searchEditText.postDelayed(trailingSearch, 800);
                    }
                }
            }


        });
        loadingView = new LoadingDialogHelper(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        noDataLayout.setOnClickListener(this);

        setTitle("所在位置");

        poiItems = new ArrayList<>();
        poiAdapter = new PoiAdapter2(this, poiItems);
        poiAdapter.setOnItemClickListener(this);
        setAdapter(poiAdapter);
        poiAdapter.notifyDataSetChanged();

        bgView = findViewById(R.id.v_bg);

        // The two overlay views are shown while the soft keyboard is up and hidden when it goes
        // away.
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
        // The location request starts 500 ms after creation, posted through bgView2.
        bgView2.postDelayed(new Runnable() {
            @Override
            public void run() {
                locator.start();
            }
        }, 500);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending trailing search keeps it from running searchPoi after the search
        // instance is destroyed below.
        searchEditText.removeCallbacks(trailingSearch);
        locator.release();
        poiSearch.destroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Any loading dialog is closed when a result arrives, whether it succeeded or not.
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }

        // On an error result the list is left untouched, but stopRefreshing still runs.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

            // A first-page result clears the list and inserts the "no location" row and a city row
            // with the fix coordinates; these become the positions 0 and 1 that onItemClick leaves
            // unprefixed.
            if (pageIndex == 0 || pageIndex == 1) {
                poiItems.clear();
                poiAdapter.notifyDataSetChanged();
                poiItems.add(new AddressBean("不显示位置", "", false));
                poiItems.add(new AddressBean(currentLocation.getCity(), "", currentLocation.getLatitude(), currentLocation.getLongitude(), false));
            }
            List<PoiInfo> pois = poiResult.getAllPoi();
            if (pois != null && pois.size() > 0) {
                for (PoiInfo poi : pois) {
                    AddressBean poiItem = new AddressBean();
                    poiItem.setAddressName(poi.name);
                    poiItem.setAddressDetail(poi.address);
                    poiItems.add(poiItem);
                }
                poiAdapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (poiAdapter.getItemCount() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                poiAdapter.notifyDataSetChanged();
            }
        }
        stopRefreshing();

    }

}
