/*
 * Lets the user pick a school, optionally limited to the country passed in the launching intent,
 * by searching a paged list that the server returns. loadSchools sends the search key, country id
 * and page number, and readSuccess fills the schools list that SchoolAdapter displays. Every new
 * search resets page to 0, and load-more increments it before sending. Picking a row, or typing a
 * name into the not-found dialog, posts an EVENT_CODE_SELECT_UNIVERSITY message carrying a
 * SchoolBean on EventBus and then closes the screen.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.ui.adapter.SchoolAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.dialog.NotFoundDialog;
import com.cytalix.tutor.widget.dialog.NotFoundDialogCallback;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BasePullToRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UniversityActivity2 extends BasePullToRecyclerViewActivity implements SchoolAdapter.SchoolSelectListener {


    private EditText searchEdit;
    private TextView notFoundView;
    private TextView searchButton;
    private LinearLayout noDataTip;
    private SchoolAdapter adapter;
    /**
     * The adapter holds this same list instance, so each change to it must be followed by a notify
     * call for the rows to redraw.
     */
    private List<SchoolBean> schools = new ArrayList<>();
    private CountryBean country;
    private TextView countryText;
    private NotFoundDialog notFoundDialog;
    /**
     * Zero-based page index sent with every request. readSuccess also reads it to decide whether
     * to replace the list or append to it.
     */
    private int page;

    @Override
    protected void startRefresh() {
        super.startRefresh();
        page = 0;
        loadSchools(searchEdit.getText().toString());

        TCAgent.onEvent(mContext, "认证", "刷新「专业列表」");
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        // The page is incremented before the request is built, so the request asks for the next
        // page.
        page++;
        loadSchools(searchEdit.getText().toString());

        TCAgent.onEvent(mContext, "认证", "获取下一页「专业列表」");
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_search:
                // The button stays disabled until the delayed load has been sent, so repeated taps
                // within those 500 ms queue no extra requests.
                searchButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 0 makes readSuccess replace the list instead of
                        // appending to it.
                        page = 0;
                        loadSchools(searchEdit.getText().toString());

                        searchButton.setEnabled(true);
                    }
                }, 500);
                break;
            case R.id.tv_not_found:
                notFoundDialog.show();
                break;
            case R.id.ll_no_data_tip:
                // Tapping the empty-result tip hides it, empties the list and asks for page 0
                // again with the current search text.
                noDataTip.setVisibility(View.GONE);
                schools.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadSchools(searchEdit.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // country stays null when the intent carries no extras.
            country = (CountryBean) bundle.getSerializable("country");
        }

        searchEdit = (EditText) findViewById(R.id.et_search_content);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Each text change restarts from page 0, so every keystroke sends a fresh request.
                page = 0;
                loadSchools(text);
            }
        });
        notFoundView = (TextView) findViewById(R.id.tv_not_found);
        notFoundView.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.sb_search);
        searchButton.setOnClickListener(this);
        noDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        noDataTip.setOnClickListener(this);
        countryText = (TextView) findViewById(R.id.tv_country);
        countryText.setText(country.getCountryname());

        adapter = new SchoolAdapter(mContext, schools);
        adapter.setSchoolSelectListener(this);

        recyclerView.setAdapter(adapter);

        // Dialog that lets the user enter a school missing from the list
        notFoundDialog = new NotFoundDialog.NotFoundDialogBuilder(this)
                .setCallback(new NotFoundDialogCallback() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.dialog_not_found_school;
                    }

                    @Override
                    public void bindView(final NotFoundDialog dialog) {
                        dialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TextView school = (TextView) dialog.getView(R.id.et_school);
                                String s = school.getText().toString();
                                // Empty input is ignored and the dialog stays open. A filled-in
                                // name becomes a SchoolBean that carries only the college name.
                                if (!TextUtils.isEmpty(s)) {
                                    SchoolBean schoolBean = new SchoolBean();
                                    schoolBean.setCollegename(s);
                                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY, "返回对象", schoolBean));
                                    finish();
                                    dialog.dismiss();
                                }
                            }
                        }, new int[]{R.id.sb_submit});
                    }

                    @Override
                    public void onCreated(NotFoundDialog dialog) {

                    }
                })
                .build();

        setTitle("选择学校");

        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        setRightText("显示");

        // The first load has no key, so it lists every school for the country.
        loadSchools("");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_university;
    }

    private void loadSchools(String key) {
        CommonMap map = new CommonMap(mContext);
        // An empty key is left out of the request entirely rather than being sent as an empty
        // value.
        if (!TextUtils.isEmpty(key))
            map.put("key", key);
        if (country != null) {
            map.put("countryId", country.getCountryid());
        }
        // Example: after two load-more calls from a fresh search, page is 2 and is sent as "2".
        map.put("page", String.valueOf(page));
        sendHttpPostRequest(ApiUrls.SCHOOL_LIST, map);
    }

    @Override
    public void onSchoolSelected(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The position is looked up in schools only when the delayed runnable runs, 200 ms
                // after the tap, not at tap time.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY, "返回对象", schools.get(position)));
                finish();
            }
        }, 200);
    }

    @Override
    protected void readSuccess(String data, String url) {
        super.readSuccess(data, url);
        if (StringUtils.isEmpty(data)) {
            ToastUtils.showToast(mContext, "学校信息拉去失败，请重试");
            return;
        }
        WBaseBean bean = JSONHelper.getObject(data, WBaseBean.class);

        if (bean == null) {
            ToastUtils.showToast(mContext, "学校信息拉去失败，请重试");
            return;
        }

        // "0000" is the success code. Any other code shows the server's message and leaves the
        // current list untouched.
        if (!"0000".equals(bean.getEvent())) {
            ToastUtils.showToast(mContext, bean.getMessage());
            return;
        }


        List<SchoolBean> list = JsonUtils.toListByKey("list", bean.getData(), SchoolBean.class);
        // Pages 0 and 1 replace the list. Page 2 and later are appended to it.
        if (page == 1 || page == 0) {
            schools.clear();
        }

        schools.addAll(list);

        adapter.notifyDataSetChanged();

        // An empty result swaps the recycler view for the no-data tip, and tapping that tip
        // triggers a reload.
        if (schools.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataTip.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readError(String data, String url) {
        super.readError(data, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
