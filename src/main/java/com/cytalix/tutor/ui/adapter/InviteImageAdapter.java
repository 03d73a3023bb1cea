/*
 * Shows a list of images the user can tick, with a mask over each ticked one. Tick state lives in
 * the CheckableImage objects of the shared list, so getImages and getCheckedUrls read back what
 * was picked. A tick is accepted only while remainingCount is above zero; that value is set from
 * outside through setRemainingCount and never changed here. Each accepted toggle recounts the
 * ticks and reports the total through onCountChanged. Tapping an image passes the listener a
 * comma-joined string of every URL plus the tapped position.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CheckableImage;
import com.cytalix.tutor.component.imagepicker.view.SuperCheckBox;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.ToastUtils;

import java.util.List;

public class InviteImageAdapter extends RecyclerView.Adapter<InviteImageAdapter.ImageHolder> {


    public interface ImageSelectListener {
        void onCountChanged(int count);

        void onImageClicked(String url, int position);
    }


    private List<CheckableImage> images;
    private int remainingCount;
    private Context context;
    private ImageSelectListener listener;
    /**
     * Built once in the constructor, so later changes to the list's URLs are not reflected in it.
     */
    private String allImageUrls;

    class ImageHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        private SuperCheckBox checkBox;
        private View mask;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.iv_image);
            checkBox = (SuperCheckBox) itemView.findViewById(R.id.cb_check);
            mask = itemView.findViewById(R.id.mask);
        }
    }

    public InviteImageAdapter(List<CheckableImage> images, ImageSelectListener listener) {
        this.images = images;
        this.listener = listener;

        // comma-separated URLs of all images
        if (images.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < this.images.size(); i++) {
                buffer.append(this.images.get(i).getImageUrl()).append(",");
            }
            // Drops the trailing comma; the size check above keeps the buffer non-empty. For
            // example, URLs a and b give "a,b," and then "a,b".
            buffer.deleteCharAt(buffer.length() - 1);
            allImageUrls = buffer.toString();
        } else {
            allImageUrls = "";
        }

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for image loading in bind and for the limit toast in the click handler.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_primary, parent, false);
        return new ImageHolder(view);
    }

    public List<CheckableImage> getImages() {
        return images;
    }


    /**
     * Starts at 0, so every new tick is refused until this is called with a positive value.
     */
    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        ImageLoader2.loadImage(context, images.get(position).getImageUrl(), holder.imageView);

        // Both branches set the box and the mask because holders are recycled and may still show
        // the previous row's state.
        if (images.get(position).isCheck()) {
            holder.checkBox.setChecked(true);
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.mask.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when this row was bound.
                    listener.onImageClicked(allImageUrls, position);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles itself before the click listener runs, so isChecked here
                // is the state after the tap.
                CompoundButton checkbox = (CompoundButton) v;
                if (checkbox.isChecked()) {
                    //选中
                    if (remainingCount <= 0) {
                        // At the limit, the model is forced back to unchecked and the list is
                        // rebound so the box shows unchecked again; onCountChanged is not called.
                        ToastUtils.show(context, "图片数量已达上限");
                        images.get(position).setCheck(false);
                        notifyDataSetChanged();
                        return;
                    } else {
                        images.get(position).setCheck(true);
                    }
                } else {
                    //未选中
                    images.get(position).setCheck(false);
                }

                // Recounts over the whole list rather than adjusting a running total. For example,
                // 5 images with 3 ticked give 3, whichever one was toggled.
                int count = 0;
                for (CheckableImage image : images) {
                    if (image.isCheck()) {
                        count++;
                    }
                }

                if (listener != null) {
                    listener.onCountChanged(count);
                }

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Joins the ticked URLs in list order with commas, giving an empty string when none is ticked.
     */
    public String getCheckedUrls() {
        StringBuffer buffer = new StringBuffer();
        for (CheckableImage image : images) {
            if (image.isCheck()) {
                buffer.append(image.getImageUrl()).append(",");
            }
        }

        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }
}
