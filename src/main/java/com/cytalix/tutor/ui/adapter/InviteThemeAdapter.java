/*
 * Lists parent themes, each row showing a title and a nested flow-laid-out list of that theme's
 * children. Every bind builds a new InviteSubThemeAdapter from the shared list and the row's index
 * and passes the same listener through. As a result, sub-theme taps reach the listener given here,
 * and the selection flags live in the shared beans.
 */
package com.cytalix.tutor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteThemeBean;
import com.cytalix.tutor.widget.FlowLayoutManager;

import java.util.List;

public class InviteThemeAdapter extends RecyclerView.Adapter<InviteThemeAdapter.ThemeHolder> {
    public class ThemeHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView subThemeList;
        public int position;

        public ThemeHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_theme);
            subThemeList = (RecyclerView) itemView.findViewById(R.id.rl_sub_theme);
        }

        public void bind(int position) {
            this.position = position;

            InviteThemeBean theme = themes.get(this.position);
            titleView.setText(theme.getTopic());

            // A new layout manager and adapter on every bind reset a recycled nested list to this
            // row's children.
            FlowLayoutManager layoutManager = new FlowLayoutManager(itemView.getContext(), false);
            subThemeList.setLayoutManager(layoutManager);

            InviteSubThemeAdapter adapter = new InviteSubThemeAdapter(themes, this.position, listener);
            subThemeList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared as-is with each nested adapter, which finds its children by this list's indices.
     */
    List<InviteThemeBean> themes;
    private InviteSubThemeAdapter.SubThemeSelectListener listener;

    public InviteThemeAdapter(List<InviteThemeBean> themes, InviteSubThemeAdapter.SubThemeSelectListener listener) {
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ThemeHolder(inflater.inflate(R.layout.item_invite_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
