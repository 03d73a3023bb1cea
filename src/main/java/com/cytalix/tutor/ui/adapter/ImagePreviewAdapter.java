/*
 * Shows a list of image URLs as rounded thumbnails and, on a tap, opens a full-screen picture
 * browser over the whole list. Each bind only loads one URL into the holder's image view. The
 * holder's click listener is set once, when the holder is made; it joins every URL into one
 * comma-separated extra and passes the tapped row as the starting index.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.activity.PictureBrowseActivity;
import com.cytalix.tutor.ui.activity.SchoolPagerActivity;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class ImagePreviewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> imageUrls;

    public ImagePreviewAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImagePreviewViewHolder ivh = (ImagePreviewViewHolder) holder;
        // The row's URL goes straight to the shared image loader; no placeholder or fallback image
        // is set here.
        ImageLoader2.loadImage(context, imageUrls.get(position), ivh.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImagePreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rounded_image, parent, false));
    }


    private class ImagePreviewViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;

        public ImagePreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PictureBrowseActivity.class);
                    StringBuffer sb = new StringBuffer();
                    for (Object imgurl:imageUrls) {
                        sb.append(imgurl+",");
                    }
                    // Every URL gets a comma after it, so the last character is cut off. For
                    // ["a.jpg", "b.jpg"] the buffer holds "a.jpg,b.jpg," and the extra becomes
                    // "a.jpg,b.jpg".
                    intent.putExtra("IMGS", sb.toString().substring(0, sb.toString().length() - 1));
                    // getLayoutPosition is read at tap time, so the index matches the row as it is
                    // drawn now, not as it was first bound.
                    intent.putExtra("current_index", getLayoutPosition());
                    context.startActivity(intent);
                    ((SchoolPagerActivity) context).overridePendingTransition(R.anim.page_alpha_in, R.anim.page_alpha_out);
                }
            });
        }
    }

}
