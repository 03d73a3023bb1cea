/*
 * Shows a country picker whose picks go out on the default EventBus while this screen stays open.
 * onViewCreated sends two requests: one for hot countries and one country search with an empty
 * key. readSuccess routes each reply by its service URL to showHotCountries or showCountries.
 * Picking from the alphabetical list or a hot-country chip posts EVENT_COUNTRY_SEARCH_SCHOOL with
 * a CountryBean and leaves the fragment open. Tapping the not-found text opens a bottom dialog; a
 * typed school name is posted as an EVENT_CODE_SELECT_UNIVERSITY SchoolBean, and then the host
 * activity finishes.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.RegionBean;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.citypicker.adapter.CountryAdapter;
import com.cytalix.tutor.widget.citypicker.adapter.SearchResultAdapter;
import com.cytalix.tutor.widget.citypicker.view.SideLetterBar;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CountrySearchFragment extends BaseFragment implements
    View.OnClickListener {

  private View rootView;
  private ListView cityListView;
  private SideLetterBar letterBar;
  private SearchResultAdapter searchResultAdapter;
  private CountryAdapter countryAdapter;
  private ViewGroup emptyView;
  private ListView searchResultListView;
  private TextView notFoundView;
  private LinearLayout hotCountryLayout;
  /**
   * Each HOT_COUNTRY reply replaces this list. Chip click handlers read it at click time by index,
   * so they always use the list current when the chip is tapped.
   */
  private List<RegionBean> hotCountries = new ArrayList<>();

  Dialog dialog;
  private EditText inputEditText;

  /**
   * Chooses which list showCountries fills. False rebuilds the full alphabetical adapter; true
   * updates the search-result list and the empty view instead.
   */
  private boolean searching = false;

  public static Fragment newInstance() {
    return new CountrySearchFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The search adapter must exist before initViews binds it to searchResultListView. Views are
    // looked up before the requests go out, so the reply handlers find their targets.
    initSearchAdapter();
    initViews();
    requestHotCountries();
    searchCountries("");
  }


  /**
   * An empty key is used for the initial full list. The size parameter is sent as the string
   * "250".
   */
  private void searchCountries(String key) {
    CommonMap params = new CommonMap(context);
    params.put("key", key);
    params.put("size", "250");
    sendHttpPostRequest(ApiUrls.SEARCH_COUNTRY, params);
  }

  private void showCountries(List<CountryBean> countries) {
    if (!searching) {
      // A fresh adapter replaces the previous one on every list reply. The letter bar reads
      // countryAdapter when a letter changes, so it always follows the newest list.
      countryAdapter = new CountryAdapter(context, countries);

      countryAdapter.setOnCountrySelectListener(new CountryAdapter.OnCountrySelectListener() {
        @Override
        public void onCountrySelect(CountryBean countryBean) {
          // Clears the keyword before posting, so the receiver gets an empty keyword rather than
          // whatever the bean held.
          countryBean.setKeyWorld("");
          EventBus.getDefault().post(
              new EventMessage(EventMessage.EVENT_COUNTRY_SEARCH_SCHOOL, "", countryBean));

        }
      });

      cityListView.setAdapter(countryAdapter);
    } else {
      // A null or empty result shows emptyView and leaves the adapter's previous data untouched.
      if (countries == null || countries.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
        searchResultAdapter.updateData(countries);
      }

    }
  }

  private void initSearchAdapter() {
    // Starts with no data; rows appear only after updateData is called from showCountries.
    searchResultAdapter = new SearchResultAdapter(getActivity(), null);
  }


  private void initViews() {
    notFoundView = (TextView) rootView.findViewById(R.id.tv_not_found);
    notFoundView.setOnClickListener(this);

    hotCountryLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_country);

    cityListView = (ListView) rootView.findViewById(R.id.listview_all_city);

    TextView overlay = (TextView) rootView.findViewById(R.id.tv_letter_overlay);

    letterBar = (SideLetterBar) rootView.findViewById(R.id.side_letter_bar);
    letterBar.setOverlay(overlay);
    letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

      @Override
      public void onLetterChanged(String letter) {
        // The letter bar can fire before the first SEARCH_COUNTRY reply has created the adapter,
        // so touches are ignored until then.
        if (countryAdapter != null) {
          int position = countryAdapter.getPositionForLetter(letter);
          cityListView.setSelection(position);
        }
      }
    });

    emptyView = (ViewGroup) rootView.findViewById(R.id.empty_view);
    searchResultListView = (ListView) rootView.findViewById(R.id.listview_search_result);
    searchResultListView.setAdapter(searchResultAdapter);
    searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      }
    });


    // The dialog is built once here and reused by every tap on the not-found text.
    initDialog();
  }

  private void initDialog() {
    dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
    View layout = LayoutInflater.from(context).inflate(R.layout.pop_window_input_school, null);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(layout);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.BottomDialogAnimation); // 添加动画
    WindowManager.LayoutParams lp = window.getAttributes();
    // Setting the width to the full screen width makes the bottom sheet span edge to edge.
    lp.width = DensityUtils.getScreenWidth(context); //设置宽度
    window.setAttributes(lp);
    inputEditText = (EditText) layout.findViewById(R.id.et_custom_input);
    layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    layout.findViewById(R.id.sb_next).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String text = inputEditText.getText().toString();
        // Empty input only shows a toast and keeps the dialog open for another try.
        if (TextUtils.isEmpty(text)) {
          ToastUtils.showToast(context, "学校不能为空");
        } else {
          // The keyboard is hidden, then the event is posted, then the dialog is dismissed and the
          // activity finished.
          cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);
          SchoolBean schoolBean = new SchoolBean();
          schoolBean.setCollegename(text);
          EventBus.getDefault().post(
              new EventMessage(EventMessage.EVENT_CODE_SELECT_UNIVERSITY, "返回对象", schoolBean));
          dialog.dismiss();
          getActivity().finish();

        }
      }
    });
  }


  @Override
  protected boolean isShowLoadingDialog() {
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_country, container, false);
    return rootView;
  }

  @Override
  protected void readSuccess(String data, String serviceUrl) {

    super.readSuccess(data, serviceUrl);
    // Empty data or a body that JSONHelper cannot parse shows the same failure toast. Only an
    // event value equal to "0000" leads to parsing; any other value shows the server's message. A
    // "0000" reply whose URL matches neither API is ignored.
    if (StringUtils.isEmpty(data)) {
      ToastUtils.showToast(context, "国家列表获取失败，请重试");
    } else {
      WBaseBean baseBean = JSONHelper.getObject(data, WBaseBean.class);
      if (baseBean == null) {
        ToastUtils.showToast(context, "国家列表获取失败，请重试");
      } else if ("0000".equals(baseBean.getEvent())) {
        if (serviceUrl.equals(ApiUrls.SEARCH_COUNTRY)) {//返回国家列表
          List<CountryBean> countries = JsonUtils
              .toListByKey("list", baseBean.getData(), CountryBean.class);
          showCountries(countries);
        } else if (serviceUrl.equals(ApiUrls.HOT_COUNTRY)) {//热门国家
          // The list is replaced before showHotCountries reads it.
          hotCountries = JsonUtils.toListByKey("list", baseBean.getData(), RegionBean.class);
          showHotCountries();
        }

      } else {
        ToastUtils.showToast(context, baseBean.getMessage());
      }
    }
  }

  private void requestHotCountries() {
    CommonMap params = new CommonMap(context);
    sendHttpPostRequest(ApiUrls.HOT_COUNTRY, params);
  }

  private void showHotCountries() {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Each chip stores its index as its tag. For example, the third chip has tag 2, and its click
    // builds a CountryBean from hotCountries.get(2)'s id and name.
    for (int index = 0; index < hotCountries.size(); index++) {
      RegionBean bean = hotCountries.get(index);
      View itemView = inflater.inflate(R.layout.item_hot_country, null);
      TextView hotCountry = (TextView) itemView.findViewById(R.id.tv_hot_country);
      hotCountry.setText(bean.getRegionName());
      hotCountry.setTag(index);
      hotCountry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = (int) v.getTag();
          CountryBean countryBean = new CountryBean();
          countryBean.setCountryid(hotCountries.get(position).getRegionId());
          countryBean.setCountryname(hotCountries.get(position).getRegionName());
          EventBus.getDefault().post(
              new EventMessage(EventMessage.EVENT_COUNTRY_SEARCH_SCHOOL, "", countryBean));

        }
      });
      // Chips are appended to hotCountryLayout in list order.
      hotCountryLayout.addView(itemView);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        break;
      case R.id.tv_not_found:
        // Guards against calling show again while the dialog is already up.
        if (!dialog.isShowing()) {
          dialog.show();
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    // Dismisses a visible dialog before the base teardown so its window does not outlive the
    // fragment.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    super.onDestroy();
  }


}
