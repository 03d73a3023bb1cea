/*
 * Lists professions with an optional header view in front, marks a tapped row with a check icon
 * and reports its index within data. Once setHeaderView has given a non-null view, the count grows
 * by one and position 0 becomes TYPE_HEADER. getDataPosition then shifts every other position down
 * by one, so the listener always sees data indices.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ProfessionBean;

import java.util.List;

public class ProfessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProfessionBean> data;
    private OnProfessionClickListener listener;
    private View headerView;

    public static final int TYPE_HEADER=0;
    public static final int TYPE_ITEM=1;

    public interface OnProfessionClickListener{
        void onItemClick(int position);
    }

    public ProfessionAdapter(Context context, List<ProfessionBean> data){
        this.context=context;
        this.data=data;
    }

    /**
     * Uses the layout position, so with a header the row at layout position 3 maps to data index
     * 2; without a header the two are equal.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder){
        int position = holder.getLayoutPosition();

        if(headerView!=null){
            position=position-1;
        }
        return position;
    }

    public View getHeaderView(){
        return headerView;
    }

    /**
     * Announces a new row at 0 to match the count growing by one. The view itself becomes the
     * header holder's itemView in onCreateViewHolder.
     */
    public void setHeaderView(View headerView){
        this.headerView=headerView;
        notifyItemInserted(0);
    }

    public void setOnItemClickListener(OnProfessionClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        if(headerView==null){
            return data.size();
        }else{
            return data.size()+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(headerView!=null && position==0){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header holder wraps headerView, where the item field lookups may find nothing, so
        // binding has to stop before any of those fields is used.
        if(getItemViewType(position)==TYPE_HEADER){
            return;
        }

        // Captured once here, so the tap reports the index the row had when it was bound.
        final int dataPosition = getDataPosition(holder);

        ProfessionBean bean = data.get(dataPosition);
        ((ProfessionViewHolder) holder).statusIcon.setVisibility(View.GONE);
        ((ProfessionViewHolder) holder).nameText.setText(bean.getSpecialtyName());
        ((ProfessionViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfessionViewHolder) holder).statusIcon.setVisibility(View.VISIBLE);
                listener.onItemClick(dataPosition);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(headerView != null && viewType==TYPE_HEADER){
            return new ProfessionViewHolder(headerView);
        }
        return new ProfessionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profession,parent,false));
    }

    class ProfessionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView statusIcon;
        private LinearLayout container;
        public ProfessionViewHolder(View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.tv_profession);
            statusIcon=itemView.findViewById(R.id.iv_status);
            container=itemView.findViewById(R.id.ll_item);
        }
    }
}
