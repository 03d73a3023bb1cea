/*
 * Binds a list of student entries to RecyclerView rows showing portrait, name, degree, specialty,
 * status labels and a follow button, and opens a user page when a row is tapped.
 * onCreateViewHolder inflates item_student into a StudentViewHolder, and onBindViewHolder fills it
 * from the shared students list. It also attaches a follow/unfollow handler that posts to the
 * server and, on success, flips the item's isFollow flag. Response handlers repaint the button
 * only if the holder still shows the same item, since rows can be recycled while a request is in
 * flight. The constructor stores the context before building the two status dialogs, which need
 * it.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.StudentListBean;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class StudentListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied; getItemCount, onBindViewHolder, the follow callbacks and the
     * row tap all read this same list.
     */
    private List<StudentListBean.StudentListData.StudentListItem> students;
    private CommonDialog isApprovingDialog;
    private CommonDialog isForbiddenDialog;
    /**
     * Built on the first "1020" follow response and reused for later ones.
     */
    private CommonDialog limitDialog;


    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a StudentViewHolder for every view
        // type.
        final StudentViewHolder studentViewHolder = (StudentViewHolder) holder;
        final StudentListBean.StudentListData.StudentListItem item = students.get(position);

        // Appending "" turns each value into a String, so a null value is shown as the text
        // "null".
        studentViewHolder.portrait.setRecommendImage(item.getPortrait(), item.getTemporary(), item.getRoleExt() + "");
        studentViewHolder.nameText.setText(item.getNickName() + "");
        studentViewHolder.levelText.setText(item.getDegreeName());
        studentViewHolder.subText.setText(item.getSpecialty() + "");
        // Only isFollow == 1 gets the followed style; any other value shows the follow prompt.
        // Both branches set text, color and background because a recycled holder keeps the
        // previous row's styling.
        if (item.getIsFollow() == 1) {
            studentViewHolder.attentionText.setText("已关注");
            studentViewHolder.attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
            studentViewHolder.attentionText.setTextColor(Color.parseColor("#666666"));
        } else {
            studentViewHolder.attentionText.setText(context.getString(R.string.attention));
            studentViewHolder.attentionText.setTextColor(Color.parseColor("#ffffff"));
            studentViewHolder.attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
        }
        // 判断是否是自己

        if (UserSession.getUserId(context).equals(item.getUserId())) {
            // 自己
            studentViewHolder.attentionText.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches so a holder reused from the user's own row does
            // not stay hidden for someone else.
            studentViewHolder.attentionText.setVisibility(View.VISIBLE);
        }



        studentViewHolder.stateLabel.setState(item.getPreStatus());
        studentViewHolder.labelViews.setOrgLabels(item.getMemberUrls() + "", item.getMemberNames(), item.getUserId());

        // A new listener replaces the old one on every bind, so the closure always refers to the
        // item currently bound to this holder.
        studentViewHolder.attentionText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when redirectByLoginState returns false.
                if (!UserSession.redirectByLoginState(context)) {
                    CommonMap commonMap = new CommonMap(context);
                    commonMap.put("userId", item.getUserId());
                    // isFollow == 0 sends a follow request; any other value sends an unfollow
                    // request.
                    if (item.getIsFollow() == 0) {
                        HttpUtils.postRequest(context, ApiUrls.FOLLOW_USER, commonMap, new StringCallback() {

                            @Override
                            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
                                // Event "0000" marks success; the other branches leave the item's
                                // isFollow unchanged.
                                if (commonConfirmBean.getEvent().equals("0000")) {
                                    // By the time the response arrives the holder may have been
                                    // rebound to another row. The view is repainted only if it
                                    // sits at a valid position whose item is this same object
                                    // (identity, not equals); setIsFollow runs either way, so the
                                    // next bind of this item shows the new state.
                                    int boundPosition = studentViewHolder.getAdapterPosition();
                                    if (boundPosition != RecyclerView.NO_POSITION && students.get(boundPosition) == item) {
                                        studentViewHolder.attentionText.setText("已关注");
                                        studentViewHolder.attentionText.setTextColor(Color.parseColor("#666666"));
                                        studentViewHolder.attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                                    }
                                    item.setIsFollow(1);
                                } else if (commonConfirmBean.getEvent() .equals("1020")) {
                                    if (limitDialog == null) {
                                        limitDialog = new CommonDialog(context);
                                        String text = "已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n";
                                        SpannableString spannableString = new SpannableString(text);
                                        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color));
                                        // The span colors the characters from index 8 up to, but
                                        // not including, index 22 of the title text.
                                        spannableString.setSpan(span, 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        limitDialog.setSpannableTitle(spannableString);
                                        limitDialog.setSingleButton(true);
                                        limitDialog.setPositiveText("好的");
                                    }
                                    // The dialog is shown on every "1020" response; only its
                                    // construction is skipped after the first.
                                    limitDialog.show();
                                } else {
                                    // Any event besides "0000" and "1020" just shows the server's
                                    // message as a toast.
                                    ToastUtils.show(context, "" + commonConfirmBean.getMessage());
                                }
                            }
                        });
                    } else {
                        HttpUtils.postRequest(context, ApiUrls.UNFOLLOW_USER, commonMap, new StringCallback() {

                            @Override
                            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
                                // Failure returns early, so neither the button nor the item's
                                // isFollow changes.
                                if (!"0000".equals(commonConfirmBean.getEvent())) {
                                    ToastUtils.show(context, "" + commonConfirmBean.getMessage());
                                    return;
                                }
                                // Same recycled-holder check as in the follow callback: repaint
                                // only if this holder still shows this item.
                                int boundPosition = studentViewHolder.getAdapterPosition();
                                if (boundPosition != RecyclerView.NO_POSITION && students.get(boundPosition) == item) {
                                    studentViewHolder.attentionText.setText(context.getString(R.string.attention));
                                    studentViewHolder.attentionText.setTextColor(Color.parseColor("#ffffff"));
                                    studentViewHolder.attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                                }
                                item.setIsFollow(0);
                            }
                        });
                    }
                }
            }
        });

        studentViewHolder.abbLabel.setOtherState(item.getIndustryTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student, parent, false));
    }

    /**
     * Creates each dialog only while its field is still null, so a repeat call keeps the existing
     * instances. The approval dialog's button just dismisses it. The other dialog's positive
     * button opens IdentityAuditActivity before dismissing, and that dialog also gets negative
     * button text.
     */
    private void initDialogs() {
        if (isApprovingDialog == null) {
            isApprovingDialog = new CommonDialog(context);
            isApprovingDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            isApprovingDialog.setPositiveText("知道了");
            isApprovingDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isApprovingDialog.dismiss();
                }
            });
        }
        if (isForbiddenDialog == null) {
            isForbiddenDialog = new CommonDialog(context);
            isForbiddenDialog.setDialogTitle("留海是真实的海归圈子，您尚未认证或认证已过期");
            isForbiddenDialog.setPositiveText("去认证");
            isForbiddenDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                    isForbiddenDialog.dismiss();
                }
            });
            isForbiddenDialog.setNegativeText("取消");
        }
    }

    public StudentListAdapter(Context context, List<StudentListBean.StudentListData.StudentListItem> students) {
        this.context = context;
        this.students = students;
        // Runs after context is assigned, because each CommonDialog is constructed from it.
        initDialogs();
    }


    /**
     * A non-static inner class, so the row-tap listener can read the adapter's context and
     * students list directly.
     */
    private class StudentViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout imageLayout;
        private CommonUserImageView portrait;
        private TextView nameText;
        private TextView levelText;
        private TextView subText;
        private TextView attentionText;
        private UserStateLabelView stateLabel;
        private UserStateLabelView abbLabel;
        private UserLabelView labelViews;

        public StudentViewHolder(View view) {
            super(view);
            abbLabel = (UserStateLabelView) view.findViewById(R.id.abb_tv);
            labelViews = (UserLabelView) view.findViewById(R.id.label_views);
            stateLabel = (UserStateLabelView) view.findViewById(R.id.state_tv);
            imageLayout = (FrameLayout) view.findViewById(R.id.img_layout);
            portrait = (CommonUserImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            levelText = (TextView) view.findViewById(R.id.level_tv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            subText = (TextView) view.findViewById(R.id.sub_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer
                    // tied to an item, for instance during removal; returning here avoids
                    // students.get(-1).
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The tapped user's id travels in the intent extras under the key
                    // "other_user_id".
                    Intent intent = new Intent(context, UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    // getAdapterPosition is read at tap time, so the index follows the row's
                    // current place in the list rather than the position it had when bound.
                    bundle.putString("other_user_id", students.get(position).getUserId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
