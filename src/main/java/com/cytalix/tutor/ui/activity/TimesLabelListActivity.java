/*
 * Shows news grouped by label in swipeable tabs. init requests the label list. readSuccess builds
 * one LabelNewsFragment per label, passing the label's id, and selects the tab whose name matches
 * the "index" extra. A failed or rejected request shows the error view, and tapping it sends the
 * request again.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.TimesLabelsBean;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.fragment.LabelNewsFragment;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TimesLabelListActivity extends BaseActivity {
    private Context context;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TextView errorView;
    private String selectedLabel;

    @Override
    protected void findViews() {
        super.findViews();
        // The "index" extra holds a label name, compared with the trimmed tab titles. With no
        // match the first tab is selected.
        selectedLabel = getIntent().getStringExtra("index");
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        errorView = (TextView) findViewById(R.id.error_tv);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before retrying, so a repeated failure shows it again
                // through readError or readSuccess.
                errorView.setVisibility(View.GONE);
                sendHttpPostRequest(ApiUrls.TIMES_LABELS, new CommonMap(context));
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        setTitle("TIMES");
        context = this;
        fragments = new ArrayList<>();
        sendHttpPostRequest(ApiUrls.TIMES_LABELS, new CommonMap(this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_times_labels);
    }

    @Override
    protected void readError(String url, String error) {
        super.readError(url, error);
        // Showing the error view gives the user a tap target to retry.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void readSuccess(String newJson, String event) {
        super.readSuccess(newJson, event);
        TimesLabelsBean timesLabelsBean = JSONHelper.getObject(newJson, TimesLabelsBean.class);
        if (timesLabelsBean == null) {
            errorView.setVisibility(View.VISIBLE);
        } else if (timesLabelsBean.getEvent().equals("0000")) {
            String titles[] = new String[timesLabelsBean.getData().getList().size()];
            int index = 0;
            for (int i = 0; i < titles.length; i++) {
                titles[i] = timesLabelsBean.getData().getList().get(i).getLabelName().trim();
                Bundle bundle = new Bundle();
                bundle.putString("label_id", timesLabelsBean.getData().getList().get(i).getId());
                Fragment fragment = new LabelNewsFragment();
                fragment.setArguments(bundle);
                // When several labels share the selected name, the last one wins because index is
                // overwritten.
                if (titles[i].equals(selectedLabel)) {
                    index = i;
                }
                fragments.add(fragment);
            }
            FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(fragmentTabAdapter);
            // Keeps every label page alive. With a single label the limit is 0, which ViewPager
            // raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            tabStrip.setViewPager(viewPager);
            // Tabs share the screen width only below 8 labels: 5 labels are stretched, while 8 or
            // more scroll.
            tabStrip.setShouldExpand(fragments.size() < 8);// 平分屏幕
            viewPager.setCurrentItem(index);
        } else {
            errorView.setVisibility(View.VISIBLE);
            // The "" prefix turns a null message into the text "null" instead of passing null to
            // setText.
            errorView.setText("" + timesLabelsBean.getMessage());
        }
    }
}
