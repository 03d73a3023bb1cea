/*
 * Shows a list of image paths as square, rounded thumbnails of one fixed size and reports taps to
 * an optional listener. The caller gives the size once, in the constructor. Each bind applies that
 * size to the image view, loads the path and sets a new click listener that forwards the bound
 * position.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class PathAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> paths;
    /**
     * Width and height in pixels for every thumbnail; both sides get this same value, so every
     * item is square.
     */
    private int itemSize;
    private OnItemClickListener clickListener;

    public PathAdapter(Context context, List<String> paths, int itemSize) {
        this.context = context;
        this.paths = paths;
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PathImageViewHolder vh = (PathImageViewHolder) holder;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        vh.imageView.setLayoutParams(params);
        ImageLoader2.loadRounded(context, paths.get(position), vh.imageView, 100);
        // Each bind replaces the previous listener, and the new one captures the position as
        // bound. If the list shifts without a rebind, the reported position is the old one.
        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (clickListener != null) clickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rounded_image, parent, false));
    }


    class PathImageViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;

        public PathImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Callback for taps: view is the tapped image view, and position is the index into paths at
     * bind time.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

}
