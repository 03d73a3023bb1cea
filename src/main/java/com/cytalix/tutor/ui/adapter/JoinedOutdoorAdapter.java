/*
 * Shows a list of joined outdoor activities, one row per entry. Each row shows the activity name
 * and a "发布" label that is visible only when the activity's type is 0. Tapping a row opens
 * LiveDetailActivity for that activity. The adapter reads the list passed to its constructor
 * directly, so the caller owns that list and must notify the adapter after changing it.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.JoninedOutdoorListBean;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class JoinedOutdoorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied; getItemCount, binding and clicks all read the caller's list
     * as it is at that moment.
     */
    private List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> activities;

    public JoinedOutdoorAdapter(Context context, List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; every position RecyclerView asks for is below this size.
        return activities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast without a check, which holds because onCreateViewHolder only ever
        // creates ActivityViewHolder. Prefixing "" means a null name is shown as the text "null".
        // The label's visibility is set on every bind, so a recycled row cannot keep a stale
        // state.
        JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity activity = activities.get(position);
        ((ActivityViewHolder) holder).titleView.setText("" + activity.getActivityName());
        ((ActivityViewHolder) holder).stateView.setText("发布");
        ((ActivityViewHolder) holder).stateView.setVisibility(activity.getType() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while RecyclerView does the attaching itself.
        return new ActivityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_outdoor, parent, false));
    }

    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView titleView;
        private TextView stateView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            titleView = (EmojiconTextView) itemView.findViewById(R.id.title_tv);
            stateView = (TextView) itemView.findViewById(R.id.state_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is looked up by the row's adapter position at click time, and
                    // the page opens with source "2" and that activity's id.
                    int position = getAdapterPosition();
                    // NO_POSITION means the row was removed, or the data changed and has not been
                    // laid out yet; the tap is ignored rather than indexing the list with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "2");
                    bundle.putString("live_id", activities.get(position).getActivityId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
