/*
 * Holds a RecyclerView item view and adds nothing beyond the base holder.
 */
package com.cytalix.tutor.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
