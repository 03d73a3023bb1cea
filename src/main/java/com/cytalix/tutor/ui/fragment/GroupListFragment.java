/*
 * Shows the groups the current user has joined, sorted through GroupJoinInfoBean's natural order.
 * onViewCreated fetches the group list from the IM SDK into groups, and loadJoinTimes then asks
 * for the user's own info in each group. Each successful reply wraps the group and its join time
 * in a GroupJoinInfoBean in joinInfos, the list the adapter shows. Each reply, success or error,
 * sends a message to a Handler that sorts joinInfos and redraws. onDestroy removes queued handler
 * messages before stopping the group manager.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.GroupJoinInfoBean;
import com.cytalix.tutor.tencent_im.presenter.GroupManager;
import com.cytalix.tutor.tencent_im.view.GroupView;
import com.cytalix.tutor.ui.adapter.GroupListAdapter;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：群列表
 */
public class GroupListFragment extends SmartRefreshRecyclerFragment implements GroupView {

    private Context context;
    /**
     * Created in onViewCreated with this fragment as its view and stopped in onDestroy.
     */
    private GroupManager imManager;
    /**
     * Raw list from getGroupList; loadJoinTimes reads it by index.
     */
    private List<TIMGroupBaseInfo> groups;
    /**
     * Filled only by successful self-info replies, so a group whose request fails is not shown.
     */
    private List<GroupJoinInfoBean> joinInfos;
    private GroupListAdapter adapter;

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    //处理加入群组时间类
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; every message causes a full sort and redraw.
            Collections.sort(joinInfos);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * This requests self info for every group. Each success adds a bean with the group's join time
     * to joinInfos.
     */
    private void loadJoinTimes(){
        for (int i = 0; i < groups.size(); i++) {
            // index is captured so that each reply pairs its join time with the group it asked
            // about.
            final int index = i;
            TIMGroupManagerExt.getInstance().getSelfInfo(groups.get(index).getGroupId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
                @Override
                public void onError(int code, String desc) {
                    // A failed request adds nothing but still causes a sort and redraw.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onSuccess(TIMGroupSelfInfo selfinfo) {
                    GroupJoinInfoBean bean = new GroupJoinInfoBean();
                    bean.setBaseInfo(groups.get(index));
                    bean.setJoinTime(selfinfo.getJoinTime());
                    joinInfos.add(bean);
                    // The sort and redraw are started by every reply,
                    // whatever order the replies arrive in.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    @Override
    public void onGroupRemoved(String groupId) {
        for (Iterator<GroupJoinInfoBean> iterator = joinInfos.iterator(); iterator.hasNext(); ) {
            GroupJoinInfoBean bean = iterator.next();
            // Only the first entry with that group id is removed.
            if (bean.getBaseInfo().getGroupId() != null && bean.getBaseInfo().getGroupId().equals(groupId)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean isFooterEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops sort and redraw messages that are still queued.
        handler.removeCallbacksAndMessages(null);
        imManager.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRootBackground(ContextCompat.getColor(context, R.color.white));
        imManager = new GroupManager(this);
        groups = new ArrayList<>();
        joinInfos = new ArrayList<>();
        // The adapter shows joinInfos, not groups. groups only holds the raw list used to look up
        // join times.
        adapter = new GroupListAdapter(context, joinInfos);
        setAdapter(adapter);
        TIMValueCallBack valueCallBack = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {

            @Override
            public void onError(int code, String desc) {
                // Shows the SDK's error description as error text.
                showErrorText(desc + " ");
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groupList) {
                // Groups are appended to the list, and join times are requested right away. An
                // empty group list shows the placeholder.
                groups.addAll(groupList);
                loadJoinTimes();
                if (groups.size() == 0) {
                    showDisabledError("还没有加入群组", R.mipmap.ic_placeholder_none);
                }
            }
        };
        TIMGroupManagerExt.getInstance().getGroupList(valueCallBack);
    }
}
