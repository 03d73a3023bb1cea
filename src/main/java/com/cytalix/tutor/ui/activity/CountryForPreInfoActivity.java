/*
 * Lets the user search countries with a single PreCountryFragment in the container. Each text edit
 * and each keyboard search posts the keyword as an EVENT_SEARCH_SCHOOL EventBus event, without
 * debouncing, for subscribers to act on. This activity only posts events and never registers with
 * EventBus itself.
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
import com.cytalix.tutor.ui.fragment.PreCountryFragment;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CountryForPreInfoActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private EditText searchEdit;
    private ImageView clearButton;
    private List<Fragment> fragments = new ArrayList<>();


    private void initViews() {
        setTitle("选择国家");
        fragmentManager = getSupportFragmentManager();
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setHint("输入国家名称进行搜索");
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The search key posts the current keyword again, since the text watcher already
                // posted it on the last edit; keywords of 20 or more characters are skipped.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.hideKeyboard(searchEdit);
                    String key = searchEdit.getText().toString();
                    CountryBean info = new CountryBean();
                    info.setKeyWorld(key);
                    if (!TextUtils.isEmpty(key)) {
                        if (key.length() < 20) {
                            postSearchEvent(info);
                        }
                    } else {
                        // An empty keyword is still posted, so subscribers learn the search was
                        // cleared.
                        postSearchEvent(info);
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
                String key = s.toString();
                CountryBean info = new CountryBean();
                info.setKeyWorld(key);
                // Any text shows the clear button, but only keywords under 20 characters are
                // posted; e.g. a 20-character entry shows the button and posts nothing.
                if (!TextUtils.isEmpty(key)) {
                    clearButton.setVisibility(View.VISIBLE);
                    if (key.length() < 20) {
                        postSearchEvent(info);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    postSearchEvent(info);
                    KeyboardUtil.hideKeyboard(searchEdit);
                }

            }
        });
        Fragment fragment = PreCountryFragment.newInstance();
        fragments.add(fragment);
        // A fragment restored with the saved state is already in the container.
        if (fragmentManager.findFragmentById(R.id.fl_container) == null) {
            FragmentUtils.addFragment(fragmentManager, fragment, R.id.fl_container);
        }
    }

    /**
     * Uses the same event code as the school search screen; the CountryBean carries only the
     * keyword.
     */
    private void postSearchEvent(CountryBean info) {
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SEARCH_SCHOOL, "", info));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing goes through the text watcher, which hides this button and posts an
                // empty keyword.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the school picker; initViews sets the title and hint for country
        // search.
        setContentView(R.layout.cp_activity_city_list);
        initViews();
    }

}
