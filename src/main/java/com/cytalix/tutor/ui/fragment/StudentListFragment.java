/*
 * Lists the students of one school, loading pages of 20 from the school student endpoint as the
 * user scrolls. onAttach reads the school id, and onViewCreated binds the views, attaches the
 * adapter to the shared students list and requests the first page. A scroll listener requests
 * later pages. readSuccess appends results, advances pageNumber and shows errorText for failures
 * or an empty result. The host must be a SchoolPagerActivity, because the scroll listener casts
 * the context to it.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.StudentListBean;
import com.cytalix.tutor.ui.adapter.StudentListAdapter;
import com.cytalix.tutor.ui.activity.SchoolPagerActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentListFragment extends BaseFragment {
    private Context activity;
    private String schoolId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the next page to request; it starts at 0 and rises only after a "0000" response, so
     * a failed page is requested again with the same number.
     */
    private int pageNumber;
    private StudentListAdapter adapter;
    private List<StudentListBean.StudentListData.StudentListItem> students;
    private TextView errorText;
    private LinearLayout loadMoreLayout;
    private ImageView footArrow;
    private TextView loadingText;
    /**
     * Set when a scroll-triggered request is sent and cleared in both readSuccess and readError,
     * so repeated idle-at-bottom events send only one request at a time.
     */
    private boolean loading;
    private int firstVisiblePosition;

    private int getLayoutId() {
        return R.layout.fragment_student_list;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The arguments must be set before attach; schoolId is read once here and sent with every
        // request.
        schoolId = getArguments().getString("SCHOOL_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        errorText = (TextView) view.findViewById(R.id.error_tv);
        loadMoreLayout = (LinearLayout) view.findViewById(R.id.load_more_layout);
        footArrow = (ImageView) view.findViewById(R.id.xrefreshview_foot_arrow);
        loadingText = (TextView) view.findViewById(R.id.loading_tv);

        students = new ArrayList<>();
        pageNumber = 0;
        adapter = new StudentListAdapter(activity, students);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // When scrolling stops: expand the header at the top, request the next page at the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Expands the header only if the first item is fully visible and the host
                    // reports upward scrolling, for example after flinging back to position 0.
                    if (firstVisiblePosition == 0 && ((SchoolPagerActivity) activity).getScrollingUp()) {
                        ((SchoolPagerActivity) activity).expandAppBar();
                    }
                    // With 20 items loaded, the condition holds when lastVisibleItem is 19 (20 -
                    // 1). With an empty list both sides are -1, and the childCount check stops
                    // that case from triggering a request.
                    if (lastVisibleItem == (totalItemCount - 1) && childCount > 0) {
                        if(!loading){
                            CommonMap map = new CommonMap(activity);
                            map.put("schoolId",schoolId);
                            map.put("page",pageNumber + "");
                            map.put("size","20");
                            sendHttpPostRequest(ApiUrls.SCHOOL_STUDENT_LIST, map);
                            loading = true;
                        }
                    }
                }
            }
        });

        // The first page is sent directly, without setting the loading flag.
        CommonMap map = new CommonMap(activity);
        map.put("schoolId",schoolId);
        map.put("page",pageNumber + "");
        map.put("size","20");
        sendHttpPostRequest(ApiUrls.SCHOOL_STUDENT_LIST, map);
    }

    @Override
    protected void readError(String response, String url) {
        super.readError(response, url);
        // Only the flag is cleared; pageNumber is unchanged, so the next scroll to the bottom
        // retries the same page.
        loading = false;
    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        loading = false;
        // For later pages an empty body falls through to parsing, and a null result while students
        // are shown changes nothing.
        if(StringUtils.isEmpty(response) && pageNumber == 0){
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("加载失败，点击此处重试");
        }else {
            StudentListBean studentListBean = JSONHelper.getObject(response, StudentListBean.class);
            if(studentListBean == null && students.size() == 0){
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("加载失败，点击此处重试");
            }else if(studentListBean != null){
                if(studentListBean.getEvent().equals("0000")){
                    // Page 0 replaces the list and later pages append to it; the adapter holds
                    // this list, so notifyDataSetChanged is enough to redraw.
                    if(pageNumber == 0) students.clear();
                    students.addAll(studentListBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    pageNumber ++;

                    if(students.size() == 0){
                        errorText.setText("这里什么也没有");
                        Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_placeholder_none);
                        // setCompoundDrawables draws with the drawable's bounds, so they are set
                        // to its minimum size first; the later setText decides the message that is
                        // shown.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        errorText.setCompoundDrawables(null, drawable, null, null);
                        errorText.setCompoundDrawablePadding(DensityUtils.dp2px(activity,20.0F));
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("暂无认证校友");
                    }
                }else if(pageNumber == 0){
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("加载失败，点击此处重试");
                }
            }
        }
    }
}
