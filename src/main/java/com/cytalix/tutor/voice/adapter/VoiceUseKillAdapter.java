/*
 * Shows a header row followed by one row per user skill, and reports a tap on a skill row to a
 * registered listener, passing that skill. Position 0 is always the header, bound to the text from
 * setHeadText, and position n binds skill n - 1, so the row count is the list size plus one.
 * Either setter replaces its value and redraws every row, while the listener setter only stores
 * the listener.
 */
package com.cytalix.tutor.voice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;

import java.util.List;

public class VoiceUseKillAdapter extends RecyclerView.Adapter {
    public List<VoiceMessageBean.UserSkill> userSkillList;
    private OnUseSkillClickListener mOnUseSkillClickListener;

    private final int ITEMHEAD = 0;
    private final int ITEMCONTENT = 1;
    private String headText;


    public VoiceUseKillAdapter(List<VoiceMessageBean.UserSkill> userSkillList) {
        this.userSkillList = userSkillList;
    }




    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header; an empty list gives just the
        // header.
        return userSkillList==null?0:userSkillList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder uses this type to pick the layout, and onBindViewHolder then tells
        // the two holder kinds apart with instanceof.
        return position==0?ITEMHEAD:ITEMCONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {

        if(holder instanceof VoiceUseKillAdapter.ViewHolder){
            //这里填充条目内容
            if (userSkillList.size()>=position){
                VoiceUseKillAdapter.ViewHolder newHolder =(VoiceUseKillAdapter.ViewHolder)holder;
                // Offset by one because row 0 is the header, so row 1 shows the first skill.
                final VoiceMessageBean.UserSkill userSkill = userSkillList.get(position - 1);
                newHolder.useSkill_title.setText(userSkill.userSkillTitle);
                newHolder.useSkill_detail.setText(userSkill.userSkillDetails);

                // The listener field is read at tap time, so a listener registered after binding
                // still receives taps; with none registered, taps are ignored.
                newHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnUseSkillClickListener != null) {
                            mOnUseSkillClickListener.onUseSkillClickListener(userSkill);
                        }
                    }
                });
            }

        }else if(holder instanceof VoiceUseKillAdapter.HeadViewHolder){
            VoiceUseKillAdapter.HeadViewHolder headViewHolder  = (VoiceUseKillAdapter.HeadViewHolder)holder;
            headViewHolder.headTv.setText(headText);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEMHEAD){
            View itemHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_head_layout, parent, false);
            return new VoiceUseKillAdapter.HeadViewHolder(itemHead);
        }
        return new VoiceUseKillAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_useskill_item_layout,parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView useSkill_title;
        public TextView useSkill_detail ;

        public ViewHolder(View itemView) {
            super(itemView);
            useSkill_title = itemView.findViewById(R.id.item_voice_use_skill_item_title);
            useSkill_detail = itemView.findViewById(R.id.item_voice_use_skill_item_detail);


        }

    }

    public class HeadViewHolder extends  RecyclerView.ViewHolder{
        public TextView headTv ;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headTv = itemView.findViewById(R.id.item_voice_head_tv);
        }
    }

    /**
     * Only the header row uses this text, but the whole list is redrawn.
     */
    public void setHeadText(String headText) {
        this.headText = headText;
        notifyDataSetChanged();
    }

    public void setUserSkillList(List<VoiceMessageBean.UserSkill> userSkillList) {
        this.userSkillList = userSkillList;
        notifyDataSetChanged();
    }

    public void setmOnUseSkillClickListener(OnUseSkillClickListener mOnUseSkillClickListener) {
        this.mOnUseSkillClickListener = mOnUseSkillClickListener;
    }

    /**
     * Receives the tapped skill object itself rather than its position.
     */
    public interface  OnUseSkillClickListener{
        void onUseSkillClickListener(VoiceMessageBean.UserSkill userSkill);
    }
}
