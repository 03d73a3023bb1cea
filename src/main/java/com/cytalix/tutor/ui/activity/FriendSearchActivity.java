/*
 * A user search screen. Each edit of the input goes through a Debouncer whose callback starts a
 * refresh. A refresh empties the rows and posts a SEARCH_USER request with the current text, a
 * page number taken from lastPage and a page size of 20, and load-more asks for further pages the
 * same way. Follow, unfollow and profile taps come from FollowersAdapter callbacks. Follow and
 * unfollow store the chosen user's id, and readSuccess later uses it to find and update that row.
 * Every response goes through readSuccess, which checks the event code before dispatching by url.
 * When no user info is stored, the input is disabled and the empty-state tips are shown instead.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactList;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.debounce.Debouncer;
import com.cytalix.tutor.ui.adapter.FollowersAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         类描述：用户搜索
 */
public class FriendSearchActivity extends BasePullToListViewActivity implements Debouncer.Callback<String>, FollowersAdapter.FollowersActionListener {

    /**
     * Page data from the latest SEARCH_USER response, parsed from the envelope's data field; its
     * list is appended to friends.
     */
    private ContactList searchResult;
    private EditText searchInput;
    private ImageView clearButton;
    private FollowersAdapter friendAdapter;
    private Debouncer searchPresenter;
    /**
     * Rows behind friendAdapter. Refreshes and the keyboard search action empty it, search pages
     * append to it, and follow responses edit entries in place. Adapter callbacks index into it by
     * position.
     */
    private List<ContactList.Contact> friends;
    private LinearLayout noDataTip;
    private TextView noDataText;
    /**
     * Built lazily on the first "1020" event and reused after that.
     */
    CommonDialog followDialog;
    private LinearLayout noDataTip2;
    private Button authButton;
    /**
     * Row and user whose follow state a FOLLOW_USER or UNFOLLOW_USER response updates in
     * readSuccess. They are set before the request is sent, and the response finds the row again
     * by the user id, as the list may have been reloaded meanwhile.
     */
    private int selectedIndex;
    private String selectedUserId;
    private LoginBean.DataBean.UserInfoBean currentUser;
    private CommonDialog blockedDialog;
    private CommonDialog auditDialog;

    @Override
    protected boolean isShowLoadingDialog() {
        return false;
    }

    @Override
    public void onUnfollow(int index) {
        // Taps on the signed-in user's own row are ignored; for any other row, the id stored here
        // is what the UNFOLLOW_USER response looks up.
        if (!UserSession.getUserInfo(mContext).getUserId().equals(friends.get(index).getUserId())) {
            selectedIndex = index;
            selectedUserId = friends.get(index).getUserId();
            unfollowUser(friends.get(selectedIndex).getUserId());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friends;
    }

    @Override
    public void onResult(String s) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        friends.clear();
        friendAdapter.notifyDataSetChanged();
        startRefresh();
    }

    @Override
    protected void startLoadMore() {
        // Requests the next page for whatever text is in the box now; the page number is lastPage,
        // read in requestSearch.
        super.startLoadMore();
        requestSearch(searchInput.getText().toString());
    }

    @Override
    protected void startRefresh() {
        // Stale rows are dropped before the request goes out. The query is read from the input
        // itself, not from the value the Debouncer delivered.
        super.startRefresh();
        friends.clear();
        friendAdapter.notifyDataSetChanged();
        requestSearch(searchInput.getText().toString());
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onFollow(int index) {
        // Same own-row guard as onUnfollow; the stored id lets the FOLLOW_USER response find the
        // row even if the list has changed.
        if (!UserSession.getUserInfo(mContext).getUserId().equals(friends.get(index).getUserId())) {
            selectedIndex = index;
            selectedUserId = friends.get(index).getUserId();
            followUser(friends.get(index).getUserId());
        }
    }

    @Override
    public void onHeadClick(int index) {
        // The profile opens only for other users, with the row's user id and x id passed as
        // extras.
        if (!UserSession.getUserInfo(mContext).getUserId().equals(friends.get(index).getUserId())) {
            Intent intent = new Intent(mContext, UserCenterPagerActivity.class);
            Bundle b = new Bundle();
            b.putString("other_user_id", friends.get(index).getUserId());
            b.putString("x_id", friends.get(index).getXid());
            intent.putExtras(b);
            mContext.startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires the text watcher, so the clear icon also ends in a debounced
        // refresh with an empty query.
        switch (v.getId()) {
            case R.id.iv_clear:
                searchInput.setText("");
                break;
            case R.id.btn_auth:
                startActivity(new Intent(mContext, IdentityAuditActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when no user info is stored; the branch below disables searching in that
        // case.
        currentUser = UserSession.getUserInfo(this);
        getHeaderBar().setVisibility(View.GONE);
        searchPresenter = new Debouncer();
        searchPresenter.setCallback(this);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is handed to the Debouncer, whose callback is this activity's
                // onResult.
                searchPresenter.postDebounced(s.toString());
            }
        });
        noDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        noDataText = (TextView) findViewById(R.id.tv_no_data_tip);
        noDataTip2 = (LinearLayout) findViewById(R.id.ll_no_data_tip_2);
        // With user info, the input is enabled and the empty-state text becomes the "user does not
        // exist" message. The keyboard request is posted 200 ms later, so it runs after onCreate
        // has returned.
        if (null != currentUser) {
            searchInput.setEnabled(true);
            noDataTip2.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("该用户不存在");
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchInput, 0);
                }
            }, 200);
        } else {
            // Without user info, the input is disabled and greyed, and both tip blocks are visible
            // from the start.
            searchInput.setEnabled(false);
            noDataTip2.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noDataTip.setVisibility(View.VISIBLE);
            searchInput.setBackgroundResource(R.drawable.bg_identification_auth_gray);
        }
        authButton = (Button) findViewById(R.id.btn_auth);
        authButton.setOnClickListener(this);
        // The auth button stays visible only for a logged-in user whose returnees status is
        // exactly "0".
        if (!UserSession.isLoggedIn(mContext)) {
            authButton.setVisibility(View.GONE);
        } else {
            if (!"0".equals(currentUser.getReturneesStatus())) {
                authButton.setVisibility(View.GONE);
            }
        }

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the query at once, without waiting for the
                // Debouncer. Returning true consumes the action, and any other action is left to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchInput);
                    friends.clear();
                    friendAdapter.notifyDataSetChanged();
                    startRefresh();
                    return true;
                }
                return false;
            }
        });
        // The adapter wraps this same list instance, so rows change by editing friends and then
        // calling notifyDataSetChanged.
        friends = new ArrayList<>();
        friendAdapter = new FollowersAdapter(getApplicationContext(), friends, this, 1);
        refreshView.setAdapter(friendAdapter);
        setTitle("用户搜索");
        blockedDialog=new CommonDialog(mContext);
        blockedDialog.setDialogTitle("留海是真实的海归圈子，您尚未认证或认证已过期");
        blockedDialog.setNegativeText("取消");
        blockedDialog.setPositiveText("去认证");
        blockedDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockedDialog.dismiss();
                startActivity(new Intent(mContext, IdentityAuditActivity.class));
            }
        });
        auditDialog=new CommonDialog(mContext);
        auditDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
        auditDialog.setSingleButton(true);
        auditDialog.setPositiveText("知道了");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void readError(String json, String url) {
        super.readError(json, url);

    }

    @Override
    protected void readSuccess(String json, String url) {
        // Search, follow and unfollow replies all arrive here, and the envelope checks below come
        // before the url dispatch.
        super.readSuccess(json, url);
        // An empty body, or one JSONHelper cannot parse, gives the same retry toast whichever
        // request it answers.
        if (StringUtils.isEmpty(json)) {
            ToastUtils.showShortToast(mContext, "朋友列表请求失败，请重试");
        }else{
            WBaseBean baseBean = JSONHelper.getObject(json, WBaseBean.class);
            if (null ==  baseBean) {
                ToastUtils.showShortToast(mContext, "朋友列表请求失败，请重试");
            }else{
                // Event "1020" opens the limit dialog. Any other event except "0000" shows the
                // server's message. Only "0000" reaches the per-url handling.
                if (baseBean.getEvent().equals("1020")){//关注数已达上限
                    if (null == followDialog){
                        followDialog = new CommonDialog(this);
                        SpannableString spannableStringBuilder =
                                new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        // The span covers indices 8 up to 22 (exclusive). Index 8 is the newline
                        // after the first line and index 21 is the last character of the second
                        // line, so the whole second line takes tag_color.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tag_color)), 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followDialog.setSpannableTitle(spannableStringBuilder);
                        followDialog.setSingleButton(true);
                        followDialog.setPositiveText("好的");
                    }
                    followDialog.show();
                }else if (!"0000".equals(baseBean.getEvent())) {
                    ToastUtils.showShortToast(mContext, baseBean.getMessage());
                } else {
                    if (ApiUrls.SEARCH_USER.equals(url)) {
                        // With lastPage at 0 the reply replaces the rows; for any other page it is
                        // appended.
                        if (lastPage == 0) {
                            friends.clear();
                            friendAdapter.notifyDataSetChanged();
                        }
                        searchResult = JSON.parseObject(JSON.toJSONString(baseBean.getData()), ContactList.class);
                        // An empty page keeps earlier rows. The no-data tip replaces the list only
                        // when no rows have loaded at all.
                        if (null != searchResult && searchResult.getList().size() > 0) {
                            friends.addAll(searchResult.getList());
                            friendAdapter.notifyDataSetChanged();
                            noDataTip.setVisibility(View.GONE);
                            refreshView.setVisibility(View.VISIBLE);
                        } else {
                            if (friends.size() == 0) {
                                noDataTip.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            }
                        }
                    }else if (ApiUrls.UNFOLLOW_USER.equals(url)) {
                        // The row is found again by id. If that user is no longer in the list
                        // (index -1), nothing is changed.
                        selectedIndex = indexOfUser(selectedUserId);
                        if (selectedIndex >= 0) {
                            friends.get(selectedIndex).setIsMutual("");
                            friends.get(selectedIndex).setIsFollowed("0");
                            friendAdapter.notifyDataSetChanged();
                        }
                    }else if (ApiUrls.FOLLOW_USER.equals(url)) {
                        // Same id lookup as for unfollow; a missing user leaves the list
                        // untouched.
                        selectedIndex = indexOfUser(selectedUserId);
                        if (selectedIndex >= 0) {
                            friends.get(selectedIndex).setIsFollowed("0");
                            friends.get(selectedIndex).setIsFollowed("1");
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    //============//关注好友========取关========//====================================================
    //=============================================================================================
    private void requestSearch(String searchText) {
        CommonMap map = new CommonMap(this);
        // A null or empty query is still sent, as key "", rather than left out.
        if (!TextUtils.isEmpty(searchText)) {
            map.put("key", searchText);
        } else {
            map.put("key", "");
        }
        map.put("page", String.valueOf(lastPage));
        map.put("size", "20");
        sendHttpPostRequest(ApiUrls.SEARCH_USER, map);
    }

    private void unfollowUser(String userId) {
        setLoadingText("");
        CommonMap m = new CommonMap(mContext);
        m.put("userId", userId);
        sendHttpPostRequest(ApiUrls.UNFOLLOW_USER, m);
    }

    private int indexOfUser(String userId) {
        // Linear scan by user id. TextUtils.equals treats two nulls as equal. It returns -1 when
        // no row matches, for example after a refresh has dropped that user.
        for (int i = 0; i < friends.size(); i++) {
            if (TextUtils.equals(userId, friends.get(i).getUserId())) {
                return i;
            }
        }
        return -1;
    }

    private void followUser(String userId) {
        CommonMap m = new CommonMap(mContext);
        m.put("userId", userId);
        sendHttpPostRequest(ApiUrls.FOLLOW_USER, m);
    }

}
