/*
 * Lets the user pick an address. After the device is located, a reverse geocode of its position
 * fills the list, and debounced keywords fetch suggestions within the located city. Tapping a row
 * marks it selected and sets pendingAction to 2. The next address list from the geocoder then
 * fills in that row's province and city before it is posted on the EventBus and the screen
 * finishes with result code 32. The back key finishes with the same code, and pull refresh and
 * load-more are turned off.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LocationInfoBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.debounce.Debouncer;
import com.cytalix.tutor.component.location.GeoCoderHelper;
import com.cytalix.tutor.component.location.LocationHelper;
import com.cytalix.tutor.component.location.SuggestionHelper;
import com.cytalix.tutor.ui.adapter.PoiAdapter;
import com.brabevel.common.basepage.BasePullToRecyclerViewActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点搜索界面
 */
public class PoiMapActivity extends BasePullToRecyclerViewActivity implements Debouncer.Callback,
        GeoCoderHelper.GeoCallback, SuggestionHelper.SuggestionCallback,
        LocationHelper.LocationCallback, PoiAdapter.OnAddressSelectListener {

    private LocationHelper locator;
    private SuggestionHelper suggestionHelper;
    private PoiAdapter adapter;
    private List<AddressBean> poiItems;
    private GeoCoderHelper geoCoderHelper;
    private long lastTime;
    private EditText searchInput;
    private RelativeLayout emptyTipLayout;
    private ImageView clearButton;
    private Debouncer keywordHelper;
    private Object lock = new Object();
    private LocationInfoBean locationInfo;
    private int selectedIndex;
    private String province;
    private AddressBean selectedPoi;
    /**
     * A selection sets this to 2, and onAddressesFound checks it to choose between showing a list
     * and completing the selection.
     */
    private int pendingAction;

    /**
     * An empty result still replaces the adapter's rows, and the empty tip appears only if the
     * adapter then reports zero items.
     */
    private void showPoiList(List<AddressBean> pois) {
        if (pois.size() > 0) {
            adapter.setItems(pois);
            emptyTipLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(pois);
            if (adapter.getItemCount() <= 0) {
                emptyTipLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void finishWithResult() {
        // Result code 32 is returned both after a selection and on the back key.
        setResult(32);
        finish();
    }

    @Override
    public void onAddressSelected(int position) {
        this.selectedIndex = position;
        // Every row is cleared first so that exactly one row ends up marked.
        for (AddressBean addressBean : poiItems) {
            addressBean.setSelected(false);
        }
        selectedPoi = poiItems.get(position);
        selectedPoi.setSelected(true);
        // A row without a city takes the current search text as its city, or an empty string when
        // the box is empty; the reverse geocode result may overwrite it.
        if (TextUtils.isEmpty(selectedPoi.getCity())) {
            if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                selectedPoi.setCity(searchInput.getText().toString());
            } else {
                selectedPoi.setCity("");
            }
        }
        adapter.notifyDataSetChanged();
        // 2: the next reverse geocoding result completes the selection and returns it
        pendingAction = 2;
        geoCoderHelper.reverseGeocode(new LatLng(selectedPoi.getLatitude(), selectedPoi.getLongitude()));
    }

    @Override
    public void onLocationFound(LatLng latLng) {

    }

    @Override
    public void onLocationFound(LocationInfoBean locationInfo) {
        this.locationInfo = locationInfo;
        province = this.locationInfo.getProvince();
        LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        geoCoderHelper.reverseGeocode(latLng);
    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onResult(Object keyword) {
        updateSearch((String) keyword);
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onAddressesFound(final List<AddressBean> addresses) {
        if (pendingAction == 2) {
            // Completion waits 500 ms. The first address, if there is one, supplies the province
            // and city; otherwise the values set at selection stay.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (addresses.size() > 0) {
                        selectedPoi.setProvince(addresses.get(0).getProvince());
                        selectedPoi.setCity(addresses.get(0).getCity());
                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.SELECT_LOCATION_ADDRESS, "地图地址返回", selectedPoi));
                    finishWithResult();
                }
            }, 500);
        } else {
            // With no selection pending, the addresses are shown as the nearby list.
            showPoiList(addresses);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_aoi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                searchInput.setText("");
                break;
        }
    }

    public void updateSearch(String keyword) {
        // A keyword asks for suggestions in the located city. With no fix yet the locator is
        // started instead, and its callback then shows the nearby list, not suggestions.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);
            clearButton.setVisibility(View.VISIBLE);
            if (locationInfo != null) {
                suggestionHelper.suggest(keyword, locationInfo.getCity());
            } else {
                locator.start();
            }
        } else {
            adapter.setKeyword("");
            clearButton.setVisibility(View.GONE);
            if (locationInfo != null) {
                LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                geoCoderHelper.reverseGeocode(latLng);
            } else {
                locator.start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("选择位置");
        locator = new LocationHelper(this);
        geoCoderHelper = new GeoCoderHelper(this);

        suggestionHelper = new SuggestionHelper();
        suggestionHelper.setCallback(this);
        keywordHelper = new Debouncer();
        keywordHelper.setCallback(this);
        emptyTipLayout = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                keywordHelper.postDebounced(keyword);
            }
        });
        poiItems = new ArrayList<>();
        adapter = new PoiAdapter(this, poiItems);
        adapter.setOnAddressSelectListener(this);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Locating starts last because its callback uses geoCoderHelper and the adapter created above.
        locator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locator != null) {
            locator.release();
        }
        if (geoCoderHelper != null) {
            geoCoderHelper.release();
        }
        if (suggestionHelper != null) {
            suggestionHelper.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so the caller still receives result code 32.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onGeocodeFailed() {

    }

    @Override
    public void onReverseFailed() {

    }

    @Override
    public void onSuggestions(List<AddressBean> pois) {
        // Suggestions replace the list in the same way as reverse-geocoded addresses.
        showPoiList(pois);
    }

}
