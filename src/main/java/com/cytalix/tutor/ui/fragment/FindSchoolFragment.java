/*
 * Shows a paged list of schools from SCHOOL_LIST, ten per request, and opens a school's detail
 * pager with a shared-element transition when a row is tapped. onViewCreated builds the list and
 * adapter and starts a refresh. onRefreshStart and onLoadMoreStart send the same request keyed by
 * the inherited loadedPage, and readSuccess or readError fold each response into schools. The
 * tapped position is kept so that onActivityResult, matched on request code 200, can write the
 * returned favour count back into that row and redraw only it.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SchoolListBean;
import com.cytalix.tutor.ui.adapter.SchoolListAdapter;
import com.cytalix.tutor.ui.activity.SchoolPagerActivity;
import com.cytalix.tutor.ui.activity.SearchSchoolActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindSchoolFragment extends SmartRefreshRecyclerFragment implements View.OnClickListener, SchoolListAdapter.OnSchoolClickListener {
    /**
     * Backing list shared with the adapter; it is assigned only in onViewCreated, together with
     * the adapter, and is otherwise changed in place.
     */
    private List<SchoolListBean.SchoolListData.SchoolListItem> schools;

    private SchoolListAdapter adapter;
    /**
     * Row last tapped, used by onActivityResult, so the list order must not change between the tap
     * and the result.
     */
    private int selectedPosition;
    private Context activity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_school;
    }

    @Override
    public void onSchoolClick(int position, List<View> views) {
        selectedPosition = position;
        Intent intent = new Intent(activity, SchoolPagerActivity.class);
        intent.putExtra("SCHOOL_ID", schools.get(position).getSchoolId());
        // The adapter must pass at least five views; each is paired with its own transition name,
        // which the target activity needs in order to animate the matching elements.
        Pair one = new Pair<>(views.get(0), ViewCompat.getTransitionName(views.get(0))),
                two = new Pair<>(views.get(1), ViewCompat.getTransitionName(views.get(1))),
                three = new Pair<>(views.get(2), ViewCompat.getTransitionName(views.get(2))),
                four = new Pair<>(views.get(3), ViewCompat.getTransitionName(views.get(3))),
                five = new Pair<>(views.get(4), ViewCompat.getTransitionName(views.get(4)));
        // The context is cast to MainActivity, so this fragment only works inside that activity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((MainActivity) activity, one, two, three, four, five);
        // Scene transitions need Lollipop; older devices start the pager through the fragment
        // without animation, with the same request code 200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivityForResult((MainActivity) activity, intent, 200, options.toBundle());
        } else {
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        CommonMap map = new CommonMap(activity);
        // loadedPage is inherited and not changed here; the page sent is whatever the base class
        // holds when the refresh starts.
        map.put("page", loadedPage + "");
        map.put("size", "10");
        sendHttpPostRequest(ApiUrls.SCHOOL_LIST, map);
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap map = new CommonMap(activity);
        map.put("page", loadedPage + "");
        map.put("size", "10");
        sendHttpPostRequest(ApiUrls.SCHOOL_LIST, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results that are not OK, are ignored. A non-empty
        // praised_count must be a decimal integer for parseInt; an empty one keeps the old count,
        // but the row is still redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String praisedCount = data.getStringExtra("praised_count");
            if (!TextUtils.isEmpty(praisedCount)) {
                schools.get(selectedPosition).setTotalFavors(Integer.parseInt(praisedCount));
            }
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(activity, SearchSchoolActivity.class));
                break;

            // Retry after a failed first load: resends the refresh and swaps the error text back
            // for the list.
            case R.id.error_tv:
                onRefreshStart();
                errorTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        schools = new ArrayList<>();
        adapter = new SchoolListAdapter(activity, schools);
        HashMap<String, Integer> map = new HashMap<>();
        // Card spacing is 10 dp on top, left and right and 4 dp below, converted to pixels for the
        // screen density.
        map.put("top_decoration", DensityUtils.dp2px(activity, 10.0F));
        map.put("left_decoration", DensityUtils.dp2px(activity, 10.0F));
        map.put("right_decoration", DensityUtils.dp2px(activity, 10.0F));
        map.put("bottom_decoration", DensityUtils.dp2px(activity, 4.0F));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(map);
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter.setOnSchoolClickListener(this);
        view.findViewById(R.id.search_layout).setOnClickListener(this);
        setAdapter(adapter);
        // The list and adapter must exist before this, because the refresh responses are written
        // into schools.
        autoRefresh();
    }

    @Override
    protected void readError(String response, String apiUrl) {
        super.readError(response, apiUrl);
        // The error is only shown when nothing is loaded, so a failed load-more keeps the rows
        // already on screen.
        if (loadedPage == 0 && schools.size() == 0) {
            showErrorText("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void readSuccess(String response, String apiUrl) {
        super.readSuccess(response, apiUrl);
        if (StringUtils.isEmpty(response)) {
            if (loadedPage == 1 && schools.size() == 0) {
                showErrorText("加载失败，点击此处重新加载");
            }
        } else {
            SchoolListBean schoolListBean = JSONHelper.getObject(response, SchoolListBean.class);
            if (schoolListBean == null) {
                if (loadedPage == 1 && schools.size() == 0) {
                    showErrorText("加载失败，点击此处重新加载");
                }
            } else {
                // "0000" is the success event code; any other code's server message is shown only
                // on an empty first page.
                if (!schoolListBean.getEvent().equals("0000")) {
                    if (loadedPage == 1 && schools.size() == 0) {
                        showErrorText("" + schoolListBean.getMessage());
                    }
                } else {
                    // A page-1 response replaces the list and other pages append. Example: with 20
                    // rows shown, a 10-row page-1 response leaves 10 rows, and a page-3 response
                    // leaves 30.
                    if (loadedPage == 1) {
                        schools.clear();
                    }
                    schools.addAll(schoolListBean.getData().getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
