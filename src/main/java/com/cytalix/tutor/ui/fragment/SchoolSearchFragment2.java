/*
 * Searches schools by country and keyword and hands the chosen one to other screens through
 * EventBus. The CountryBean filter is stored in the arguments by newInstance and read back in
 * onCreateView and whenever the fragment is shown. EVENT_SEARCH_SCHOOL events change it.
 * loadSchools turns the filter and currentPage into a SCHOOL_SEARCH request of 30 per page, and
 * readSuccess replaces or extends schools. Tapping a row, or typing a name into the bottom dialog,
 * posts EVENT_CODE_SELECT_UNIVERSITY with a SchoolBean and finishes the host activity. EventBus
 * registration runs from onViewCreated to onDestroy.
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

import org.greenrobot.eventbus.ThreadMode;

public class SchoolSearchFragment2 extends PullToRecyclerFragment implements View.OnClickListener, SchoolAdapter.SchoolSelectListener {

    /**
     * Backing list shared with schoolAdapter; it is cleared and refilled in place, never
     * reassigned.
     */
    private List<SchoolBean> schools = new ArrayList<>();
    private SchoolAdapter schoolAdapter;

    private TextView countryText;
    private LinearLayout noDataTip;
    /**
     * Current filter: country id, name and keyword. It can be re-read from the arguments, replaced
     * by an empty CountryBean on a state-refresh event, or edited field by field by a search
     * event.
     */
    private CountryBean country;
    private View contentView;
    private TextView notFoundText;
    private LinearLayout arrowLayout;
    private long lastClickTime;

    /**
     * The country is stored as a Serializable argument under "country", the key onCreateView and
     * onHiddenChanged read it back from.
     */
    public static Fragment newInstance(CountryBean country) {
        Fragment fragment = new SchoolSearchFragment2();
        Bundle arguments = new Bundle();
        arguments.putSerializable("country", country);
        fragment.setArguments(arguments);
        return fragment;
    }

    private EditText searchInput;
    Dialog dialog;

    private void initDialog() {

        // Bottom sheet for typing a school by hand, built on the inherited context and stretched
        // to the full screen width.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.pop_window_input_school, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = DensityUtils.getScreenWidth(context);
        dialogWindow.setAttributes(attributes);

        searchInput = (EditText) dialogView.findViewById(R.id.et_custom_input);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.sb_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = searchInput.getText().toString();
                // An empty name is rejected with a toast and the dialog stays open.
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showShortToast(context, "学校不能为空");
                } else {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchInput);
                    // Only the typed name is set on the posted SchoolBean.
                    SchoolBean schoolBean = new SchoolBean();
                    schoolBean.setCollegename(input);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY, "返回对象", schoolBean));
                    dialog.dismiss();
                    getActivity().finish();
                }
            }
        });
    }

    private void loadSchools() {
        // The arrow row shows when there is no keyword; with a keyword it shows only if a country
        // id is also set. Example: a keyword with an empty country id hides it.
        if (TextUtils.isEmpty(country.getKeyWorld())) {
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(country.getCountryid())) {
                arrowLayout.setVisibility(View.GONE);
            } else {
                arrowLayout.setVisibility(View.VISIBLE);
            }
        }
        CommonMap map = new CommonMap(context);
        // Each filter is sent only when non-empty, so a search with no keyword and no country
        // sends neither countryId nor key.
        if (country != null && !TextUtils.isEmpty(country.getCountryid())) {
            map.put("countryId", country.getCountryid());
        }
        if (!TextUtils.isEmpty(country.getKeyWorld())) {
            map.put("key", country.getKeyWorld());
        }
        // currentPage comes from PullToRecyclerFragment. This class resets it to 0 in the no-data
        // retry, a new search and on becoming visible.
        map.put("page", String.valueOf(currentPage));
        map.put("size", "30");
        sendHttpPostRequest(ApiUrls.SCHOOL_SEARCH, map);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Pull-down reuses the same request; the page sent is whatever currentPage the base class
        // has set.
        loadSchools();
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return false;
    }

    @Override
    public void onSchoolSelected(final int position) {
        // The school is taken at the tap, and the event is posted when the 200 ms delay ends.
        final SchoolBean school = schools.get(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY, "返回对象", school));
                // The fragment may be detached by the time the delay ends, so the activity is
                // checked before finishing it.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 200);

    }

    /**
     * Delivered on the main thread, so views and the list can be changed directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(EventMessage event) {
        if (EventMessage.EVENT_SEARCH_SCHOOL == event.getCode()) {
            CountryBean data = (CountryBean) event.getData();
            // Country id and name are only overwritten by non-empty values, but the keyword is
            // always replaced, so an event with an empty keyword clears it and drops the key
            // parameter.
            if (!TextUtils.isEmpty(data.getCountryid())) {
                country.setCountryid(data.getCountryid());
            }

            if (!TextUtils.isEmpty(data.getCountryname())) {
                country.setCountryname(data.getCountryname());
            }

            country.setKeyWorld(data.getKeyWorld());
            // Page 0 makes readSuccess replace the list instead of appending.
            currentPage = 0;
            loadSchools();

        } else if (EventMessage.EVENT_REFRESH_SCHOOL_STATE == event.getCode()) {
            // Replaces the filter without reloading or updating countryText; no country or keyword
            // is sent until the filter is set again.
            this.country = new CountryBean();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        loadSchools();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the empty state: clears the rows and starts again from page 0.
            case R.id.ll_no_data_tip:
                noDataTip.setVisibility(View.GONE);
                schools.clear();
                schoolAdapter.notifyDataSetChanged();
                currentPage = 0;
                loadSchools();
                break;

            case R.id.tv_not_found:
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.tv_country:
                // Posts an empty CountryBean under EVENT_COUNTRY_SEARCH_SCHOOL; choosing the
                // country is left to subscribers of that code.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_COUNTRY_SEARCH_SCHOOL, "", new CountryBean()));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_school, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The filter must be read here, before onViewCreated uses its name and loadSchools its
            // fields.
            country = (CountryBean) arguments.getSerializable("country");
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the fragment is destroyed would leak its window, so it is
        // dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it re-reads the filter, clears the rows and
        // reloads from page 0.
        if (!hidden) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                country = (CountryBean) arguments.getSerializable("country");
            }
            countryText.setText("< " + country.getCountryname());
            schools.clear();
            schoolAdapter.notifyDataSetChanged();
            currentPage = 0;
            loadSchools();
        } else {
            // Hiding only hides the empty-state tip; the list is reset on the next show.
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration waits for the views, because onSearchEvent reaches arrowLayout through
        // loadSchools.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        arrowLayout = (LinearLayout) contentView.findViewById(R.id.ll_arrow);

        notFoundText = (TextView) contentView.findViewById(R.id.tv_not_found);
        notFoundText.setOnClickListener(this);

        noDataTip = (LinearLayout) contentView.findViewById(R.id.ll_no_data_tip);
        noDataTip.setOnClickListener(this);

        countryText = (TextView) contentView.findViewById(R.id.tv_country);
        countryText.setText("< " + country.getCountryname());
        countryText.setOnClickListener(this);

        schoolAdapter = new SchoolAdapter(context, schools);
        schoolAdapter.setSchoolSelectListener(this);
        recyclerView.setAdapter(schoolAdapter);

        // The dialog is built before the first load, and the adapter is attached before any
        // response can arrive.
        initDialog();
        loadSchools();
    }

    @Override
    protected void readError(String response, String apiUrl) {
        super.readError(response, apiUrl);
    }

    @Override
    protected void readSuccess(String response, String apiUrl) {
        super.readSuccess(response, apiUrl);
        if (StringUtils.isEmpty(response)) {
            ToastUtils.showShortToast(context, "学校信息拉去失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(response, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.showShortToast(context, "学校信息拉去失败，请重试");
            } else if (!"0000".equals(baseBean.getEvent())) {
                ToastUtils.showShortToast(context, baseBean.getMessage());
            } else {
                // Results sit under the "list" key of the data object.
                List list = JsonUtils.toListByKey("list", baseBean.getData(), SchoolBean.class);
                // Both 0 and 1 count as the first page and replace the list; later pages append.
                // Example: with 30 rows shown, a 30-row response at currentPage 2 leaves 60 rows,
                // at 0 it leaves 30.
                if (currentPage == 1 || currentPage == 0) {
                    schools.clear();
                }
                schools.addAll(list);
                schoolAdapter.notifyDataSetChanged();
                // An empty result swaps the list for the no-data tip, which retries when tapped.
                if (schools.size() == 0) {
                    noDataTip.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
