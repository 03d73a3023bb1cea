/*
 * Lists outdoor activities the user has published, each with a cover image, a title, a price and a
 * review-status label. Binding reads each row from the caller's list by position. Tapping a row
 * starts LiveDetailActivity for that activity directly from the holder.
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
import com.cytalix.tutor.bean.PublishedOutdoorListBean;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class PublishedOutdoorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<PublishedOutdoorListBean.PublishedOutdoorListData.PublishedOutdoorItem> data;
    private OnOutdoorClickListener listener;

    public interface OnOutdoorClickListener{
        void onItemClick(int position);
    }

    public PublishedOutdoorAdapter(Context context, List<PublishedOutdoorListBean.PublishedOutdoorListData.PublishedOutdoorItem> data){
        this.context=context;
        this.data=data;
    }

    public void setListener(OnOutdoorClickListener onOutdoorClickListener) {
        this.listener=onOutdoorClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The item is read on each bind, so the list must still hold an entry at every position
        // below getItemCount when rows are bound.
        PublishedOutdoorListBean.PublishedOutdoorListData.PublishedOutdoorItem item = data.get(position);

        ImageLoader2.loadImage(context,item.getImg(),((OutdoorViewHolder) viewHolder).image);
        ((OutdoorViewHolder) viewHolder).titleText.setText(item.getActivityName()+"");
        ((OutdoorViewHolder) viewHolder).priceText.setText("活动："+item.getDisplayPrice());

        // Status codes 0 to 3 each map to one fixed label: 0 pending review, 1 approved, 2
        // rejected, 3 ended.
        switch (item.getStatus()){
            case 0:
                ((OutdoorViewHolder) viewHolder).stateText.setText("待审核");
                break;
            case 1:
                ((OutdoorViewHolder) viewHolder).stateText.setText("审核通过");
                break;
            case 2:
                ((OutdoorViewHolder) viewHolder).stateText.setText("审核不通过");
                break;
            case 3:
                ((OutdoorViewHolder) viewHolder).stateText.setText("已结束");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row inflates the same layout, and the holder looks up the image, title, price,
        // state, pay and reason views in it once, when it is created.
        return new OutdoorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form,viewGroup,false));
    }

    class OutdoorViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView titleText,priceText,stateText,payText,reasonText;

        public OutdoorViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.img);
            titleText=itemView.findViewById(R.id.tv);
            priceText=itemView.findViewById(R.id.price);
            stateText=itemView.findViewById(R.id.state);
            payText=itemView.findViewById(R.id.pay_tv);
            reasonText=itemView.findViewById(R.id.reason);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the tapped row by adapter position and passes its activity id as
                    // "live_id". Source is always "2" here, while SchoolOutdoorAdapter reads it
                    // from the item. No new-task flag is set, so context should be an Activity.
                    int position = getAdapterPosition();
                    // A tap that arrives while the row is being removed or waits for a layout pass
                    // gets NO_POSITION, and returning here keeps data.get from being called with
                    // it.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context,LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("live_id",data.get(position).getActivityId());
                    bundle.putString("source","2");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
