/*
 * University picker backed by a server list. loadUniversities POSTs to UNIVERSITY_LIST, adding a
 * "key" filter only when one is given. readSuccess checks the reply, appends its "list" items to
 * the shared universities list and expands the groups. findViews must bind the views before init,
 * because init uses them to set up the adapter and listeners and to start the first unfiltered
 * load. The search button and the no-data tip both clear the list before reloading, because
 * readSuccess only appends.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.UniversityBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.ui.adapter.UniversityAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * University picker. The tapped item is posted on EventBus as EVENT_CODE_SELECT_UNIVERSITY and the
 * screen closes. EventBus registration happens in init and is undone in onDestroy.
 */
public class UniversityActivity extends BaseActivity {
    private EditText searchEditText;

    private StateButton searchButton;
    private EditText inputEditText;

    private LinearLayout noDataLayout;


    private StateButton confirmButton;

    private ExpandableListView universityList;

    private UniversityAdapter universityAdapter;

    /**
     * The adapter's backing list; readSuccess appends to it, so every reload path clears it first.
     */
    private List<UniversityBean> universities = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university);

    }


    /**
     * 加载学校列表
     */
    private void loadUniversities(String key) {
        // An empty key sends no "key" field, which is how the first load asks for the unfiltered
        // list.
        CommonMap map = new CommonMap(mContext);
        if (!TextUtils.isEmpty(key)) {
            map.put("key", key);
        }
        sendHttpPostRequest(ApiUrls.UNIVERSITY_LIST, map);
    }

    @Override
    protected void readSuccess(String str, String url) {
        super.readSuccess(str, url);
        if (StringUtils.isEmpty(str)) {
            ToastUtils.show(mContext, "学校列表拉取失败，请重试");
        } else {
            WBaseBean wbean = JSONHelper.getObject(str, WBaseBean.class);
            if (wbean == null) {
                // 错误处理
                ToastUtils.show(mContext, "学校列表拉取失败，请重试");
            } else if (!"0000".equals(wbean.getEvent())) {
                ToastUtils.show(mContext, wbean.getMessage());
            } else {
                List<UniversityBean> temp = JsonUtils.toListByKey("list", wbean.getData(), UniversityBean.class);

                // Items are appended, not swapped in; the list shows a single batch only because
                // callers clear it before each load.
                universities.addAll(temp);
                universityAdapter.notifyDataSetChanged();

                // The no-data tip replaces the list when nothing was loaded; tapping it retries.
                if (universities.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    universityList.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    universityList.setVisibility(View.VISIBLE);
                }

                // 展开所有组
                int groupCount = universityList.getCount();
                for (int i = 0; i < groupCount; i++) {
                    universityList.expandGroup(i);
                }
            }

        }
    }

    @Override
    protected void findViews() {
        searchEditText = (EditText) findViewById(R.id.et_search_content);
        universityList = (ExpandableListView) findViewById(R.id.elv_university);

        searchButton = (StateButton) findViewById(R.id.sb_search);


        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_tip);

        noDataLayout.setOnClickListener(this);

        searchButton.setOnClickListener(this);

    }

    @Override
    protected void readError(String str, String url) {
        super.readError(str, url);

    }

    @Override
    protected void init() {
        super.init();
        setTitle("留学生或海归认证");
        EventBus.getDefault().register(this);

        // With no group indicator, and group clicks consumed just below, groups stay expanded and
        // cannot be collapsed by the user.
        universityList.setGroupIndicator(null);
        universityAdapter = new UniversityAdapter(universities);
        universityList.setAdapter(universityAdapter);

        // 展开所有组
        int groupCount = universityList.getCount();
        for (int i = 0; i < groupCount; i++) {
            universityList.expandGroup(i);
        }
        universityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        universityList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                ((ImageView) v.findViewById(R.id.iv_status)).setVisibility(View.VISIBLE);
                Handler mHandler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The tapped school is looked up by group and child index in universities
                        // when the delayed task runs.
                        UniversityBean.CollegeListData item = universities.get(groupPosition).getList().get(childPosition);
                        // 返回
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY, "返回对象", item));
                        finish();
                    }
                };
                mHandler.postDelayed(r, 200);
                // Returning false leaves the click unconsumed.
                return false;
            }



        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString())) {

                }
            }
        });
        // 加载学校列表
        loadUniversities("");
    }

    @Override
    protected boolean isShowHeaderBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A search tap disables the button for 500 ms, then clears the list and reloads with the
        // current text, so repeated taps in that window start no extra loads.
        switch (v.getId()) {
            case R.id.sb_search:
                // 搜索
                searchButton.setEnabled(false);
                Handler mHandler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        searchButton.setEnabled(true);
                        universities.clear();
                        universityAdapter.notifyDataSetChanged();
                        loadUniversities(searchEditText.getText().toString());
                    }
                };
                mHandler.postDelayed(r, 500);
                break;

            // A retry reloads with the current text and hides the tip; readSuccess shows it again
            // if the reply is still empty.
            case R.id.ll_no_data_tip:
                // 刷新
                universities.clear();
                universityAdapter.notifyDataSetChanged();
                loadUniversities(searchEditText.getText().toString());
                noDataLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
