/*
 * Shows the discovery page. onCreateView turns off both refresh and load-more on the
 * SmartRefreshLayout and routes five buttons to onClick. onClick opens the matching activity using
 * the context saved in onAttach. Four of those taps also log a TCAgent event. onResume and onPause
 * bracket the page with onPageStart and onPageEnd under one page name.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.activity.ContractActivity;
import com.cytalix.tutor.ui.activity.FriendSearchActivity;
import com.cytalix.tutor.ui.activity.OrganizationListActivity;
import com.cytalix.tutor.ui.activity.PrivilegeMeActivity;
import com.cytalix.tutor.ui.activity.SchoolListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseFragment;

public class FindFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Saved in onAttach; onClick and the page callbacks depend on it being set.
   */
  private Context context;
  protected SmartRefreshLayout refreshLayout;

  public FindFragment() {
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_find, container, false);
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
    // With both switches off, the layout never starts a refresh or a load-more.
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setEnableLoadmore(false);
    view.findViewById(R.id.search_layout).setOnClickListener(this);
    view.findViewById(R.id.org_btn).setOnClickListener(this);
    view.findViewById(R.id.sch_btn).setOnClickListener(this);
    view.findViewById(R.id.right_btn).setOnClickListener(this);
    view.findViewById(R.id.cont_btn).setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case com.cytalix.tutor.R.id.search_layout:
        // The search tap opens FriendSearchActivity without logging an event.
        Intent search = new Intent(context, FriendSearchActivity.class);
        startActivity(search);
        break;
      case com.cytalix.tutor.R.id.org_btn:
        //入驻的组织
        Intent org = new Intent(context, OrganizationListActivity.class);
        startActivity(org);
        // The organization and school taps share one event id and differ only by label.
        TCAgent.onEvent(context, "click_APP_Cytalix_discovery", "点击组织");
        break;
      case com.cytalix.tutor.R.id.sch_btn:
        //学校
        Intent sch = new Intent(context, SchoolListActivity.class);
        startActivity(sch);
        TCAgent.onEvent(context, "click_APP_Cytalix_discovery", "点击学校");
        break;
      case com.cytalix.tutor.R.id.right_btn:
        //我的权益
        TCAgent.onEvent(context, "click_APP_Cytalix_discovery", "点击我的权益");
        Intent priv = new Intent(context, PrivilegeMeActivity.class);
        startActivity(priv);
        break;
      case com.cytalix.tutor.R.id.cont_btn:
        //通讯录
        TCAgent.onEvent(context, "click_APP_Cytalix_mine", "点击通讯录");
        startActivity(new Intent(context, ContractActivity.class));
        break;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The page name must match the one in onResume so each start pairs with an end.
    TCAgent.onPageEnd(context, "发现页");
  }

  @Override
  public void onResume() {
    super.onResume();
    TCAgent.onPageStart(context, "发现页");
  }
}
