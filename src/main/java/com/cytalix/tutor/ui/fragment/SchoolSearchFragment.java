/*
 * Lists schools from a paged search for the CountryBean passed in the arguments, and lets the user
 * pick one or type a name that is not listed. requestSchools posts the country id and keyword with
 * currentPage and a page size of 30. Pull-down, load-more, the retry tip, a search event and
 * becoming visible all call it; the last three first reset currentPage to 0. readSuccess replaces
 * the list when currentPage is 0 or 1 and appends on later pages. A picked or typed school is
 * posted on EventBus as EVENT_CODE_SELECT_UNIVERSITY, and the hosting activity is finished.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.adapter.SchoolAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.brabevel.common.basepage.PullToRecyclerFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学校搜索结果列表
 */
public class SchoolSearchFragment extends PullToRecyclerFragment implements View.OnClickListener, SchoolAdapter.SchoolSelectListener {

    /**
     * Search criteria: id, display name and keyword. Read from the arguments when the view is
     * created and when the fragment is shown again, updated in place by search events, and
     * replaced by an empty CountryBean on EVENT_REFRESH_SCHOOL_STATE.
     */
    private CountryBean country;
    private TextView countryNameView;
    private View rootView;
    private TextView notFoundView;
    /**
     * Bottom sheet for typing a school by hand; built in initDialog for each view and dismissed in
     * onDestroyView.
     */
    Dialog schoolDialog;
    private EditText customInput;
    /**
     * Shared with schoolAdapter and changed only in place, followed by notifyDataSetChanged.
     */
    private List<SchoolBean> schoolList = new ArrayList<>();
    private SchoolAdapter schoolAdapter;
    private LinearLayout noDataTip;
    private long lastRequestTime;
    private LinearLayout arrowLayout;

    /**
     * The country is stored as a Serializable under "country" and read back in onCreateView and
     * onHiddenChanged.
     */
    public static Fragment newInstance(CountryBean country) {
        Fragment fragment = new SchoolSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("country", country);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return false;
    }

    private void initDialog() {
        schoolDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_window_input_school, null);
        schoolDialog.setCanceledOnTouchOutside(true);
        schoolDialog.setContentView(contentView);
        Window dialogWindow = schoolDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The sheet's width is set to the full screen width.
        layoutParams.width = DensityUtils.getScreenWidth(context);
        dialogWindow.setAttributes(layoutParams);
        customInput = (EditText) contentView.findViewById(R.id.et_custom_input);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.sb_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = customInput.getText().toString();
                // Only an empty field is refused. Otherwise a SchoolBean carrying just the typed
                // name is posted with the same event code as a pick from the list.
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showToast(context, "学校不能为空");
                    return;
                } else {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(customInput);
                    SchoolBean bean = new SchoolBean();
                    bean.setCollegename(input);
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY,
                            "返回对象", bean));
                    schoolDialog.dismiss();
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Arrow visibility: with no keyword it shows; with a keyword but no country id it hides; with
     * both it shows. The request then carries countryId and key only when each is non-empty.
     */
    private void requestSchools() {
        if(TextUtils.isEmpty(country.getKeyWorld())){
            arrowLayout.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(country.getCountryid())){
            arrowLayout.setVisibility(View.GONE);
        }else{
            arrowLayout.setVisibility(View.VISIBLE);
        }
        CommonMap map = new CommonMap(context);
        if (country != null && !TextUtils.isEmpty(country.getCountryid())) {
            map.put("countryId", country.getCountryid());
        }
        if (!TextUtils.isEmpty(country.getKeyWorld())) {
            map.put("key", country.getKeyWorld());
        }
        // currentPage comes from PullToRecyclerFragment; readSuccess treats both 0 and 1 as the
        // first page.
        map.put("page", String.valueOf(currentPage));
        map.put("size", "30");
        sendHttpPostRequest(ApiUrls.SCHOOL_SEARCH_URL, map);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        requestSchools();
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        requestSchools();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_not_found:
                // Showing only when hidden keeps repeated taps from calling show on a dialog that
                // is already open.
                if (!schoolDialog.isShowing()) {
                    schoolDialog.show();
                }
                break;
            case R.id.ll_no_data_tip:
                // Retry from the no-data tip: the tip is hidden, the list emptied and the search
                // re-sent from page 0.
                noDataTip.setVisibility(View.GONE);
                schoolList.clear();
                schoolAdapter.notifyDataSetChanged();
                currentPage = 0;
                requestSchools();
                break;
            case R.id.tv_country:
                // Tapping the country name finishes the whole activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_school, container, false);
        Bundle argument = getArguments();
        if (argument != null) {
            country = (CountryBean) argument.getSerializable("country");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so search events reach only a
        // fragment with a view.
        EventBus.getDefault().register(this);
        arrowLayout = (LinearLayout) rootView.findViewById(R.id.ll_arrow);
        notFoundView = (TextView) rootView.findViewById(R.id.tv_not_found);
        notFoundView.setOnClickListener(this);
        noDataTip = (LinearLayout) rootView.findViewById(R.id.ll_no_data_tip);
        noDataTip.setOnClickListener(this);
        countryNameView = (TextView) rootView.findViewById(R.id.tv_country);
        // country is read here with no null check, so the arguments have to carry one.
        countryNameView.setText("< " + country.getCountryname());
        countryNameView.setOnClickListener(this);
        schoolAdapter = new SchoolAdapter(context, schoolList);
        schoolAdapter.setSchoolSelectListener(this);
        recyclerView.setAdapter(schoolAdapter);
        // The dialog is built before the first request, so a tap on the not-found entry always
        // finds it.
        initDialog();
        requestSchools();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any showing input sheet is dismissed as the view goes away.
        if (schoolDialog != null && schoolDialog.isShowing()) {
            schoolDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(EventMessage event) {
        // A non-empty id or name overwrites the current one, and a blank one keeps the previous
        // value. The keyword is always replaced, so an empty keyword clears the search term.
        // Example: an event with an empty id, no name and keyword "MIT" keeps the country and
        // searches "MIT" from page 0.
        if (EventMessage.EVENT_SEARCH_SCHOOL == event.getCode()) {
            CountryBean bean = (CountryBean) event.getData();
            if (!TextUtils.isEmpty(bean.getCountryid())) {
                country.setCountryid(bean.getCountryid());
            }
            if (!TextUtils.isEmpty(bean.getCountryname())) {
                country.setCountryname(bean.getCountryname());
            }
            country.setKeyWorld(bean.getKeyWorld());
            currentPage = 0;
            requestSchools();
        } else if (EventMessage.EVENT_REFRESH_SCHOOL_STATE == event.getCode()) {
            // This only swaps in an empty CountryBean; no request is sent until the next search or
            // show.
            country = new CountryBean();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, country is read back from the arguments, the list is emptied, and
        // the search is sent again from page 0. Hiding only clears the tip.
        if (!hidden) {
            Bundle argument = getArguments();
            if (argument != null) {
                country = (CountryBean) argument.getSerializable("country");
            }
            countryNameView.setText("< " + country.getCountryname());
            schoolList.clear();
            schoolAdapter.notifyDataSetChanged();
            currentPage = 0;
            requestSchools();
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void readError(String code, String url) {
        // Failures are left to the base class; the list and tips keep their current state.
        super.readError(code, url);
    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        if (StringUtils.isEmpty(response)) {
            ToastUtils.showToast(context, "学校信息拉去失败，请重试");
        } else {
            WBaseBean res = JSONHelper.getObject(response, WBaseBean.class);
            if (res == null) {
                ToastUtils.showToast(context, "学校信息拉去失败，请重试");
            } else if (!"0000".equals(res.getEvent())) {
                ToastUtils.showToast(context, res.getMessage());
            } else {
                // The page of schools is read from the "list" key of the data object.
                List<SchoolBean> list = JsonUtils.toListByKey("list", res.getData(), SchoolBean.class);
                if (currentPage == 1 || currentPage == 0) {
                    schoolList.clear();
                }
                schoolList.addAll(list);
                schoolAdapter.notifyDataSetChanged();
                // An empty result after a first-page clear shows the no-data tip in place of the
                // list.
                if (schoolList.size() == 0) {
                    noDataTip.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSchoolSelected(final int position) {
        // The pick is posted 200 ms later through a Handler on the current thread's looper.
        // position is read from schoolList only then, so it indexes whatever the list holds at
        // that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY,
                        "返回对象", schoolList.get(position)));
                // The fragment may be detached during the delay, in which case getActivity()
                // returns null and nothing is finished.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 200);
    }
}
