/*
 * Lists hot-topic labels in a RecyclerView, one TextView per entry showing its label name. The
 * owner hands in the list with setDataListBeans, which redraws the whole list, and registers a
 * listener with setmOnViewNewsClickListener. Tapping a row passes that row's label name to the
 * listener.
 */
package com.cytalix.tutor.voice.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.voice.bean.VoiceMessageBean;

import java.util.List;

public class ViewNewsAdapter extends RecyclerView.Adapter<ViewNewsAdapter.ViewHolder> {
    private List<VoiceMessageBean.ViewNews.DataBean.DataListBean> dataListBeans;
    private OnViewNewsClickListener mOnViewNewsClickListener;
    @Override
    public int getItemCount() {
        // A null list, the state before setDataListBeans is first called, yields zero rows, so
        // binding never runs.
        return dataListBeans == null?0:dataListBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean is final so that the click handler below captures this row's entry instead of
        // reading the list again when tapped.
        final VoiceMessageBean.ViewNews.DataBean.DataListBean dataListBean = dataListBeans.get(position);
        holder.tv.setText(dataListBean.getLabelName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the tap does nothing; the field is read at tap
                // time, so a listener set after binding still receives taps.
                if(mOnViewNewsClickListener!=null){
                    mOnViewNewsClickListener.onViewNewsClickListener(dataListBean.getLabelName());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_viewnews, parent, false);
        return new ViewHolder(inflate);
    }

    public void setDataListBeans(List<VoiceMessageBean.ViewNews.DataBean.DataListBean> dataListBeans) {
        this.dataListBeans = dataListBeans;
        // Refreshes every row. The adapter keeps the passed list itself, so later edits by the
        // caller show up after the next notify.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv;
        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.view_news_item_tv);
        }
    }

    public void setmOnViewNewsClickListener(OnViewNewsClickListener mOnViewNewsClickListener) {
        this.mOnViewNewsClickListener = mOnViewNewsClickListener;
    }

    public interface OnViewNewsClickListener{
        /**
         * 查看热点点击
         * @param name
         */
        void onViewNewsClickListener(String name);
    }
}
