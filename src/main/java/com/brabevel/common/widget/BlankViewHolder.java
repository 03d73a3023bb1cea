package com.brabevel.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for rows that show nothing but take space.
 */
public class BlankViewHolder extends RecyclerView.ViewHolder {
    public BlankViewHolder(View itemView) {
        super(itemView);
    }
}
