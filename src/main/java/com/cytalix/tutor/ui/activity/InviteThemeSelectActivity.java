/*
 * Lets the user pick or type a theme for an invite. Creation prefills the text box and id from the
 * launching intent, then posts a request for the theme list. readSuccess fills a horizontal row of
 * parent themes and a single-select tag cloud of the first parent's sub-themes. Tapping a parent
 * swaps the shared childTopics list in place; tapping a tag copies its text into the box and its
 * id into selectedTopicId. The confirm button passes both values on to InviteLeadActivity1, either
 * as a result or by starting it.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteThemeBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;
import com.brabevel.common.widget.tagflowlayout.FlowLayout;
import com.brabevel.common.widget.tagflowlayout.TagFlowLayout;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteThemeSelectActivity extends BaseActivity {

    private RecyclerView topicRecyclerView;
    private TagFlowLayout flowLayout;
    private EmojiconEditText tipsEditText;
    private RefreshLayout refreshLayout;
    /**
     * Replaced wholesale by readSuccess; ThemeAdapter reads this field on every call, so it sees
     * the list that arrived from the server.
     */
    private List<InviteThemeBean> topics = new ArrayList<>();
    /**
     * The tag adapter is built over this exact list object, so its contents are changed with clear
     * and addAll rather than by reassigning; reassigning would leave the tag cloud showing the old
     * list.
     */
    private List<InviteThemeBean> childTopics = new ArrayList<>();

    /**
     * Id sent on with the theme; starts as the passed-in id, or "0" when none was given, and is
     * overwritten whenever a tag is tapped.
     */
    private String selectedTopicId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_theme_select);

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Both gestures are switched off, so the refresh layout only acts as a container on this
        // screen.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        topicRecyclerView = (RecyclerView) findViewById(R.id.topic_rv);

        tipsEditText = (EmojiconEditText) findViewById(R.id.tips_et);
        flowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        // Allows at most one tag to be selected at a time.
        flowLayout.setMaxSelectCount(1);
        tipsEditText.setText(StringUtils.isNotEmpty(getIntent().getStringExtra("invite_theme")) ? getIntent().getStringExtra("invite_theme") : "");
        tipsEditText.requestFocus();
        selectedTopicId = StringUtils.isNotEmpty(getIntent().getStringExtra("invite_theme_id")) ? getIntent().getStringExtra("invite_theme_id") : "0";

        setRightTV("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(tipsEditText.getText().toString())) {
                    ToastUtils.show(InviteThemeSelectActivity.this, "主题不能为空");
                } else {
                    Intent intent = new Intent(InviteThemeSelectActivity.this, InviteLeadActivity1.class);
                    intent.putExtra("invite_theme", tipsEditText.getText().toString());
                    // A null or empty id, possible if a tapped tag carries none, is sent as an
                    // empty string.
                    intent.putExtra("invite_theme_id", StringUtils.isNotEmpty(selectedTopicId) ? selectedTopicId : "");
                    // An incoming theme means the screen was opened to change an existing choice,
                    // so the values go back to the caller as a result; otherwise the flow moves
                    // forward by starting InviteLeadActivity1. Either way this screen then closes.
                    if (StringUtils.isNotEmpty(getIntent().getStringExtra("invite_theme"))) {
                        setResult(RESULT_OK, intent);
                    } else {
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        tipsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Redraws the tag cloud whenever the text box gains focus.
                    flowLayout.notifyDataChanged();
                }
            }
        });
        // The reply comes back through readSuccess with this URL as its type, which is how that
        // method recognises it.
        sendHttpPostRequest(ApiUrls.INVITE_THEME_LIST, new CommonMap(InviteThemeSelectActivity.this));
    }

    @Override
    protected void readSuccess(String result, String type) {
        super.readSuccess(result, type);
        // A reply that cannot be parsed gives a null bean and only a retry toast; a parsed reply
        // whose event is not "0000" shows the server's own message instead.
        WBaseBean base = JSONHelper.getObject(result, WBaseBean.class);
        if (base == null) {
            ToastUtils.show(mContext, "主题列表请求失败，请重试");
            return;
        }

        if (!"0000".equals(base.getEvent())) {
            ToastUtils.show(mContext, base.getMessage());
        } else {
            if (ApiUrls.INVITE_THEME_LIST.equals(type)) {
                // Themes are read from the "list" key of the data payload; each entry's getChilds
                // holds its sub-themes.
                topics = JsonUtils.toListByKey("list", base.getData(), InviteThemeBean.class);
                LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                topicRecyclerView.setLayoutManager(manager);
                // 添加装饰
                HashMap<String, Integer> argMap = new HashMap<>();
                // Spaces each theme card 10dp on its left and right, converted to pixels for this
                // screen.
                argMap.put("left_decoration", DensityUtils.dp2px(this, 10.0F));
                argMap.put("right_decoration", DensityUtils.dp2px(this, 10.0F));
                SpaceItemDecoration decoration = new SpaceItemDecoration(argMap);
                topicRecyclerView.addItemDecoration(decoration);
                topicRecyclerView.setAdapter(new ThemeAdapter());
                childTopics.clear();
                // The tag cloud opens on the sub-themes of the first parent theme, matching the
                // first card in the row.
                childTopics.addAll(topics.get(0).getChilds());
                flowLayout.setAdapter(new com.brabevel.common.widget.tagflowlayout.TagAdapter<InviteThemeBean>(childTopics) {
                    @Override
                    public View getView(FlowLayout parent, int position, InviteThemeBean o) {
                        TextView textView = (TextView) LayoutInflater.from(InviteThemeSelectActivity.this).inflate(R.layout.item_label, flowLayout, false);
                        textView.setText(o.getTopic() + "");
                        return textView;
                    }
                });
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // A tapped tag replaces whatever was typed and the cursor moves to the
                        // end, so further typing appends to the sub-theme text.
                        tipsEditText.setText(childTopics.get(position).getTopic() + "");
                        tipsEditText.setSelection(tipsEditText.getText().toString().length());
                        selectedTopicId = childTopics.get(position).getTopicId();
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Renders the parent themes as icon-and-title cards in the horizontal row; each card's click
     * reloads the tag cloud.
     */
    private class ThemeAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InviteThemeBean themeBean = topics.get(position);
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            ImageLoader2.loadImage(getApplicationContext(), themeBean.getIconImgUrl(),viewHolder.thumbnail );
            viewHolder.titleView.setText(themeBean.getTopic() + "");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(InviteThemeSelectActivity.this).inflate(R.layout.item_invite_theme_title, parent, false));
        }

        private class ThemeViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;
            private TextView titleView;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.img);
                titleView = (TextView) itemView.findViewById(R.id.tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childTopics.clear();
                        // getLayoutPosition gives the tapped card's current position, which picks
                        // the parent whose sub-themes replace childTopics before the tag cloud is
                        // told to redraw.
                        childTopics.addAll(topics.get(getLayoutPosition()).getChilds());
                        flowLayout.notifyDataChanged();
                    }
                });
            }
        }
    }
}
