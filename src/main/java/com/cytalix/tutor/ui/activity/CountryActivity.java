/*
 * Lets the user pick a school by swapping two fragments in one container: the country list and the
 * school search. Typed text goes through a Debouncer whose onResult decides which fragment to
 * show, while the keyboard search key acts at once. EventBus runs both ways: a country chosen in a
 * fragment arrives in onSearchEvent, and new keywords for an already visible school fragment go
 * out as EVENT_SEARCH_SCHOOL. searchState records whether a country has been chosen ("1") or not
 * ("0"), and that decides where an empty search box leads.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.cytalix.tutor.component.debounce.Debouncer;
import com.cytalix.tutor.ui.fragment.CountrySearchFragment;
import com.cytalix.tutor.ui.fragment.SchoolSearchFragment2;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountryActivity extends BaseActivity implements Debouncer.Callback<CountryBean> {

    private Debouncer searchManager;
    private FragmentManager fragmentManager;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * "1" after a country was chosen, "0" otherwise; read by onResult when the box becomes empty.
     */
    private String searchState;
    /**
     * Index 0 holds the country fragment and index 1 the school fragment; showFragment and the
     * search handlers depend on this order, so initViews must fill the list before any search
     * runs.
     */
    private List<Fragment> fragments = new ArrayList<>();


    private void initViews() {
        searchManager = new Debouncer();
        // Debounced keywords come back through onResult.
        searchManager.setCallback(this);
        setTitle("选择学校");
        fragmentManager = getSupportFragmentManager();
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchState = "0";
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.hideKeyboard(searchEdit);
                    String key = searchEdit.getText().toString();
                    CountryBean info = new CountryBean();
                    info.setKeyWorld(key);
                    if (!TextUtils.isEmpty(key)) {
                        // Keywords of 20 or more characters are ignored; e.g. a 25-character entry
                        // leaves the current fragment as it is.
                        if (key.length()<20) {
                            showFragment(info);
                        }
                    } else {
                        // An empty search switches only when the school fragment is hidden; a
                        // school fragment never added reports not hidden, so then nothing changes.
                        if (fragments.get(1).isHidden()) {
                            showFragment(null);
                        }
                        KeyboardUtil.hideKeyboard(searchEdit);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                CountryBean info = new CountryBean();
                info.setKeyWorld(s.toString());
                // Every edit, clearing the box included, goes through the debouncer instead of
                // switching fragments directly.
                searchManager.postDebounced(info);
            }
        });
        Fragment fragment1 = CountrySearchFragment.newInstance();
        // Created with an empty CountryBean and added to the container only on the first keyword
        // search.
        Fragment fragment2 = SchoolSearchFragment2.newInstance(new CountryBean());
        fragments.add(fragment1);
        fragments.add(fragment2);
        // Only the country fragment starts in the container.
        FragmentUtils.addFragment(fragmentManager, fragment1, R.id.fl_container);
    }

    /**
     * A null info returns to the country list; any other info sends the keyword to the school
     * fragment. All changes go into one transaction committed at the end.
     */
    private void showFragment(CountryBean info) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (info == null) {
            if (fragments.get(0).isHidden()) {
                if (!fragments.get(0).isAdded()) {
                    transaction.add(R.id.fl_container, fragments.get(0), "country");
                } else {
                    transaction.show(fragments.get(0));
                }
                if (!fragments.get(1).isHidden()) {
                    transaction.hide(fragments.get(1));
                }
            }
        } else {
            Bundle arguments;
            // The fragment's stored Bundle is reused and updated under "country", so a fragment
            // added or shown later reads the newest info.
            if (fragments.get(1).getArguments() == null) {
                arguments = new Bundle();
                arguments.putSerializable("country", info);
                fragments.get(1).setArguments(arguments);
            } else {
                arguments = fragments.get(1).getArguments();
            }
            arguments.putSerializable("country", info);
            if (!fragments.get(1).isAdded()) {
                transaction.add(R.id.fl_container, fragments.get(1), "school");
            } else if (fragments.get(1).isHidden()) {
                transaction.show(fragments.get(1));
            } else {
                // When the school fragment is already visible no transaction step applies, so the
                // keyword is delivered by posting EVENT_SEARCH_SCHOOL instead.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEARCH_SCHOOL, "", info));
            }
            if (!fragments.get(0).isHidden()) {
                transaction.hide(fragments.get(0));
            }
        }
        transaction.commit();
    }

    @Override
    public void onResult(CountryBean searchKey) {
        String key = searchKey.getKeyWorld();
        if (!TextUtils.isEmpty(key)) {
            clearButton.setVisibility(View.VISIBLE);
            if (key.length()<20) {
                showFragment(searchKey);
            }
        }else {
            clearButton.setVisibility(View.GONE);
            // With a country chosen an empty box still shows the school fragment with a blank
            // keyword; without one it returns to the country list.
            if (!"1".equals(searchState)){
                showFragment(null);
            }else {
                showFragment(searchKey);
            }
            KeyboardUtil.hideKeyboard(searchEdit);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(EventMessage event) {
        // An empty country name resets to the country list; a named one sets searchState to "1"
        // and shows the school fragment for that country.
        if (EventMessage.EVENT_COUNTRY_SEARCH_SCHOOL == event.getCode()) {
            CountryBean country = (CountryBean) event.getData();
            if (TextUtils.isEmpty(country.getCountryname())) {
                // Clearing the text also fires the text watcher, which posts an empty keyword to
                // the debouncer.
                searchEdit.setText("");
                searchState = "0";
                showFragment(null);
            } else {
                searchState = "1";
                showFragment(country);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_clear:
                // The watcher sees the empty text, and onResult then hides this button and picks
                // the fragment by searchState.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_city_list);
        // Registered before initViews and unregistered in onDestroy, so onSearchEvent runs only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
