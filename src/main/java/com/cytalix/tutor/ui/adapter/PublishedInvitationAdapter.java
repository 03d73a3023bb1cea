/*
 * Lists the user's published invitations by topic and creation time. A tap posts a share request
 * carrying type "33" and the clicked invite id. Only when the response parses and its event is
 * "0000" does it open InviteDetailWebView. That activity receives two things: a web-view config
 * with the URL returned by the server, and a bean copied from the invitation. The network callback
 * runs later than the tap, so it works from the item captured at tap time and not from the
 * position.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.UserPublishInvitationListBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.activity.InviteDetailWebView;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class PublishedInvitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserPublishInvitationListBean.InvitationListData.InvitationItem> invitations;
    private String tag;

    public PublishedInvitationAdapter(Context context, List<UserPublishInvitationListBean.InvitationListData.InvitationItem> invitations, String tag) {
        this.context = context;
        this.invitations = invitations;
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        return invitations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null topic or creation time is shown as the text "null", because of the "" prefix.
        UserPublishInvitationListBean.InvitationListData.InvitationItem invitation = invitations.get(position);
        ((PublishViewHolder) holder).titleView.setText("" + invitation.getTopic());
        ((PublishViewHolder) holder).dateView.setText("" + invitation.getInviteCreateTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublishViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_publish_invitation, parent, false));
    }

    class PublishViewHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView titleView;
        private TextView dateView;

        public PublishViewHolder(View itemView) {
            super(itemView);
            titleView = (EmojiconTextView) itemView.findViewById(R.id.title_tv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap on a row that is being removed or rebound is ignored, so no request is
                    // sent for an index of -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    CommonMap map = new CommonMap(context);
                    map.put("type", "33");
                    // Declared final so the anonymous callback can still read it when the response
                    // arrives.
                    final UserPublishInvitationListBean.InvitationListData.InvitationItem clicked = invitations.get(position);
                    map.put("inviteId", clicked.getInviteId());
                    HttpUtils.postRequest(context, ApiUrls.SHARE_URL, map, new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                            // An empty response body ends the flow silently; no page opens and
                            // nothing is shown to the user.
                            if (StringUtils.isEmpty(result) || StringUtils.isEmpty(result))
                                return;
                            ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);
                            // Only a non-null bean with event "0000" opens the page; any other
                            // event leaves the user on the list.
                            if (shareBean != null && shareBean.getEvent().equals("0000")) {
                                WebViewBean webViewBean = new WebViewBean();
                                Bundle bundle = new Bundle();
                                webViewBean.setHideBar(false);
                                webViewBean.setAttachToken(true);
                                // The page URL comes from the share response, not from the list
                                // item.
                                webViewBean.setUrl(shareBean.getData().getUrl());
                                // This local map shadows the request map of the enclosing click
                                // handler; it only carries the invite id into the web view's extra
                                // parameters.
                                Map<String, String> map = new HashMap<>();
                                // The invitation was taken at the time of the click, so later list
                                // changes do not affect which row opens.
                                map.put("inviteId", clicked.getInviteId());
                                webViewBean.setExtParam(map);
                                bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                                Intent intent = new Intent(context, InviteDetailWebView.class);
                                // INVITE_BEAN carries the invite id, place, cost, topic and start
                                // time, copied field by field from the tapped item.
                                InviteItemBean item = new InviteItemBean();
                                item.setInviteId(clicked.getInviteId());
                                item.setActivityPlace(clicked.getActivityPlace());
                                item.setCost(clicked.getCost());
                                item.setTopic(clicked.getTopic());
                                item.setActivityStartTime(clicked.getActivityStartTime());
                                intent.putExtra("INVITE_BEAN", item);
                                // putExtras merges the bundle into the intent, so the activity
                                // receives BASE_WEB_VIEW_BEAN alongside the INVITE_BEAN extra set
                                // just above.
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            });
        }
    }
}
