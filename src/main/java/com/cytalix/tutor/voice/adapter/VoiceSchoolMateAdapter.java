/*
 * Shows a list of schoolmate entries in a RecyclerView, one row per bean, and turns taps on a
 * row's avatar or follow button into callbacks that carry the row position. setSchoolMates must be
 * called before rows are bound. It supplies the list, the Context used for strings and colors, the
 * callback, and a type that picks which name field is shown, then redraws every row.
 * onBindViewHolder fills each holder from the bean at its position. A new COnclickListener made on
 * each bind reads the same list again at tap time to choose between following and unfollowing.
 */
package com.cytalix.tutor.voice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.utils.StringUtils;

import java.util.List;

public class VoiceSchoolMateAdapter extends RecyclerView.Adapter<VoiceSchoolMateAdapter.ViewHolder> {

    /**
     * Public, and shared with the click listener, which looks entries up by position when a tap
     * happens; a null list gives zero rows.
     */
    public List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates;
    /**
     * Set only by setSchoolMates; binding reads strings and colors through it, so it must be set
     * before any row is bound.
     */
    private Context context;
    private OnClickAttention mCallback;
    /**
     * Chooses the name source: 1 shows the user name and 2 the nickname, while any other value
     * sets no name text at all.
     */
    private int mType ;

    /**
     * Receives the row position for avatar taps and for follow-button taps; which follow method
     * runs depends on the entry's isFollowed value at tap time.
     */
    public interface OnClickAttention {


        void mainPager(int position);

        void addFollow(int position);

        void cancelFollow(int position);

    }

    @Override
    public int getItemCount() {
        return schoolMates == null ? 0 : schoolMates.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoiceMessageBean.SchoolMate.DataBean.DataListBean dataListBean = schoolMates.get(position);
        holder.ivHead.setImageAndVip(dataListBean.getPortrait(), dataListBean.getTemporary());
        // One listener per bind captures this position and serves both the avatar and the follow
        // button; it is replaced whenever the holder is rebound.
        COnclickListener cOnclickListener = new COnclickListener(position);
        holder.ivHead.setOnClickListener(cOnclickListener);
        holder.tvAttention.setOnClickListener(cOnclickListener);
        //name
        if(mType == 1){
            holder.tvName.setText(dataListBean.getUserName());
        }else if(mType == 2){
            holder.tvName.setText(dataListBean.getNickName());
        }
        //国旗
        if(TextUtils.isEmpty(dataListBean.getFlagCode())){
            holder.cvCountry.setVisibility(View.GONE);
        }else{
            holder.cvCountry.setVisibility(View.VISIBLE);
            holder.ivCountry.setImageResource(ParamsUtils.getCountryFlagResId(dataListBean.getFlagCode()));
        }
        //学历
        holder.tvEducation.setText(dataListBean.getDegree());
        //时间
        holder.tvTime.setText(dataListBean.getSchoolTime());
        //专业和学校
        holder.tvSchool.setText(dataListBean.getSchool());
        // School and specialty are merged: if only one is present, that one is shown; if both are
        // present they are joined by a bar, so school A and specialty B give "A  |  B"; if neither
        // is present the text is empty.
        if (TextUtils.isEmpty(dataListBean.getSpecialty()) && !TextUtils.isEmpty(dataListBean.getSchool())) {
            holder.tvSchool.setText(dataListBean.getSchool());
        } else if (TextUtils.isEmpty(dataListBean.getSchool()) && !TextUtils.isEmpty(dataListBean.getSpecialty())) {
            holder.tvSchool.setText(dataListBean.getSpecialty());
        } else if (TextUtils.isEmpty(dataListBean.getSpecialty()) && TextUtils.isEmpty(dataListBean.getSchool())) {
            holder.tvSchool.setText("");
            holder.tvSchool.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tvSchool.setText(dataListBean.getSchool() + "  |  " + dataListBean.getSpecialty());
            holder.tvSchool.setTextColor(Color.parseColor("#999999"));
        }
        //留学状态，只有 0 显示“想留学”
            if ("0".equals(dataListBean.getPreStatus())) {
                holder.tvStatus.setText("想留学");
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else if ("1".equals(dataListBean.getPreStatus())) {
                holder.tvStatus.setText("");
                holder.tvStatus.setVisibility(View.GONE);
            }else if("2".equals(dataListBean.getPreStatus())){
                holder.tvStatus.setText("");
                holder.tvStatus.setVisibility(View.GONE);
            }else if("3".equals(dataListBean.getPreStatus())) {
                holder.tvStatus.setText("");
                holder.tvStatus.setVisibility(View.GONE);
            }else{
                holder.tvStatus.setVisibility(View.GONE);
            }



        //组织身份
        holder.llOrganizationLogo.setOrgLabels(dataListBean.getMemberUrls() + "", dataListBean.getMemberNames(), dataListBean.getUserId());

        //关注
        if (!TextUtils.isEmpty(dataListBean.getIsMutual() + "")) {
            // A non-zero isMutual shows the mutual-follow label in the theme style whatever
            // isFollowed holds; zero falls back to the follow state, where 0 shows the follow
            // prompt and 1 the followed style.
            if (dataListBean.getIsMutual() == 0) {
                if (dataListBean.getIsFollowed() == 0) { //0-未关注
                    holder.tvAttention.setText(context.getString(R.string.attention));
                    holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
                    holder.tvAttention.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);

                } else if (1 == dataListBean.getIsFollowed()) {//已关注
                    holder.tvAttention.setText(context.getString(R.string.attentionEd));
                    holder.tvAttention.setBackgroundResource(R.drawable.bg_common_no_bound4dp);
                    holder.tvAttention.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                }
            } else {
                holder.tvAttention.setText("互相关注");
                holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvAttention.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
            }
        } else {
            if (dataListBean.getIsFollowed() == 0) { //0-未关注
                holder.tvAttention.setText(context.getString(R.string.attention));
                holder.tvAttention.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvAttention.setBackgroundResource(R.drawable.bg_round_theme_no_state_btn);
            } else if (1 == dataListBean.getIsFollowed()) {//已关注
                holder.tvAttention.setText(context.getString(R.string.attentionEd));
                holder.tvAttention.setBackgroundResource(R.drawable.bg_common_no_bound4dp);
                holder.tvAttention.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
            }
        }
        // The industry tag line is hidden when the tag is empty and shown otherwise.
        holder.tvWorkType.setVisibility(StringUtils.isEmpty(dataListBean.getIndustryTag()) ? View.GONE : View.VISIBLE);
        holder.tvWorkType.setText(dataListBean.getIndustryTag());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows inflate without attaching to the parent, because RecyclerView attaches them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_schoolmate, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Replaces all four inputs at once and redraws every row; the list is stored as given, so
     * later changes to it show only after another notify.
     */
    public void setSchoolMates(Context context, List<VoiceMessageBean.SchoolMate.DataBean.DataListBean> schoolMates, OnClickAttention mCallback,int mType) {
        this.schoolMates = schoolMates;
        this.context = context;
        this.mCallback = mCallback;
        this.mType = mType;
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views by id once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CommonUserImageView ivHead;
        public TextView tvName;
        public ImageView ivCountry;
        public CardView cvCountry;
        public TextView tvEducation;
        public TextView tvTime;
        public TextView tvSchool;
        public TextView tvWorkType;
        public TextView tvStatus;
        public UserLabelView llOrganizationLogo;
        public StateButton tvAttention;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (CommonUserImageView) itemView.findViewById(R.id.iv_attention_head);
            ivCountry = (ImageView) itemView.findViewById(R.id.iv_country);
            cvCountry = (CardView) itemView.findViewById(R.id.cv_country);
            tvName = (TextView) itemView.findViewById(R.id.tv_attention_name);
            tvEducation = (TextView) itemView.findViewById(R.id.tv_education_ackground);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvSchool = (TextView) itemView.findViewById(R.id.tv_school_major);
            tvAttention = (StateButton) itemView.findViewById(R.id.tv_attention);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            //组织身份
            llOrganizationLogo = (UserLabelView) itemView.findViewById(R.id.ll_organization_logo);
            //行业标签
            tvWorkType = (TextView) itemView.findViewById(R.id.tv_work_type);
        }
    }

    /**
     * Dispatches on the clicked view's id; the same instance is set on both the avatar and the
     * follow button of a row.
     */
    private class COnclickListener implements View.OnClickListener {
        private int position;

        public COnclickListener(int positon) {
            this.position = positon;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_attention_head://头像
                    mCallback.mainPager(this.position);
                    break;
                case R.id.tv_attention://关注
                    // The follow action is read from the list at tap time: isFollowed 0 asks to
                    // follow, 1 asks to cancel, and any other value does nothing.
                    if (schoolMates.get(position).getIsFollowed() == 0) {//0-未关注
                        mCallback.addFollow(this.position);
                    } else if (1 == schoolMates.get(position).getIsFollowed()) {
                        mCallback.cancelFollow(this.position);
                    }
                    break;
            }
        }
    }


}
