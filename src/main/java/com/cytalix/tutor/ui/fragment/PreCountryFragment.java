/*
 * Country picker that every choice path resolves by posting EVENT_PRE_COUNTRY_TO_PRE_INFO_2 with a
 * CountryBean, then finishing the host activity. It stays registered on the default EventBus from
 * onViewCreated to onDestroy. During that time, each EVENT_SEARCH_SCHOOL message reruns the
 * country search with the keyword carried by its CountryBean. Replies go through readSuccess,
 * which sends SEARCH_COUNTRY data to showCountries and HOT_COUNTRY data to showHotCountries. The
 * choice can be a list item, a hot chip or a name typed into the bottom dialog.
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreCountryFragment extends BaseFragment implements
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
   * Each HOT_COUNTRY reply replaces this list. Chip clicks index into it at tap time.
   */
  private List<RegionBean> hotCountries = new ArrayList<>();

  Dialog dialog;
  private EditText inputEditText;

  /**
   * False makes showCountries rebuild the alphabetical list; true updates the search-result list
   * and the empty view instead.
   */
  private boolean searching = false;

  public static Fragment newInstance() {
    return new PreCountryFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Paired with unregister in onDestroy. EventBus rejects registering the same subscriber twice,
    // so this must not run again before that unregister.
    EventBus.getDefault().register(this);
    initSearchAdapter();
    initViews();
    requestHotCountries();
    searchCountries("");
  }

  /**
   * MAIN delivery runs the handler on the main thread, so the new request starts there. The cast
   * requires the event data of this code to be a CountryBean, whose getKeyWorld value becomes the
   * search key.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSearchEvent(EventMessage event) {
    if (EventMessage.EVENT_SEARCH_SCHOOL == event.getCode()) {
      CountryBean countryBean = (CountryBean) event.getData();
      searchCountries(countryBean.getKeyWorld());
    }
  }


  /**
   * An empty key fetches the unfiltered list shown on first load. The size parameter is sent as
   * the string "250".
   */
  private void searchCountries(String key) {
    CommonMap params = new CommonMap(context);
    params.put("key", key);
    params.put("size", "250");
    sendHttpPostRequest(ApiUrls.SEARCH_COUNTRY, params);
  }

  private void showCountries(List<CountryBean> countries) {
    if (!searching) {
      // A new adapter replaces the old one on each reply, including replies to keyword searches.
      // The letter bar always reads the current one.
      countryAdapter = new CountryAdapter(context, countries);

      countryAdapter.setOnCountrySelectListener(new CountryAdapter.OnCountrySelectListener() {
        @Override
        public void onCountrySelect(CountryBean countryBean) {
          EventBus.getDefault().post(
              new EventMessage(EventMessage.EVENT_PRE_COUNTRY_TO_PRE_INFO_2, "", countryBean));
          // The event is posted before the activity is finished.
          getActivity().finish();
        }
      });

      cityListView.setAdapter(countryAdapter);
    } else {
      // A null or empty result shows emptyView and leaves earlier results in the adapter.
      if (countries == null || countries.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
        searchResultAdapter.updateData(countries);
      }

    }
  }

  private void initSearchAdapter() {
    // Starts with no data until updateData supplies rows.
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
        // The bar can be touched before the first list reply creates the adapter; such touches do
        // nothing.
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


    // The dialog is built once here and reused for every tap on the not-found text.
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
    // Full screen width makes the bottom sheet span edge to edge.
    lp.width = DensityUtils.getScreenWidth(context); //设置宽度
    window.setAttributes(lp);
    inputEditText = (EditText) layout.findViewById(R.id.et_custom_input);
    // The shared dialog layout is reused here, with its hint replaced to ask for a country name.
    inputEditText.setHint("请输入留学国家全称");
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
        // Empty input only shows a toast; the dialog stays open.
        if (TextUtils.isEmpty(text)) {
          ToastUtils.showToast(context, "国家不能为空");
        } else {
          cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);
          dialog.dismiss();
          // A typed country has only a name set and no id, unlike list and chip picks.
          CountryBean countryBean = new CountryBean();
          countryBean.setCountryname(text);
          EventBus.getDefault().post(
              new EventMessage(EventMessage.EVENT_PRE_COUNTRY_TO_PRE_INFO_2, "", countryBean));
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

    // Empty data or an unparseable body shows the failure toast. An event value of "0000"
    // dispatches by URL; any other value shows the server's message.
    super.readSuccess(data, serviceUrl);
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
    for (int index = 0; index < hotCountries.size(); index++) {
      RegionBean bean = hotCountries.get(index);
      View itemView = inflater.inflate(R.layout.item_hot_country, null);
      TextView hotCountry = (TextView) itemView.findViewById(R.id.tv_hot_country);
      hotCountry.setText(bean.getRegionName());
      // The index tag lets the shared click logic find its entry. For example, tag 0 reads
      // hotCountries.get(0) for both id and name.
      hotCountry.setTag(index);
      hotCountry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = (int) v.getTag();
          CountryBean countryBean = new CountryBean();
          countryBean.setCountryid(hotCountries.get(position).getRegionId());
          countryBean.setCountryname(hotCountries.get(position).getRegionName());
          EventBus.getDefault().post(
              new EventMessage(EventMessage.EVENT_PRE_COUNTRY_TO_PRE_INFO_2, "", countryBean));
          getActivity().finish();
        }
      });
      // Chips are appended in list order.
      hotCountryLayout.addView(itemView);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        break;
      case R.id.tv_not_found:
        // Prevents calling show on a dialog that is already visible.
        if (!dialog.isShowing()) {
          dialog.show();
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    // After this, search events no longer reach the fragment.
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }


}
