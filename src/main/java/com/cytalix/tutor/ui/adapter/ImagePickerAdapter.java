/*
 * Adapter for a RecyclerView of picked images with an optional trailing add cell. When
 * showAddButton is true, the last element of imageItems is treated as the add placeholder: it
 * shows the add drawable, hides its delete button and reports position -1 to the click listener.
 * getImageItems removes that placeholder before returning the list. Every other cell loads its
 * image path with rounded corners and reports its bind position to the delete and click listeners.
 * maxCount is only stored and returned here.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ImageItem> imageItems;
    /**
     * Only held for callers through the getter and setter. No method shown here enforces it.
     */
    private int  maxCount;
    private LayoutInflater           inflater;
    private OnImageDeleteListener    deleteListener;
    private OnImageItemClickListener itemClickListener;
    /**
     * When true, the caller must keep a placeholder item at the end of imageItems, because
     * getItemCount counts it as a real row.
     */
    private boolean showAddButton;

    public ImagePickerAdapter(Context context, List<ImageItem> imageItems, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
        this.imageItems = imageItems;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_list_picker_image, parent, false));
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnImageDeleteListener(OnImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnImageItemClickListener(OnImageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        holder.bindItem(position);
    }

    /**
     * Only flips the flag. It neither adds nor removes the placeholder item and does not call
     * notify.
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public List<ImageItem> getImageItems() {
        // With the flag on, this returns a new list without the last element; for example, four
        // stored items yield a copy of the first three. With the flag off, it returns the live
        // list itself. With the flag on and an empty list, subList(0, -1) throws.
        return showAddButton ? new ArrayList<>(imageItems.subList(0, imageItems.size() - 1)) : imageItems;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder cell when one is kept in the list.
        return imageItems.size();
    }

    public interface OnImageDeleteListener {
        void onDelete(int position);
    }

    public interface OnImageItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView imageView;
        private ImageView deleteBtn;
        /**
         * The position captured at the last bind, or -1 for the add cell. Clicks report this
         * value, so it only changes when the holder is bound again.
         */
        private int       position;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (RoundedImageView) view.findViewById(R.id.iv_img);
            deleteBtn = (ImageView) view.findViewById(R.id.delete_img);
        }

        public void bindItem(final int position) {
            itemView.setOnClickListener(this);
            // The item is fetched even for the add cell, so the list must have an element at every
            // position up to getItemCount() - 1.
            ImageItem item = imageItems.get(position);
            if (showAddButton && position == getItemCount() - 1) {
                imageView.setImageResource(R.drawable.selector_image_add);
                // -1 tells the item click listener that the add cell was tapped rather than an
                // image.
                this.position = -1;
                deleteBtn.setVisibility(View.GONE);
            } else {
                // The styling is reapplied on every bind, because this holder may earlier have
                // shown the add drawable.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setCornerRadius(DensityUtils.dp2px(5f));
                imageView.setBorderWidth(1f);
                imageView.setBorderColor(Color.WHITE);
                imageView.mutateBackground(true);
                ImageLoader2.loadImage(context.getApplicationContext(), item.path, imageView);
                deleteBtn.setVisibility(View.VISIBLE);
                this.position = position;
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's field when tapped, so it reports the position from
                        // the latest bind, not the position captured when the listener was
                        // created.
                        if (deleteListener != null) deleteListener.onDelete(ImageViewHolder.this.position);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // Sends -1 for the add cell and the bound index for images. A missing listener makes
            // taps do nothing.
            if (itemClickListener != null) itemClickListener.onItemClick(v, position);
        }
    }
}
