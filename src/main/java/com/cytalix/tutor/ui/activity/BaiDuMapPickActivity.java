/*
 * Lets the user pick an address on a Baidu map and returns it through the EventBus. Location fixes
 * from LocationHelper place the position marker, centre the map once, and reverse-geocode the
 * position into a list of nearby POIs. Once geoCoder exists, every finished pan or zoom
 * reverse-geocodes the new map centre the same way. A two-level province and city picker, fed from
 * province.json parsed on a background thread, geocodes the chosen place and moves the map there.
 * Tapping a list row marks the selection, and the confirm button posts it and closes.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LocationInfoBean;
import com.cytalix.tutor.bean.Province;
import com.cytalix.tutor.component.location.LocationHelper;
import com.cytalix.tutor.component.location.SuggestionHelper;
import com.cytalix.tutor.ui.adapter.PoiAdapter;
import com.cytalix.tutor.utils.AssetReader;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 百度地图选址
 */

public class BaiDuMapPickActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, SuggestionHelper.SuggestionCallback, LocationHelper.LocationCallback, PoiAdapter.OnAddressSelectListener {
    /**
     * Only the first fix moves the camera; later fixes update the marker and re-query nearby POIs
     * without moving the map.
     */
    private boolean firstLocate = true;

    /**
     * Stays null until the first location fix or city pick creates it. Map-move reverse geocoding and onDestroy
     * both check for null.
     */
    private GeoCoder geoCoder;
    private TextView citySelectorView, searchView;
    private RecyclerView addressList;
    /**
     * Shared with PoiAdapter and changed in place, so each change needs a notifyDataSetChanged.
     */
    private List<AddressBean> addressItems;
    private PoiAdapter addressAdapter;
    private RelativeLayout noDataLayout;

    private MapView mapView;
    private BaiduMap baiduMap;

    private LocationInfoBean locationInfo;
    private MyLocationConfiguration.LocationMode locationMode;
    private LocationHelper locationHelper;
    private SuggestionHelper suggestionHelper;

    /**
     * geoCoder must already exist; onLocationFound creates it just before calling this.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void reverseGeocode(LatLng ptLoc) {
        ReverseGeoCodeOption reoption = new ReverseGeoCodeOption().location(ptLoc);
        geoCoder.reverseGeoCode(reoption);
    }

    /**
     * The province goes in as the geocoder's city and the picked city name as the address.
     * geoCoder is created here if no location fix has made it yet.
     */
    private void geocodeAddress(String province, String city){
        GeoCodeOption option = new GeoCodeOption().city(province).address(city);
        if (geoCoder == null){
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        geoCoder.geocode(option);
    }

    /**
     * locationHelper must be built before this runs, as onCreate does, because the last step
     * starts location updates. The initial zoom of 17 holds until the first fix zooms to 16.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.main_bdmap);
        baiduMap = mapView.getMap();
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(msu);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setMyLocationEnabled(true);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(locationMode, true, null));
        locationHelper.start();
    }

    private boolean citiesLoaded;
    private static final int MSG_LOAD_CITIES = 1;
    private static final int MSG_CITIES_READY = 2;
    private static final int MSG_CITIES_ERROR = 3;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so MSG_CITIES_READY
     * sent from the loader thread is handled there. As a result, citiesLoaded is only set after
     * provinces and cityNames are filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CITIES:
                    // The null check keeps a repeated MSG_LOAD_CITIES from starting a second
                    // loader thread.
                    if (loadThread == null){
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadProvinces();
                            }
                        });
                        loadThread.start();
                    }
                    break;
                case MSG_CITIES_READY:
                    citiesLoaded = true;
                    break;
            }
        }
    };
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private Thread loadThread;
    /**
     * Runs on the loader thread. It builds cityNames so that index i holds the city names of
     * provinces[i], the parallel shape the picker's second column needs.
     */
    private void loadProvinces(){
        String json = new AssetReader().readAsset(mContext, "province.json");
        ArrayList<Province> ps = parseProvinces(json);
        provinces = ps;
        for (int i = 0;i < ps.size();i ++){
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> areas = new ArrayList<>();
            for (int j = 0;j < ps.get(i).getCityList().size();j ++){
                cities.add(ps.get(i).getCityList().get(j).getName());
                ArrayList<String> areas1 = new ArrayList<>();
                if (ps.get(i).getCityList().get(j).getArea() == null
                        || ps.get(i).getCityList().get(j).getArea().size() == 0){
                    areas1.add("");
                } else {
                    for (int n = 0;n < ps.get(i).getCityList().get(j).getArea().size();n ++){
                        areas1.add(ps.get(i).getCityList().get(j).getArea().get(n));
                    }
                }
                areas.add(areas1);
            }
            cityNames.add(cities);
        }
        handler.sendEmptyMessage(MSG_CITIES_READY);
    }

    /**
     * Start positions for the picker; each confirmed pick stores its indices so the picker reopens
     * at the last choice.
     */
    private int pickerProvinceIndex = 18;
    private int pickerCityIndex = 0;
    private void showCityPicker() {
        //地址选择器
        if (!citiesLoaded){
            ToastUtils.show(mContext, "数据加载中...");
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerView
                .Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        pickerProvinceIndex = options1;
                        pickerCityIndex = options2;
                        // options1 and options2 index provinces and cityNames in parallel: options
                        // (2, 5) reads the province at 2 and the sixth city in cityNames.get(2).
                        String province = provinces.get(options1).getPickerViewText();
                        String tx = cityNames.get(options1).get(options2);
                        citySelectorView.setText(tx);
                        geocodeAddress(province, tx);
                    }
                })
                .setTitleText("")
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setDividerColor(0xFFFFFFFF)
                .setCancelColor(0xFF000000)
                .setSubmitColor(0xFF000000)
                .setSelectOptions(pickerProvinceIndex, pickerCityIndex)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // Two lists give a two-column picker: provinces, then the cities of whichever province is
        // selected.
        pvOptions.setPicker(provinces,cityNames);
        pvOptions.show();
    }

    /**
     * Each array element is turned back into a string and parsed by Gson into a Province. If
     * parsing throws, the provinces read so far are returned, and loadProvinces still reports
     * ready.
     */
    public ArrayList<Province> parseProvinces(String json){
        ArrayList<Province> ps = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0;i < data.length();i ++){
                Province p = gson.fromJson(data.optJSONObject(i).toString(), Province.class);
                ps.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_CITIES_ERROR);
        }
        return ps;
    }

    private String currentCity;
    private LatLng currentLatLng;

    /**
     * Cleared whenever a new reverse-geocode result arrives, so confirming needs a pick from the
     * list now shown.
     */
    private AddressBean selectedAddress;
    private int selectedIndex;
    @Override
    public void onAddressSelected(int position) {
        for (AddressBean i : addressItems){
            i.setSelected(false);
        }
        addressItems.get(position).setSelected(true);
        addressAdapter.notifyDataSetChanged();
        selectedIndex = position;
        selectedAddress = addressItems.get(position);
    }

    @Override
    public void onLocationFound(LocationInfoBean info) {
        citySelectorView.setText(info.getCity());
        locationInfo = info;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(info.getRadius())
                .latitude(info.getLatitude())
                .longitude(info.getLongitude())
                .direction(info.getDirection())
                .build();
        baiduMap.setMyLocationData(locData);
        if (firstLocate) {
            firstLocate = false;
            LatLng ll = new LatLng(info.getLatitude(), info.getLongitude());
            //地图状态更新
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
            baiduMap.animateMapStatus(u);
        }
        currentLatLng = new LatLng(info.getLatitude(), info.getLongitude());
        currentCity = info.getCity();
        // Created once and reused; the same listener receives both geocode and reverse-geocode
        // results.
        if (geoCoder == null){
            geoCoder =GeoCoder.newInstance();
            //设置地理信息监听的监听
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        reverseGeocode(currentLatLng);
    }

    @Override
    public void onSuggestions(List<AddressBean> addresses) {

    }

    @Override
    public void onError(String tip) {

    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 32 from the search screen, started with request code 32, closes this screen too.
        if (resultCode == 32){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_city_selector:
                showCityPicker();
                break;
            case R.id.tv_search:
                Intent intent = new Intent();
                intent.setClass(mContext, PoiMapActivity.class);
                startActivityForResult(intent, 32);
                break;
            case R.id.right_btn:
                // Confirm only proceeds with a row chosen; the chosen AddressBean is posted as
                // SELECT_LOCATION_ADDRESS before closing.
                if (selectedAddress == null){
                    ToastUtils.show(mContext, "请选择地址");
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.SELECT_LOCATION_ADDRESS, "地图地址返回", selectedAddress));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are set up before initMap starts location updates, whose callbacks
        // write to the city text and the POI list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_demo);
        setTitle("选择地址");
        setRightTV("确定", this);
        addressList = (RecyclerView) findViewById(R.id.rl_location_info);
        addressList.setLayoutManager(new LinearLayoutManager(mContext));
        addressItems = new ArrayList<>();
        addressAdapter = new PoiAdapter(this, addressItems);
        addressAdapter.setOnAddressSelectListener(this);
        addressList.setAdapter(addressAdapter);

        noDataLayout = (RelativeLayout)findViewById(R.id.rl_no_data_tip);

        citySelectorView = (TextView)findViewById(R.id.tv_city_selector);
        citySelectorView.setOnClickListener(this);

        searchView = (TextView)findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        locationHelper = new LocationHelper(this);
        suggestionHelper = new SuggestionHelper();
        initMap();
        // Province loading starts through the handler, which spawns the loader thread.
        handler.sendEmptyMessage(MSG_LOAD_CITIES);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    protected void onDestroy() {
        // Releases the location helper and, if one was created, the geocoder, then forwards
        // destroy to the MapView.
        super.onDestroy();
        locationHelper.release();
        locationHelper = null;
        if (geoCoder != null){
            geoCoder.destroy();
        }
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's pause and resume forwarded to it.
        mapView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // On a successful geocode the map animates to the found point, keeping the current zoom; a
        // failed lookup leaves the map where it is.
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), baiduMap.getMapStatus().zoom);
            baiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Failed or null results leave the list and selection as they were.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
            String city = reverseGeoCodeResult.getAddressDetail().city;
            String province = reverseGeoCodeResult.getAddressDetail().province;

            citySelectorView.setText(city);
            //获取定位地点周边POI信息
            List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
            // The list and selection are reset before rebuilding, so rows never mix results from
            // two map positions.
            addressItems.clear();
            selectedAddress = null;
            if (poiList != null && poiList.size() > 0) {
                for (PoiInfo r : poiList) {
                    AddressBean a = new AddressBean();
                    a.setAddressName(r.name);
                    a.setAddressDetail(r.address);
                    // Each POI keeps the province from the address detail, since only the city
                    // comes from the POI itself.
                    a.setLongitude(r.location.longitude);
                    a.setLatitude(r.location.latitude);
                    a.setCity(r.city);
                    a.setProvince(province);
                    addressItems.add(a);
                }
                addressList.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                addressAdapter.notifyDataSetChanged();
            } else {
                // With no POIs returned, the no-data view is shown only when the adapter reports
                // no items.
                if (addressAdapter.getItemCount() <= 0){
                    addressList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    addressAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        // When a pan or zoom ends, the new center is reverse-geocoded so the list follows the map.
        // This is skipped until geoCoder is created.
        if(geoCoder!=null){
            LatLng longLat = arg0.target;
            ReverseGeoCodeOption reoption = new ReverseGeoCodeOption().location(longLat);
            geoCoder.reverseGeoCode(reoption);
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

    }

}
