/*
 * Shows school outdoor activities as a title and a cover image loaded from a URL, and opens
 * LiveDetailActivity for the tapped activity. The list passed in is kept and read by position, so
 * its owner must notify the adapter after changing it. Each item carries its own source value,
 * which the tap passes on unchanged.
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
import com.cytalix.tutor.bean.SchoolOutdoorBean;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class SchoolOutdoorAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SchoolOutdoorBean.SchoolOutdoorData.SchoolOutdoorItem> items;

    /**
     * Keeps the caller's list reference, so the count and the rows follow its current contents.
     */
    public SchoolOutdoorAdapter(Context context, List<SchoolOutdoorBean.SchoolOutdoorData.SchoolOutdoorItem> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind sets the title and starts loading the cover for this item, replacing what a
        // recycled row showed.
        SchoolOutdoorBean.SchoolOutdoorData.SchoolOutdoorItem item = items.get(position);
        ((SchoolOutdoorViewHolder)holder).titleText.setText(item.getActivityTitle());
        ImageLoader2.loadImage(context,item.getActivityCoverUrl(),((SchoolOutdoorViewHolder) holder).coverImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder finds the title and cover views once, here, so binding only fills them in.
        return new SchoolOutdoorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_school_outdoor,parent,false));
    }

    class SchoolOutdoorViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView coverImage;
        public SchoolOutdoorViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.title_tv);
            coverImage=itemView.findViewById(R.id.outdoor_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is looked up by adapter position at click time, and its id and
                    // source go out as the "live_id" and "source" extras. No new-task flag is set,
                    // so context should be an Activity.
                    int position = getAdapterPosition();
                    // NO_POSITION is -1, and returning here keeps items.get from being called with
                    // it when a tap lands on a row that is leaving or waits for a layout pass.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context,LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("live_id",items.get(position).getId());
                    bundle.putString("source",items.get(position).getSource());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
