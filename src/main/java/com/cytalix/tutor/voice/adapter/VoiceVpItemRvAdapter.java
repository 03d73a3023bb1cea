/*
 * Shows a list of schools in a RecyclerView, each row with a cover image, a logo, a title and a
 * detail text. Images are loaded through ImageLoader2 with a stored Context. A tap on any row
 * calls a single listener with no arguments, so the listener cannot tell which school was tapped.
 * The list can come from the constructor or from setDataListBeans, and a null list shows no rows.
 */
package com.cytalix.tutor.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class VoiceVpItemRvAdapter extends RecyclerView.Adapter {
    private List<VoiceMessageBean.School> dataListBeans;
    private Context context;
    /**
     * Optional; it is checked at tap time, and taps do nothing while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public VoiceVpItemRvAdapter() {
    }

    public VoiceVpItemRvAdapter(List<VoiceMessageBean.School> dataListBeans, Context context) {
        this.dataListBeans = dataListBeans;
        this.context = context;
    }

    public interface OnItemClickListener{
        void onItemClickListener();
    }


    @Override
    public int getItemCount() {
        return dataListBeans==null?0:dataListBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast without a check; onCreateViewHolder returns this ViewHolder for every
        // view type.
        VoiceMessageBean.School school = dataListBeans.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Images load with the context given to the constructor, or the parent's context when none was given.
        ImageLoader2.load(context,school.schoolImg,viewHolder.iv_voice_school);
        ImageLoader2.load(context,school.schoolLogo,viewHolder.iv_voice_school_logo);
        viewHolder.tv_voice_school_title.setText(school.schoolTitle);
        viewHolder.tv_voice_shool_detail.setText(school.schoolDetail);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener();
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is stored and then reused for every later bind, even for
        // other parents.
        if (context == null) context = parent.getContext();
        return  new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_voice_fragment_adapter,parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView iv_voice_school;
        public ImageView iv_voice_school_logo;
        private TextView tv_voice_school_title;
        private TextView tv_voice_shool_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_voice_school = itemView.findViewById(R.id.item_voice_rv_iv);
            iv_voice_school_logo = itemView.findViewById(R.id.item_voice_school_logo);
            tv_voice_school_title = itemView.findViewById(R.id.item_voice_title);
                    tv_voice_shool_detail  = itemView.findViewById(R.id.item_voice_detail);
        }
    }

    /**
     * Replaces the list and redraws all rows; the new list is stored as given, not copied.
     */
    public void setDataListBeans(List<VoiceMessageBean.School> dataListBeans) {
        this.dataListBeans = dataListBeans;
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
