/*
 * Searches schools by keyword and shows the results in a paged list that loads more automatically.
 * Every text change, and Enter on release, sends a first-page request of size 20, and reaching the
 * list end sends the next page number; all replies arrive through readSuccess or readError. page
 * holds the next page to request, and pendingSearches tells readSuccess whether a reply belongs to
 * a new search, which restarts the list, or to load-more, which appends to it.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SearchSchoolListBean;
import com.cytalix.tutor.ui.adapter.SearchSchoolAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.Progressly;
import com.brabevel.common.widget.refreshview.XRefreshView;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索学校界面
 */

public class SearchSchoolActivity extends BaseActivity {
    private Context context;

    private Progressly progress;
    private XRefreshView refreshLayout;
    private RecyclerView recyclerView;
    private EmojiconEditText editText;

    private List<SearchSchoolListBean.SearchSchoolListData.SearchSchoolItem> results;
    private SearchSchoolAdapter adapter;

    /**
     * Next page index to request: reset to 0 for each new search and incremented after each parsed
     * reply. Example: after the first reply it is 1, so onLoadMore asks for page "1".
     */
    private int page;

    // Number of first-page searches sent whose replies have not yet arrived.
    private int pendingSearches;

    private void initView() {
        context = this;

        progress = (Progressly) findViewById(R.id.progress);
        refreshLayout = (XRefreshView) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only load-more is used: pull-to-refresh is off and loading starts automatically at the
        // end of the list.
        refreshLayout.setPullRefreshEnable(false);
        refreshLayout.setMoveForHorizontal(true);
        recyclerView.setHasFixedSize(true);
        refreshLayout.setAutoLoadMore(true);

        editText = (EmojiconEditText) findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                page = 0;
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    results.clear();
                    adapter.notifyDataSetChanged();
                } else {

                    CommonMap map = new CommonMap(context);
                    map.put("key", editText.getText().toString());
                    map.put("page", page + "");
                    map.put("size", "20");
                    // Counted before sending so readSuccess can tell this reply from a load-more
                    // reply.
                    pendingSearches++;
                    sendHttpPostRequest(ApiUrls.SEARCH_SCHOOL, map);
                    progress.setLoadingText("正在搜索...");
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release so one press searches once; it also hides the keyboard
                // and repeats the search for the current text, and returning false lets the edit
                // text still handle the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (KeyEvent.ACTION_UP == event.getAction())) {
                    page = 0;
                    if (StringUtils.isEmpty(editText.getText().toString())) {
                        results.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        InputMethodManager imm = (InputMethodManager) SearchSchoolActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SearchSchoolActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        page = 0;
                        CommonMap map = new CommonMap(context);
                        map.put("key", editText.getText().toString());
                        map.put("page", page + "");
                        map.put("size", "20");
                        pendingSearches++;
                        sendHttpPostRequest(ApiUrls.SEARCH_SCHOOL, map);
                        progress.setLoadingText("正在搜索...");
                        progress.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        // The list and adapter are shared with the listeners above; readSuccess changes the list
        // in place and then notifies the adapter.
        results = new ArrayList<>();
        adapter = new SearchSchoolAdapter(context, results);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
            }

            // 加载下一页
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                CommonMap map = new CommonMap(context);
                map.put("key", editText.getText().toString());
                map.put("page", page + "");
                map.put("size", "20");
                sendHttpPostRequest(ApiUrls.SEARCH_SCHOOL, map);
            }
        });

    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        initView();
    }

    @Override
    protected void readError(String requestCode, String error) {
        super.readError(requestCode, error);
        // Kept from going below zero, and both the refresh and load-more indicators are stopped on
        // any error.
        if (pendingSearches > 0) {
            pendingSearches--;
        }
        progress.setVisibility(View.GONE);
        refreshLayout.stopRefresh();
        refreshLayout.stopLoadMore();
    }

    @Override
    protected void readSuccess(String response, String requestCode) {
        super.readSuccess(response, requestCode);
        // Example: typing two letters sends two searches, so pendingSearches is 2. The first reply
        // is fresh: the list is cleared and filled, page becomes 1 and the count 1. The second is
        // also fresh: page resets to 0, the list is cleared and refilled, page becomes 1 and the
        // count 0.
        boolean fresh = pendingSearches > 0;
        if (fresh) {
            pendingSearches--;
        }
        progress.setVisibility(View.GONE);
        if (StringUtils.isEmpty(response)) {
        } else {
            SearchSchoolListBean bean = JSONHelper.getObject(response, SearchSchoolListBean.class);
            if (null != bean) {
                // A reply to a fresh search restarts at page 0, so old results are dropped before
                // adding. Later pages are appended.
                if (fresh) {
                    page = 0;
                }
                if (page == 0) {
                    results.clear();
                }
                results.addAll(bean.getData().getList());
                adapter.notifyDataSetChanged();
                refreshLayout.stopRefresh();
                refreshLayout.stopLoadMore();
                page++;
            }
        }
    }
}
