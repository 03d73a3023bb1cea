/*
 * Fills the usage-instructions list with three fixed rows: a bold title at position 0 and two
 * detail paragraphs below it, all text taken from string resources. getItemViewType picks the
 * header or detail type by position, and onCreateViewHolder inflates the matching layout and
 * records the Context. onBindViewHolder then uses that Context to load the strings.
 */
package com.cytalix.tutor.voice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;

/**
 * @description 使用技巧的adapter
 **/
public class VoiceInsructionAdapter extends RecyclerView.Adapter {
    private final int ITEMHEAD = 0;
    private final int ITEMDETAIL = 1;
    /**
     * Set from the parent in onCreateViewHolder. RecyclerView always creates a holder before
     * binding it, so bind never reads it unset.
     */
    private Context context;

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; positions 1 and 2 share the detail layout.
        return (position == 0 ? ITEMHEAD : ITEMDETAIL);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the type chosen in getItemViewType, decides which view is
        // filled.
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).tv_title.setTypeface(Typeface.DEFAULT_BOLD);
            ((HeadViewHolder) holder).tv_title.setText(context.getString(R.string.voice_use_skill_title));
        } else if (holder instanceof DetailViewHolder) {

            // Position 1 gets the first detail string, and position 2, the only other detail row,
            // gets the second.
            if (position == 1) {
                ((DetailViewHolder) holder).tv_detail.setText(context.getString(R.string.use_direction_detail1));
            } else {
                ((DetailViewHolder) holder).tv_detail.setText(context.getString(R.string.use_direction_detail2));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return viewType == ITEMHEAD ?
                new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_instauction_item_title, parent, false))
                : new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_instauction_item_detail, parent, false));
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.instruction_item_title);
        }
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_detail;

        public DetailViewHolder(View itemView) {
            super(itemView);
            tv_detail = (TextView) itemView.findViewById(R.id.instruction_item_detail);
        }
    }
}
