/*
 * Shows a list of fans in a RecyclerView, one row per fan: avatar, name, organisation labels,
 * country flag, degree, school and specialty, a state label, an industry tag and a follow button.
 * The follow button posts the fan's userId to FOLLOW_URL or UNFOLLOW_URL. On a "0000" reply it
 * flips the item's isFollowed flag in the caller's list and rebinds every row. Tapping a row opens
 * UserCenterPagerActivity for that user. Identity-status dialogs are prepared once from
 * UserSession at construction, and a follow-limit dialog is created the first time the server
 * answers "1020".
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.FansBean;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's list; follow and unfollow replies change its items in place.
     */
    private List<FansBean.FansListData.FanItem> items;
    //跳转审核的对话框
    private CommonDialog certifyDialog;
    /**
     * Created lazily on the first "1020" reply and reused for later ones.
     */
    private CommonDialog limitDialog;
    //审核中对话框
    private CommonDialog reviewDialog;
    /**
     * The identity dialogs are built here from the status read once at construction; a later
     * status change does not rebuild them.
     */
    public FansAdapter(Context context, List<FansBean.FansListData.FanItem> items) {
        this.context = context;
        this.items = items;
        initIdentityDialogs();
    }

    private void initIdentityDialogs() {//认证跳转对话框
        // Concatenating with an empty string turns the status into text, whatever its type, so it
        // can be compared with the string codes below.
        String status = "" + UserSession.getReturneesStatus(context);
        // Status "0" or "3" gets the dialog whose button opens IdentityAuditActivity; only "1"
        // gets the review dialog; any other status gets neither. The null checks keep a repeat
        // call from replacing existing dialogs.
        if (status.equals("0") || status.equals("3")) {
            if (certifyDialog == null) {
                certifyDialog = new CommonDialog(context);
                certifyDialog.setDialogTitle("星桥是真实的海归圈子，您尚未认证或认证已过期");
                certifyDialog.setPositiveText("去认证");
                certifyDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outer context is used because this listener's own scope has no
                        // context field.
                        FansAdapter.this.context.startActivity(new Intent(FansAdapter.this.context, IdentityAuditActivity.class));
                        certifyDialog.dismiss();
                    }
                });
                certifyDialog.setNegativeText("取消");
            }
        }
        if (status.equals("1")) {
            if (reviewDialog == null) {
                reviewDialog = new CommonDialog(context);
                reviewDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
                reviewDialog.setPositiveText("知道了");
                reviewDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reviewDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {//item个数
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//学历身份的判定
        // The item is final so the click listeners created below capture this row's item, not the
        // position.
        final FansBean.FansListData.FanItem item = items.get(position);
        ((FanViewHolder) holder).avatar.setImageAndVip(item.getPortrait(),  item.getTemporary());
        ((FanViewHolder) holder).nameText.setText("" + item.getNickName());
        ((FanViewHolder) holder).labelViews.setOrgLabels("" + item.getMemberUrls(),item.getMemberNames(),item.getUserId());
        if(StringUtils.isEmpty(item.getSchoolTime()))
            ((FanViewHolder) holder).levelText.setText(item.getDegree());//不输入时间的判断
        else
            ((FanViewHolder) holder).levelText.setText(item.getDegree());
        // The flag code maps to a drawable resource id, which ImageLoader2 loads into the flag
        // view.
        ImageLoader2.loadImage(this.context, ParamsUtils.getCountryFlagResId(item.getFlagCode()), ((FanViewHolder) holder).flagImage);
        ((FanViewHolder) holder).subjectText.setText("");
        if (StringUtils.isNotEmpty(item.getSchool()))
            ((FanViewHolder) holder).subjectText.append(item.getSchool());
        // The specialty is appended only after a non-empty school. For example, school "X" and
        // specialty "Y" give "X | Y". An empty school with a specialty leaves the text empty, and
        // the view is then hidden.
        if (StringUtils.isNotEmpty(((FanViewHolder) holder).subjectText.getText().toString())) {
            if (StringUtils.isNotEmpty(item.getSpecialty())) {
                ((FanViewHolder) holder).subjectText.append(" | " + item.getSpecialty());
            }
        }
        ((FanViewHolder) holder).subjectText.setVisibility(StringUtils.isEmpty(((FanViewHolder) holder).subjectText.getText().toString()) ? View.GONE : View.VISIBLE);
        // Only "0" shows the follow label with the white background; any other value shows the
        // mutual-follow label and the other background.
        if (item.getIsFollowed().equals("0")) {
            ((FanViewHolder) holder).attentionText.setText(this.context.getString(R.string.attention));
            ((FanViewHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_fillet_99_white);
        }
        else {
            ((FanViewHolder) holder).attentionText.setText("互相关注");
            ((FanViewHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_fillet_99);
        }
        ((FanViewHolder) holder).stateLabel.setState(item.getPreStatus());

        //关注
        ((FanViewHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on each bind. It reads isFollowed at click time, so it
                // sees a flag already flipped by an earlier reply.
                if (item.getIsFollowed().equals("0")) {
                    CommonMap map = new CommonMap(context);
                    map.put("userId", item.getUserId());
                    HttpParams params = new HttpParams();
                    // Every map entry, userId included, is copied into the request params, with
                    // null values sent as empty strings.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                    OkHttpUtils.post(ApiUrls.FOLLOW_URL)
                            .params(params)
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(boolean isFromCache,String s, Request request, @Nullable Response response) {
                                    // An empty reply body is ignored and changes nothing.
                                    if (!StringUtils.isEmpty(s)) {
                                        CommonConfirmBean confirmBean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                        if (confirmBean.getEvent().equals("0000")) {
                                            // The local flag changes only after the server
                                            // confirms. notifyDataSetChanged rebinds all rows,
                                            // which redraws this button as followed.
                                            item.setIsFollowed("1");
                                            notifyDataSetChanged();
                                        }else if (confirmBean.getEvent().equals("1020")) {
                                            if (limitDialog == null) {
                                                limitDialog = new CommonDialog(context);
                                                SpannableString span = new SpannableString("已关注20个好友，\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                                                // Characters 9 up to, but not including, 23 of the
                                                // message are coloured with tag_color.
                                                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color)), 9, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                limitDialog.setSpannableTitle(span);
                                                limitDialog.setSingleButton(true);
                                                limitDialog.setPositiveText("好的");
                                            }
                                            limitDialog.show();
                                        } else {
                                            // Any other event code shows the server's message as a
                                            // toast, and the follow state stays as it was.
                                            ToastUtils.showToast(context, "" + confirmBean.getMessage());
                                        }
                                    }
                                }
                            });
                } else if (item.getIsFollowed().equals("1")) {
                    CommonMap map = new CommonMap(context);
                    map.put("userId", item.getUserId());
                    HttpParams params = new HttpParams();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                    OkHttpUtils.post(ApiUrls.UNFOLLOW_URL)
                            .params(params)
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                    if (!StringUtils.isEmpty(s)) {
                                        CommonConfirmBean confirmBean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                        // Only "0000" changes state here; other event codes are
                                        // silently ignored.
                                        if (confirmBean.getEvent().equals("0000")) {
                                            item.setIsFollowed("0");
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                }
            }
        });
        //点击跳转
        ((FanViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the fan's user id and x_id as string extras.
                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other_user_id",item.getUserId());
                bundle.putString("x_id",item.getXid());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        ((FanViewHolder) holder).industryText.setVisibility(StringUtils.isNotEmpty(item.getIndustryTag()) ? View.VISIBLE : View.GONE);
        ((FanViewHolder) holder).industryText.setText(item.getIndustryTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FanViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fans, parent, false));
    }

    /**
     * The holder only caches view lookups; all click handling is attached in onBindViewHolder.
     */
    class FanViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;        //跳转页面
        private CommonUserImageView avatar;
        private ImageView flagImage;
        private TextView nameText;
        private TextView levelText, subjectText;        //学校学历标识
        private TextView attentionText,industryText;
        private UserLabelView labelViews;
        private UserStateLabelView stateLabel;

        public FanViewHolder(View itemView) {
            super(itemView);
            industryText = (TextView) itemView.findViewById(R.id.abb_tv);
            labelViews = (UserLabelView) itemView.findViewById(R.id.label_views);
            // state_tv is a UserStateLabelView here, fed the fan's state value on each bind.
            stateLabel = (UserStateLabelView) itemView.findViewById(R.id.state_tv);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            levelText = (TextView) itemView.findViewById(R.id.level_tv);
            subjectText = (TextView) itemView.findViewById(R.id.subject_tv);
            attentionText = (TextView) itemView.findViewById(R.id.attention_tv);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }

    }
}
