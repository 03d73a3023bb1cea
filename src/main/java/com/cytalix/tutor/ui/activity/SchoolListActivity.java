/*
 * Shows a paged, pull-to-refresh list of schools, ten per request, loaded through the inherited
 * HTTP helpers. Refresh and load-more post the same request with the inherited pageCount, and
 * readSuccess replaces the list on page 1 or appends to it otherwise. An error view appears only
 * while nothing is shown yet, and tapping it retries. Tapping a school opens its detail page with
 * a shared-element transition, remembers the row, and updates that row's favor count from the
 * result.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SchoolListBean;
import com.cytalix.tutor.ui.adapter.SchoolListAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolListActivity extends BaseSmartRefreshRecyclerViewActivity implements View.OnClickListener, SchoolListAdapter.OnSchoolClickListener {
    private List<SchoolListBean.SchoolListData.SchoolListItem> schools;
    private SchoolListAdapter adapter;

    /**
     * Row whose detail page is open; onActivityResult updates this row when the result comes back.
     */
    private int clickedPosition;

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();

        // pageCount is read as it stands after the super call, so any change the base class makes
        // to it applies here.
        CommonMap map = new CommonMap(this);
        // Size "10" matches the ten items each page is expected to hold.
        map.put("page", "" + pageCount);
        map.put("size", "10");
        sendHttpPostRequest(ApiUrls.SCHOOL_LIST, map);
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();

        CommonMap map = new CommonMap(this);
        map.put("page", "" + pageCount);
        map.put("size", "10");
        sendHttpPostRequest(ApiUrls.SCHOOL_LIST, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_school;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("学校");
        schools = new ArrayList<>();
        adapter = new SchoolListAdapter(this, schools);

        // Spacing in pixels: 5dp above and below each item, 10dp on the left and right.
        HashMap<String, Integer> decorationSpace = new HashMap<>();
        decorationSpace.put("top_decoration", DensityUtils.dp2px(this, 5.0F));
        decorationSpace.put("left_decoration", DensityUtils.dp2px(this, 10.0F));
        decorationSpace.put("right_decoration", DensityUtils.dp2px(this, 10.0F));
        decorationSpace.put("bottom_decoration", DensityUtils.dp2px(this, 5.0F));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(decorationSpace);

        recyclerView.addItemDecoration(itemDecoration);
        adapter.setOnSchoolClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);

        setAdapter(adapter);

        // Starts the first load 800 ms after creation instead of right away.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerAutoRefresh();
            }
        }, 800);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                Intent it = new Intent(this, SearchSchoolActivity.class);
                startActivity(it);
                break;
            // Retry from the error view: starts a load, then hides the error and shows the list
            // again.
            case R.id.error_tv:
                startLoadMore();
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Needs at least five views in v, in the order the detail page's transition names expect;
     * index 0 to 4 are read unchecked.
     */
    @Override
    public void onSchoolClick(int position, List<View> v) {
        clickedPosition = position;
        Intent intent = new Intent(this, SchoolPagerActivity.class);
        intent.putExtra("SCHOOL_ID", schools.get(position).getSchoolId());
        ActivityOptionsCompat options;

        options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                new Pair<>(v.get(0), ViewCompat.getTransitionName(v.get(0))),
                new Pair<>(v.get(1), ViewCompat.getTransitionName(v.get(1))),
                new Pair<>(v.get(2), ViewCompat.getTransitionName(v.get(2))),
                new Pair<>(v.get(3), ViewCompat.getTransitionName(v.get(3))),
                new Pair<>(v.get(4), ViewCompat.getTransitionName(v.get(4)))
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Request code 200 ties this launch to the branch in onActivityResult.
            ActivityCompat.startActivityForResult(this, intent, 200, options.toBundle());
        } else {
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 200 is handled; data is expected to be non-null then.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // For example, "12" sets the clicked school's totalFavors to 12; an empty or
                // missing count leaves it as is, but the row is still redrawn.
                String count = data.getStringExtra("praised_count");
                if (!TextUtils.isEmpty(count)) {
                    schools.get(clickedPosition).setTotalFavors(Integer.parseInt(count));
                }
                adapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    protected void readSuccess(String source, String address) {
        super.readSuccess(source, address);

        // Each failure branch shows the error view only when page 1 is loading and the list is
        // still empty, so a failed load-more keeps the rows already shown.
        if (StringUtils.isEmpty(source)) {
            if (pageCount == 1 && schools.size() == 0) {
                showError("加载失败，点击此处重新加载");
            }
            return;
        }

        SchoolListBean bean = JSONHelper.getObject(source, SchoolListBean.class);
        if (bean == null) {
            if (pageCount == 1 && schools.size() == 0) {
                showError("加载失败，点击此处重新加载");
            }
            return;
        }

        // "0000" is the success code; any other code shows the server's message.
        if (!bean.getEvent().equals("0000")) {
            if (pageCount == 1 && schools.size() == 0) {
                showError("" + bean.getMessage());
            }
            return;
        }

        // Page 1 replaces the list; later pages append to it.
        if (pageCount == 1) {
            schools.clear();
        }

        schools.addAll(bean.getData().getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void readError(String source, String address) {
        super.readError(source, address);

        // Shows the error only when pageCount is 0 and the list is empty.
        if (pageCount == 0 && schools.size() == 0) {
            showError("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be paired with onPageEnd in onPause under the same page name.
        TCAgent.onPageStart(this, "学校列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "学校列表");
    }
}
