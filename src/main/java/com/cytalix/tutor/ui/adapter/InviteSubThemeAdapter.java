/*
 * Renders the children of one parent theme as tappable tags. It holds the whole theme list and a
 * parent index instead of its own child list. That lets a tap clear the selection flag on the
 * children of every parent and then set it on the tapped one, leaving at most one selected child
 * across the tree. Each tag is styled by its selected flag and by whether its isHot value is "1",
 * and only hot tags get an icon. A tap reports the chosen bean to the listener but does not redraw
 * anything itself.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteThemeBean;
import com.brabevel.common.utils.DensityUtils;

import java.util.List;

public class InviteSubThemeAdapter extends RecyclerView.Adapter<InviteSubThemeAdapter.SubThemeHolder> {

    public class SubThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public LinearLayout container;
        /**
         * Set in bind so onClick knows which child this holder shows.
         */
        public int position;

        public SubThemeHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tv_sub_theme);
            container = (LinearLayout) itemView.findViewById(R.id.ll_sub_theme);
        }

        public void bind(int position) {
            this.position = position;

            InviteThemeBean theme = themes.get(parentIndex).getChilds().get(position);
            textView.setText(theme.getTopic());
            textView.setOnClickListener(this);


            if (theme.isSelected()) {
                // "1".equals treats a null isHot value as not hot.
                if ("1".equals(theme.getIsHot())) {
                    container.setBackgroundResource(R.drawable.bg_identification_auth_red);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    // The padding only matters next to the icon; the non-hot branches clear the
                    // compound drawables.
                    textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5.0F));
                    textView.setCompoundDrawables(hotWhiteIcon, null, null, null);
                } else {
                    container.setBackgroundResource(R.drawable.bg_common_btn_5px);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                if ("1".equals(theme.getIsHot())) {
                    container.setBackgroundResource(R.drawable.bg_identification_auth_gray_v2);
                    textView.setTextColor(Color.parseColor("#f23071"));
                    textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5.0F));
                    textView.setCompoundDrawables(hotIcon, null, null, null);
                } else {
                    container.setBackgroundResource(R.drawable.bg_identification_auth_gray_v2);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Clears every child of every parent, not only this parent's children, before marking
            // the tapped one.
            for (InviteThemeBean parentTheme : themes) {
                for (InviteThemeBean childTheme : parentTheme.getChilds()) {
                    childTheme.setSelected(false);
                }
            }


            // No notify is sent here, so the new styles appear only once these rows are bound
            // again.
            themes.get(parentIndex).getChilds().get(position).setSelected(true);
            // listener is called without a null check, so the constructor must receive a non-null
            // one.
            listener.onSubThemeSelected(themes.get(parentIndex).getChilds().get(position));
        }
    }

    public interface SubThemeSelectListener {
        void onSubThemeSelected(InviteThemeBean theme);
    }


    private List<InviteThemeBean> themes;
    private int parentIndex;
    private SubThemeSelectListener listener;
    private Drawable hotWhiteIcon;
    private Drawable hotIcon;
    private Context context;

    public InviteSubThemeAdapter(List<InviteThemeBean> themes, int parentIndex, SubThemeSelectListener listener) {
        this.themes = themes;
        this.parentIndex = parentIndex;
        this.listener = listener;
    }

    @Override
    public SubThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The icons are loaded here because the context only comes from the parent, so they are
        // reloaded for each new holder.
        hotWhiteIcon = context.getResources().getDrawable(R.mipmap.ic_theme_hot_white);
        // setCompoundDrawables draws nothing without bounds, so each icon gets bounds equal to its
        // minimum size.
        hotWhiteIcon.setBounds(0, 0, hotWhiteIcon.getMinimumWidth(), hotWhiteIcon.getMinimumHeight());
        hotIcon = context.getResources().getDrawable(R.mipmap.ic_theme_hot);
        hotIcon.setBounds(0, 0, hotIcon.getMinimumWidth(), hotIcon.getMinimumHeight());

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SubThemeHolder(inflater.inflate(R.layout.item_invite_sub_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(SubThemeHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // parentIndex must be a valid index into themes; the row count is that parent's child
        // count.
        return themes.get(parentIndex).getChilds().size();
    }
}
