/*
 * Binds a list of SchoolBean rows to a RecyclerView, each row showing a college name and its local
 * name from the item_school layout. The adapter keeps the caller's list and context.
 * onCreateViewHolder inflates a SchoolViewHolder, and onBindViewHolder fills it and wires a click
 * on the row layout. That click reveals the row's status icon and reports the position to the
 * SchoolSelectListener.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SchoolBean;

import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<SchoolBean> schools;

    private SchoolSelectListener listener;

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the caller
     * notifies the adapter.
     */
    public SchoolAdapter(Context context, List<SchoolBean> schools) {
        this.context = context;
        this.schools = schools;
    }

    public void setSchoolSelectListener(SchoolSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SchoolBean school = schools.get(position);
        ((SchoolViewHolder) holder).nameView.setText(school.getCollegename());
        ((SchoolViewHolder) holder).aliasView.setText(school.getCollegeLocalName());
        ((SchoolViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SchoolViewHolder) holder).statusIcon.setVisibility(View.VISIBLE);
                listener.onSchoolSelected(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_school, parent, false));
    }

    class SchoolViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView aliasView;
        private ImageView statusIcon;
        private LinearLayout itemLayout;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_school);
            aliasView = (TextView) itemView.findViewById(R.id.tv_school_alias);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    public interface SchoolSelectListener {
        public void onSchoolSelected(int position);
    }

    /**
     * Reports a click for a fixed position only when that school has a non-empty college id, so a
     * row without an id does nothing.
     */
    private class PositionClickListener implements View.OnClickListener {
        private int position;

        private PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(schools.get(position).getCollegeid())) {
                listener.onSchoolSelected(position);
            }
        }
    }
}
