/*
 * Shows a refreshable list of news items for one label, fetched from the label news endpoint in
 * pages of 20. The label id is read from the arguments bundle in setArguments. onViewCreated
 * builds the shared list and adapter, then calls autoRefresh. Refresh and load-more post the same
 * request, using the inherited loadedPage as the page number. Each response goes to readSuccess,
 * which fills the list the adapter renders, or to readError.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.TimesBean;
import com.cytalix.tutor.ui.adapter.TimesAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class LabelNewsFragment extends SmartRefreshRecyclerFragment {
    private String labelId;
    private List<TimesBean.TimesData.TimesNewsItem> newsItems;
    private TimesAdapter adapter;

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        // Refresh and load-more build identical parameters, so the inherited loadedPage value
        // alone decides which page is requested.
        CommonMap map = new CommonMap(context);
        map.put("labelId",labelId);
        map.put("size","20");
        map.put("page",loadedPage + "");
        sendHttpPostRequest(ApiUrls.LABEL_NEWS_LIST,map);
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap map = new CommonMap(context);
        map.put("labelId",labelId);
        map.put("size","20");
        map.put("page",loadedPage + "");
        sendHttpPostRequest(ApiUrls.LABEL_NEWS_LIST,map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored in the inherited context field, which the request maps and the adapter are built
        // with.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter holds this same list, so readSuccess changes it in place and notifies the
        // adapter instead of replacing it.
        newsItems = new ArrayList<>();
        adapter = new TimesAdapter(context, newsItems);
        setAdapter(adapter);

        autoRefresh();
    }

    @Override
    protected void readError(String message, String action) {
        super.readError(message, action);
        // The error text appears only when loadedPage is 0; a failure at any other loadedPage gets
        // no extra handling here.
        if(loadedPage == 0){
            showErrorText("加载失败，请检查网络");
        }
    }

    @Override
    protected void readSuccess(String jsonData, String action) {
        super.readSuccess(jsonData, action);
        TimesBean timesBean = JSONHelper.getObject(jsonData, TimesBean.class);
        // A missing or failed response is skipped
        if(timesBean != null){
            // Only the event code "0000" counts as success; any other code leaves the list
            // unchanged.
            if(timesBean.getEvent().equals("0000")){
                // When loadedPage is 1 the old items are cleared first, so a refresh replaces the
                // list; any other page appends to it.
                if(loadedPage == 1) newsItems.clear();
                newsItems.addAll(timesBean.getData().getNewsList());
                adapter.notifyDataSetChanged();

                if(newsItems.size() == 0){
                    showDisabledError("这里什么也没有", R.mipmap.ic_placeholder_none);
                }
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args is dereferenced directly, so it must be non-null; labelId stays null until this
        // runs, and every request sends it.
        labelId = args.getString("label_id");
    }
}
