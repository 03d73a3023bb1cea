/*
 * Hosts the school search screen for one country, passed in the launch extras, and turns the
 * search box into search events on the default EventBus. Each text change and each IME search
 * action wraps the current text in a fresh CountryBean that holds only the keyword, then posts it
 * as EVENT_SEARCH_SCHOOL. The SchoolSearchFragment, built from the incoming country, is placed in
 * the container. Without a country the screen closes before any view or fragment is set up.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.ui.fragment.SchoolSearchFragment;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolForPreInfoActivity extends BaseActivity {
    private EditText searchEditText;
    private ImageView clearIcon;

    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    private CountryBean country;

    /**
     * Must run after setContentView, because it looks up views from the inflated layout.
     */
    private void setupViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            country = (CountryBean) bundle.getSerializable("country_bean");
        }

        // Covers both missing extras and a missing "country_bean" entry; returning here skips all
        // listener and fragment setup.
        if (country == null) {
            finish();
            return;
        }

        setTitle("选择学校");
        fragmentManager = getSupportFragmentManager();

        searchEditText = (EditText) findViewById(R.id.et_search);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        // Clicks are routed to onClick below, which clears the text for this icon.
        clearIcon.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;
                // Only the search key counts; every other editor action returns false and keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.hideKeyboard(searchEditText);
                    String searckWorld = searchEditText.getText().toString();
                    CountryBean countryBean = new CountryBean();
                    countryBean.setKeyWorld(searckWorld);
                    postSearchEvent(countryBean);
                    isConsumed = true;
                }
                return isConsumed;
            }
        });

        // Fires for every edit, including the empty text set by the clear icon, so clearing also
        // posts a search with an empty keyword.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
                String searckWorld = s.toString();
                CountryBean countryBean = new CountryBean();
                countryBean.setKeyWorld(searckWorld);
                postSearchEvent(countryBean);
            }
        });

        // Built from the launch country, while search events carry separate beans that hold only a
        // keyword.
        Fragment fragment = SchoolSearchFragment.newInstance(country);
        fragments.add(fragment);

        // A fragment restored with the saved state is already in the container.
        if (fragmentManager.findFragmentById(R.id.fl_container) == null) {
            FragmentUtils.addFragment(fragmentManager, fragment, R.id.fl_container);
        }
    }

    /**
     * The empty string fills the message's second argument; subscribers read the keyword from the
     * bean.
     */
    private void postSearchEvent(CountryBean contery) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEARCH_SCHOOL, "", contery));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear:
                // Triggers the text watcher, which hides this icon and posts an empty-keyword
                // search.
                searchEditText.setText("");
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_city_list);
        setupViews();
    }
}
