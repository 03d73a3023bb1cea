/*
 * Shows home-screen shortcut tiles, each with an icon and a title, and routes a tap according to
 * the item's numeric type. Binding only sets the icon and the text. All behavior lives in the one
 * click listener each holder gets when it is created, which reads the item at the current adapter
 * position. Types 0 and 1 post a sticky event that asks for a tab switch. Types 2 to 7 start fixed
 * screens, most of them after logging an analytics event. Type -1 opens the item's link in an
 * in-app web page, and any other type does nothing.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.JumpTarget;
import com.cytalix.tutor.bean.QuickBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.activity.OrganizationListActivity;
import com.cytalix.tutor.ui.activity.SchoolListActivity;
import com.cytalix.tutor.ui.activity.ShareAppletActivity;
import com.cytalix.tutor.ui.activity.TimesLabelListActivity;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.voice.VoiceActivity;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.utils.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷操作
 */
public class QuickTabAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<QuickBean.QuickData.QuickItem> items;

    public QuickTabAdapter(Context context, List<QuickBean.QuickData.QuickItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuickTabViewHolder vh = (QuickTabViewHolder) holder;
        QuickBean.QuickData.QuickItem item = items.get(position);
        ImageLoader2.loadImage(context, item.getIcon(), vh.imageView);
        // Joining with an empty string turns any topic value, including a non-String one, into
        // text for setText.
        vh.titleText.setText("" + item.getTopic());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuickTabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quick_tab, parent, false));
    }


    private class QuickTabViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleText;

        public QuickTabViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img);
            titleText = itemView.findViewById(R.id.title_tv);

            // One listener per holder; it looks the item up by adapter position at click time, so
            // it always acts on the row currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder has no current row, for example while it is
                    // being removed; items.get(-1) would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    switch (items.get(position).getType()) {
                        case 0://活动
                            // A sticky post keeps the last JumpTarget in EventBus, so a subscriber
                            // that registers after this tap still receives it. Here the tab target
                            // is 1 and the inner target is 0; the invite case below differs only
                            // in using inner target 1.
                            JumpTarget target = new JumpTarget();
                            target.setTabTarget(1);
                            target.setInnerTarget(0);
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(target);
                            TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-点击活动icon");
                            break;
                        case 1://邀约
                            JumpTarget inviteTarget = new JumpTarget();
                            inviteTarget.setTabTarget(1);
                            inviteTarget.setInnerTarget(1);
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(inviteTarget);
                            TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-点击邀约icon");
                            break;
                        case 2://招聘
                            Intent recruitIntent = new Intent(context, TimesLabelListActivity.class);
                            // The list screen gets its starting label through the "index" extra;
                            // type 6 opens the same activity without that extra.
                            recruitIntent.putExtra("index", "招聘");
                            context.startActivity(recruitIntent);
                            break;
                        case 3://组织
                            TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-点击组织icon");
                            context.startActivity(new Intent(context, OrganizationListActivity.class));
                            break;
                        case 4://学校
                            TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-点击学校icon");
                            context.startActivity(new Intent(context, SchoolListActivity.class));
                            break;
                        case 5://问答
                            TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-点击问答icon");
                            context.startActivity(new Intent(context, ShareAppletActivity.class));
                            break;
                        case 6://资讯
                            TCAgent.onEvent(context, "click_APP_Cytalix_home", "首页-查看更多资讯");
                            context.startActivity(new Intent(context, TimesLabelListActivity.class));
                            break;
                        case 7://权益
                            TCAgent.onEvent(context, "click_APP_Cytalix_discovery", "点击我的权益");
                            // VoiceActivity opens only when redirectByLoginState returns false;
                            // when it returns true, this branch does nothing more.
                            if (!UserSession.redirectByLoginState(context)) {
                                context.startActivity(new Intent(context, VoiceActivity.class));
                            }
                            break;
                        case -1:
                            // The link travels inside a serializable WebViewBean under the
                            // "BASE_WEB_VIEW_BEAN" key. The bean also hides the title bar and
                            // carries an "openinapp" = "1" entry set through setUserAgent.
                            Intent intent = new Intent(context, LHBaseWebViewActivity.class);
                            WebViewBean bean = new WebViewBean();
                            bean.setUrl(items.get(position).getLinkUrl());
                            bean.setHideBar(true);//隐藏标题栏
                            Map<String, String> headerMap = new HashMap<>();
                            headerMap.put("openinapp", "1");
                            bean.setUserAgent(headerMap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BASE_WEB_VIEW_BEAN", bean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

}
