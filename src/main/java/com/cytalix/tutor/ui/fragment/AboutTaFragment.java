/*
 * Shows one user's profile as a vertical list that mixes several row types: the user info row,
 * section titles, education and work entries, privacy tips and add-content prompts. setArguments
 * stores the target userId and the serialized user info, and onViewCreated compares that id with
 * the session user to set isSelf and prepares the views. Each onResume posts ABOUT_TA with the
 * userId, and readSuccess parses the reply into aboutTa and then calls bindUserInfo, which
 * rebuilds the shared items list. A failed load shows text on errorView, and tapping it sends the
 * same request again.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AboutTaBean;
import com.cytalix.tutor.bean.ContentType;
import com.cytalix.tutor.bean.SectionTitleBean;
import com.cytalix.tutor.bean.TipsBean;
import com.cytalix.tutor.bean.UserCenterBean;
import com.cytalix.tutor.ui.adapter.AboutHerAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutTaFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AboutHerAdapter adapter;
    /**
     * Assigned in onAttach and used for session lookups, request parameters and the adapter.
     */
    private Context hostContext;
    /**
     * Holds mixed row types and is the same list object the adapter renders, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<Object> items;
    private UserCenterBean.DataBean.UserInfoBean userInfo;
    /**
     * The last successful response, assigned in readSuccess just before bindUserInfo reads it.
     */
    private AboutTaBean aboutTa;
    private String userId;
    private TextView errorView;
    /**
     * Set to true in onViewCreated when the ids match and never set back to false.
     */
    private boolean isSelf;

    /**
     * Needs aboutTa parsed and the views created, so it is only called from readSuccess. Each call
     * clears and rebuilds every row from scratch.
     */
    public void bindUserInfo(UserCenterBean.DataBean.UserInfoBean userInfo) {

        items.clear();
        // The adapter is built once, on the first bind, with the isSelf and userInfo values of
        // that moment; later binds reuse it over the same list.
        if (adapter == null) {
            adapter = new AboutHerAdapter(hostContext, items, isSelf, userInfo);
            recyclerView.setAdapter(adapter);
        }

        // For the signed-in user's own page, the introduction and image URLs come from the login
        // session bean instead of the bean passed in the arguments.
        if (isSelf) {
            userInfo.setIntroduction(UserSession.getLoginBean(hostContext).getData().getUserInfo().getIntroduction());
            userInfo.setImgUrls(UserSession.getLoginBean(hostContext).getData().getUserInfo().getImgUrls());
        }

        // The user info row is always first, even when the method returns early below.
        items.add(userInfo);

        // The session status string; the privacy branch below compares it with "2".
        String identityType = UserSession.getReturneesStatus(hostContext);

        if (!isSelf) {

            // Another user with neither education nor work: the error view is shown with empty
            // text, and the method notifies the adapter and returns.
            if (aboutTa.getData().getEducationExp().size() == 0 && aboutTa.getData().getWorkExp().size() == 0) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("");
                adapter.notifyDataSetChanged();
                return;
            }

            SectionTitleBean educationTitle = new SectionTitleBean();
            educationTitle.setTitle("教育经历");
            // For other users an empty education list adds no title, so the section disappears
            // entirely.
            if (aboutTa.getData().getEducationExp().size() != 0) {
                items.add(educationTitle);
                items.addAll(aboutTa.getData().getEducationExp());
            }

            SectionTitleBean workTitle = new SectionTitleBean();
            workTitle.setTitle("工作经历");
            // Work privacy: 0 shows entries to everyone, 1 only to viewers whose status is "2",
            // and 2 only if isFollowed is "1". Any other value adds no work section. An empty work
            // list notifies the adapter and returns early.
            if (userInfo.getPrivacyWorkExp() == 0) {//公开
                if (aboutTa.getData().getWorkExp().size() != 0) {
                    items.add(workTitle);
                    items.addAll(aboutTa.getData().getWorkExp());
                } else {
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else if (userInfo.getPrivacyWorkExp() == 1) {//认证海归可见
                // When hidden, the title is still added and followed by a TipsBean row in place of
                // the entries.
                if (!identityType.equals("2")) {
                    items.add(workTitle);
                    TipsBean tipsBean = new TipsBean();
                    tipsBean.setTips("该用户设置为“认证海归可见”");
                    items.add(tipsBean);
                } else {
                    if (aboutTa.getData().getWorkExp().size() != 0) {
                        items.add(workTitle);
                        items.addAll(aboutTa.getData().getWorkExp());
                    } else {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (userInfo.getPrivacyWorkExp() == 2) {//关注人可见
                // isFollowed is compared as a string; viewers who do not follow get the title plus
                // a tip row.
                if (userInfo.getIsFollowed().equals("1")) {//自己关注了他
                    if (aboutTa.getData().getWorkExp().size() != 0) {
                        items.add(workTitle);
                        items.addAll(aboutTa.getData().getWorkExp());
                    } else {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    items.add(workTitle);
                    TipsBean tipsBean = new TipsBean();
                    tipsBean.setTips("该用户设置为“关注我的人可见”");
                    items.add(tipsBean);
                }
            }

        } else {
            // On the user's own page both titles are always added. An empty section gets a
            // ContentType prompt row, with type 0 for education and 1 for work.
            SectionTitleBean educationTitle = new SectionTitleBean();
            educationTitle.setTitle("教育经历");
            items.add(educationTitle);
            if (aboutTa.getData().getEducationExp().size() != 0) {
                items.addAll(aboutTa.getData().getEducationExp());
            } else {
                ContentType contentType = new ContentType();
                contentType.setAddContent("+  完善认证资料，成为认证海归");
                contentType.setType(0);
                items.add(contentType);
            }

            SectionTitleBean workTitle = new SectionTitleBean();
            workTitle.setTitle("工作经历");
            items.add(workTitle);
            if (aboutTa.getData().getWorkExp().size() != 0) {
                // Flags the first work entry on the bean held in aboutTa, so the flag stays set on
                // that object across rebinds.
                aboutTa.getData().getWorkExp().get(0).setStartPoint(true);
                items.addAll(aboutTa.getData().getWorkExp());
                // The add button label is set only below ten entries: with 9 entries it appears,
                // with 10 it does not.
                if (aboutTa.getData().getWorkExp().size() < 10) {
                    workTitle.setBtnString("添加");
                }
            } else {
                ContentType contentType = new ContentType();
                contentType.setAddContent("+  完善工作经历，迅速找到同行");
                contentType.setType(1);
                items.add(contentType);
            }
        }
        // A single full refresh after all rows have been added.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    private int getLayoutId() {
        return R.layout.fragment_about_ta;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment reloads and rebuilds the list.
        CommonMap params = new CommonMap(hostContext);
        params.put("userId", userId);
        sendHttpPostRequest(ApiUrls.ABOUT_TA, params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userId is never null here because setArguments defaults it to an empty string, but
        // setArguments must run before this method.
        if (userId.equals(UserSession.getUserId(hostContext))) {
            isSelf = true;
        }
        errorView = (TextView) view.findViewById(R.id.error_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        items = new ArrayList<>();
        // The retry hides the error view and repeats the ABOUT_TA request from onResume.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                CommonMap params = new CommonMap(hostContext);
                params.put("userId", userId);
                sendHttpPostRequest(ApiUrls.ABOUT_TA, params);
            }
        });
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        userId = args.getString("USER_ID", "");
        // Kept so bindUserInfo can show it; the isSelf branch overwrites fields on this same
        // object.
        userInfo = (UserCenterBean.DataBean.UserInfoBean) args.getSerializable("user_info");
    }

    @Override
    protected void readError(String res, String url) {
        super.readError(res, url);
    }

    @Override
    protected void readSuccess(String res, String url) {
        super.readSuccess(res, url);
        // Only ABOUT_TA replies are handled here.
        if (ApiUrls.ABOUT_TA.equals(url)) {
            // An empty reply, an unparsable reply and an event other than "0000" each show the
            // retry text and leave the current rows untouched.
            if (StringUtils.isEmpty(res)) {
                errorView.setText("加载失败，点击此处重新加载");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            aboutTa = JSONHelper.getObject(res, AboutTaBean.class);
            if (aboutTa == null) {
                errorView.setText("加载失败，点击此处重新加载");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            if (!aboutTa.getEvent().equals("0000")) {
                // The server's message is placed before the retry hint.
                errorView.setText(aboutTa.getMessage() + "，点击此处重新加载");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            bindUserInfo(userInfo);
        }
    }
}
