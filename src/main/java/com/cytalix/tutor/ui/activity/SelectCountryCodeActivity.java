/*
 * Lists country dial codes page by page and returns the one the user taps to the calling screen.
 * onCreate sends the first request, and startRefresh and startLoadMore send the same request using
 * the inherited loadedPages as the page number. readSuccess appends each parsed page and marks the
 * row at the previously selected position. Tapping a row stores the item and its position and
 * calls onBackPressed, which the back key also uses and which always returns RESULT_OK with both
 * values as extras.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytalix.tutor.bean.CountryCodeBean;
import com.cytalix.tutor.ui.adapter.CountryCodeAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BasePullToRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区号
 */

public class SelectCountryCodeActivity extends BasePullToRecyclerViewActivity implements CountryCodeAdapter.CountrySelectListener {
    private Context context;
    private List<CountryCodeBean.DataBean.ListBean> countries;
    private CountryCodeAdapter adapter;

    /**
     * Null until a row is tapped, so leaving with back without choosing returns a null
     * AREA_CODE_BEAN and the position that came in the intent.
     */
    private CountryCodeBean.DataBean.ListBean selectedCountry;
    /**
     * -1 means no selection; it is replaced by the intent value in onCreate and by the tapped
     * position in onCountrySelected.
     */
    private int selectedPosition = -1;

    @Override
    public void onCountrySelected(int position) {
        selectedCountry = countries.get(position);
        selectedPosition = position;
        onBackPressed();
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(context);
        map.put("size", "20");
        map.put("page", loadedPages + "");
        sendHttpPostRequest(ApiUrls.COUNTRY_CODE_LIST, map);
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(context);
        map.put("size", "20");
        map.put("page", loadedPages + "");
        sendHttpPostRequest(ApiUrls.COUNTRY_CODE_LIST, map);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AREA_CODE_BEAN", selectedCountry);
        bundle.putInt("SELECTED_POSITION", selectedPosition);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("选择区号");
        countries = new ArrayList<>();
        adapter = new CountryCodeAdapter(context, countries);
        adapter.setOnCountrySelectListener(this);
        setAdapter(adapter);
        CommonMap map = new CommonMap(context);
        map.put("size", "20");
        map.put("page", loadedPages + "");
        sendHttpPostRequest(ApiUrls.COUNTRY_CODE_LIST, map);
        // The caller passes the position it got last time, which readSuccess uses to mark that row
        // again.
        selectedPosition = getIntent().getIntExtra("SELECTED_POSITION", -1);
        setLoadingText("");
    }

    @Override
    protected void readError(String requestCode, String error) {
        super.readError(requestCode, error);
    }

    @Override
    protected void readSuccess(String response, String requestCode) {
        super.readSuccess(response, requestCode);
        if (StringUtils.isEmpty(response)) {
            showErrorText("获取数据失败，点击重试");
        } else {
            CountryCodeBean bean = JSONHelper.getObject(response, CountryCodeBean.class);
            if (null == bean) {
                showErrorText("获取数据失败，点击重试");
            } else {
                // Moves loadedPages from 0 to 1 on the first parsed reply; an event other than
                // "0000" is shown as error text only while loadedPages is 1.
                if (loadedPages == 0) {
                    loadedPages++;
                }
                if ((!bean.getEvent().equals("0000")) && (loadedPages == 1)) {
                    showErrorText(bean.getMessage() + "");
                } else {
                    countries.addAll(bean.getData().getList());
                    // The index refers to the combined list across pages, so the mark is applied
                    // once enough pages have been appended to reach it.
                    if (selectedPosition >= 0 && selectedPosition < countries.size()) {
                        countries.get(selectedPosition).setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
