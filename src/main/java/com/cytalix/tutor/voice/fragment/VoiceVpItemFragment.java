/*
 * Shows a list of schoolmates in a RecyclerView and lets the user follow, unfollow or open another
 * user's profile from each row. The list must be supplied through setSchoolMates before the view
 * is created, because initView hands it to the adapter. Row clicks record the row in currentIndex
 * and send a POST request. readSuccess then uses the request URL and the returned event code to
 * update that row's follow flags and redraw the list, or to show the limit dialog or an error
 * toast.
 */
package com.cytalix.tutor.voice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.voice.adapter.VoiceSchoolMateAdapter;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.List;

public class VoiceVpItemFragment extends BaseFragment {

    private List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates;
    private RecyclerView mRecyclerView;
    private VoiceSchoolMateAdapter mVoiceSchoolMateAdapter;
    private CommonDialog tipsDialog;
    /**
     * One shared index serves both requests, so each response is applied to whichever row was
     * clicked last.
     */
    private int currentIndex; // 标记当前操作的用户（关注/取消关注）

    public static VoiceVpItemFragment instance;

    /**
     * Each call builds a new fragment and overwrites the static instance with it.
     */
    public static VoiceVpItemFragment getInstance() {
        instance = new VoiceVpItemFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_vp_item_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.layout_voice_vp_item_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mVoiceSchoolMateAdapter = new VoiceSchoolMateAdapter();
        mRecyclerView.setAdapter(mVoiceSchoolMateAdapter);
        // The adapter receives this fragment's list, not a copy. Updates made in readSuccess
        // therefore appear once notifyDataSetChanged is called.
        mVoiceSchoolMateAdapter.setSchoolMates(getContext(), schoolMates, new VoiceSchoolMateAdapter.OnClickAttention() {
            @Override
            public void addFollow(int i) {
                // Tapping follow on your own row shows a toast instead of sending a request.
                if (UserSession.getUserInfo(getContext()).getUserId().equals(schoolMates.get(i).getUserId())) {
                    ToastUtils.show(context, getString(R.string.attentionYourSelf));
                } else {
                    currentIndex = i;
                    requestAddFollowing(schoolMates.get(i).getUserId());
                }
            }

            @Override
            public void cancelFollow(int i) {
                // Tapping unfollow on your own row does nothing, with no toast.
                if (!UserSession.getUserInfo(getContext()).getUserId().equals(schoolMates.get(i).getUserId())) {
                    currentIndex = i;
                    requestCancelFollowing(schoolMates.get(currentIndex).getUserId());
                }
            }

            // 进入用户主页
            @Override
            public void mainPager(int i) {
                // The "close" event is posted before the own-row check, so it is sent even when no
                // profile page opens.
                org.greenrobot.eventbus.EventBus.getDefault().post("close");
                if (!UserSession.getUserInfo(getContext()).getUserId().equals(schoolMates.get(i).getUserId())) {
                    Intent intent = new Intent(getContext(), UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("other_user_id", schoolMates.get(i).getUserId());
                    bundle.putBoolean("where", true);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            }
        }, 1);
    }

    /**
     * This must run before onCreateView, or the adapter and the click handlers get a null list.
     */
    public void setSchoolMates(List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates) {
        this.schoolMates = schoolMates;
    }

    /**
     * 关注
     */
    private void requestAddFollowing(String userId) {
        CommonMap map = new CommonMap(getContext());
        map.put("userId", userId);
        sendHttpPostRequest(ApiUrls.ADD_FOLLOWING_URL, map);
    }

    /**
     * 取消关注
     */
    private void requestCancelFollowing(String userId) {
        CommonMap map = new CommonMap(getContext());
        map.put("userId", userId);
        sendHttpPostRequest(ApiUrls.CANCEL_FOLLOWING_URL, map);
    }

    @Override
    protected void readSuccess(String json, String url) {
        // An empty body or a body that fails to parse gives the same retry toast. No row is
        // changed in either case.
        super.readSuccess(json, url);
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(getContext(), "朋友列表请求失败，请重试");
        } else {
            WBaseBean bean = JSONHelper.getObject(json, WBaseBean.class);
            if (bean == null) {
                ToastUtils.show(getContext(), "朋友列表请求失败，请重试");
            } else {
                // Event "1020" shows the tips dialog. Nothing in the list changes.
                if (bean.getEvent().equals("1020")) {
                    // 关注人数最多，弹框提示
                    if (tipsDialog == null) {
                        tipsDialog = new CommonDialog(getContext());
                        // Characters 8 to 21 are colored: the newline after "好友" and the second
                        // line up to "活动". Index 22 is the following newline and is excluded.
                        SpannableString spannableString = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        // "发布动态 \ 成功报名活动"变色处理
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tag_color)),
                                8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipsDialog.setSpannableTitle(spannableString);
                        tipsDialog.setBlockBackKey(true);
                        tipsDialog.setPositiveText("好的");
                    }
                    tipsDialog.show();
                } else if ("0000".equals(bean.getEvent())) {
                    // The URL passed back tells which request succeeded, because both requests
                    // share this one callback.
                    if (ApiUrls.CANCEL_FOLLOWING_URL.equals(url)) { // 取消关注
                        // Unfollowing clears both the followed and the mutual flags of the last
                        // clicked row.
                        schoolMates.get(currentIndex).setIsFollowed(0);
                        schoolMates.get(currentIndex).setIsMutual(0);
                        mVoiceSchoolMateAdapter.notifyDataSetChanged();
                    } else if (ApiUrls.ADD_FOLLOWING_URL.equals(url)) { // 添加关注
                        schoolMates.get(currentIndex).setIsFollowed(1);
                        // Following sets followed to 1 and mutual to 0, whatever the row held
                        // before.
                        schoolMates.get(currentIndex).setIsMutual(0);
                        mVoiceSchoolMateAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other event code shows the server's message text as a toast.
                    ToastUtils.show(getContext(), bean.getMessage());
                }
            }
        }
    }
}
