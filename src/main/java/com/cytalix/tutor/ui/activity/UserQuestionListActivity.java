/*
 * Shows the user's own questions in two swipeable tabs, unanswered first and answered second, and
 * asks for audio recording and external storage permissions. init asks for the permissions, sets
 * the title and the settings button, and builds the pager from the two fragments. The fragments
 * are kept in fields so that the page listener and the refresh methods can reach them later. The
 * page listener pauses the page being left and resumes the page being shown. onQuestionAnswered
 * and refreshData both end in refreshAnsweredList, so they work only after init has created the
 * answered fragment.
 */
package com.cytalix.tutor.ui.activity;

import lib.permission.util.PermissionUtils;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.fragment.QuestionListFragment;
import com.cytalix.tutor.ui.fragment.QuestionAnswerFragment;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户 "我的问答"
 *
 */
public class UserQuestionListActivity extends BaseActivity implements PermissionListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * The order of this list is the page order, with index 0 for unanswered and 1 for answered;
     * onPageSelected relies on that.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentTabAdapter pagerAdapter;
    /**
     * Matches fragments position by position, so both arrays must keep the same length and order.
     */
    private String[] tabTitles ={"未回答","已回答"};
    /**
     * Null until init runs; the page listener and refreshAnsweredList use these same instances.
     */
    QuestionAnswerFragment unansweredFragment;
    QuestionListFragment answeredFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
    }


    @Override
    protected void init() {
        super.init();

        // The request runs on every init, and this activity gets the result through
        // onPermissionGranted or onPermissionDenied.
        new TedPermission(this)
                .setPermissionListener(this)
                .setPermissions(PERMISSIONS)
                .check();

        setTitle("我的问答");
        // The right title button opens AnswerSetupActivity.
        setRightBtn(R.mipmap.ic_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserQuestionListActivity.this,AnswerSetupActivity.class));
            }
        });

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        unansweredFragment = new QuestionAnswerFragment();
        answeredFragment = new QuestionListFragment();

        fragments.add(unansweredFragment);
        fragments.add(answeredFragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // Bound after setAdapter, so the strip is tied to a pager that already holds its two pages
        // and titles.
        tabStrip.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // These are direct method calls on the fragments, not fragment manager
                // transitions. Index 0 pauses the answered page and resumes the unanswered one;
                // any other index, which here can only be 1, does the reverse.
                if(i == 0){
                    answeredFragment.onPause();
                    unansweredFragment.onResume();
                }else{
                    unansweredFragment.onPause();
                    answeredFragment.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * The text is set before showLoading so the inherited dialog opens with msg already shown.
     */
    public void showLoading(String msg) {
        loadingDialog.setLoadingText(msg);
        loadingDialog.showLoading();
    }

    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    /**
     * Both permissions are asked for in one request, but a denial is handled per permission.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int RC_LOCATION_CONTACTS_PERM = 123;

    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        // Each recognised denied permission gets its own toast. Any other denied entry gets no
        // toast but is still requested again below.
        for(String permission:deniedPermissions){
            if(permission.equals(Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.show(this, "您拒绝了录音权限，将导致不能语音回答问题，您可在设置中允许留海开启录音功能");
            }
            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               ToastUtils.show(this, "您拒绝了文件读写权限，将导致不能语音回答问题，您可在设置中允许留海开启录音功能");
            }
        }

        // The denied permissions are asked for again, with request code 123.
        PermissionUtils.requestPermissions(this, "需要录音权限", RC_LOCATION_CONTACTS_PERM, deniedPermissions.toArray(new String[deniedPermissions.size()]));
    }

    /**
     * Reloads the same answered fragment instance that the pager shows.
     */
    public void refreshAnsweredList(){
        answeredFragment.reload();
    }

    /** The unanswered page answered a question: the answered page reloads to show it. */
    public void onQuestionAnswered() {
        refreshAnsweredList();
    }

    /** Called by the same page once its share dialog is up; a reload under way absorbs it. */
    public void refreshData() {
        refreshAnsweredList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only delegates, so the behaviour is the base class's.
     */
    @Override
    public void showKeyboard(View view) {
        super.showKeyboard(view);
    }
}
