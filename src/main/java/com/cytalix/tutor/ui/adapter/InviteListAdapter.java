/*
 * A ListView adapter for invitation rows. Each row shows a poster or a default logo, a cost badge
 * only when the cost equals one specific text, the topic with a "#" in front, the description or a
 * fixed fallback line, the time and place, and a count plus stacked avatars of the invited users.
 * The constructor takes no Context; one is taken from the parent when a row view is first inflated
 * and is then used for image loading. Tapping a row calls the listener with the position the row
 * was bound at.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.widget.StackedImageView;
import com.brabevel.common.utils.ImageLoader2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class InviteListAdapter extends BaseAdapter{

    /**
     * Not passed in. It is assigned in getView when a new row is inflated and only used there
     * afterwards.
     */
    private Context context;
    private List<InviteItemBean> inviteList;
    private OnInviteClickListener listener;
    private LoginBean.DataBean.UserInfoBean user;

    /**
     * The stored user is not read by any method shown here.
     */
    public InviteListAdapter(List<InviteItemBean> list, OnInviteClickListener listener, LoginBean.DataBean.UserInfoBean user){
        this.inviteList = list;
        this.listener = listener;
        this.user = user;
    }

    /**
     * Swaps the list reference and redraws. The caller keeps ownership of the list that is passed
     * in.
     */
    public void setData(List<InviteItemBean> list){
        this.inviteList =  list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return inviteList.size();
    }

    @Override
    public Object getItem(int position) {
        return inviteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if(convertView == null){
            context = parent.getContext();
            // Inflating without a parent means the root's layout_ attributes from the XML are not
            // applied, and ListView supplies its own params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_list_item, null);
            holder = new InviteViewHolder();
            holder.costTv = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv = (EmojiconTextView) convertView.findViewById(R.id.tv_content);
            holder.liveTimeTv = (TextView) convertView.findViewById(R.id.tv_live_time);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            holder.rootLayout = convertView.findViewById(R.id.ll_root);
            holder.logoImg = (RoundedImageView) convertView.findViewById(R.id.iv_logo);
            holder.numberTv = (TextView) convertView.findViewById(R.id.tv_number);
            holder.avatarStack = (StackedImageView) convertView.findViewById(R.id.pl_avatar);
            holder.numberLayout = (LinearLayout) convertView.findViewById(R.id.ll_number);
            holder.numberDivider = convertView.findViewById(R.id.v_number);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind, capturing this call's final position so a
        // recycled row reports its current index. The listener must not be null, because it is
        // called without a check.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onInviteClick(position);
            }
        });

        InviteItemBean bean = inviteList.get(position);

        // A missing poster URL falls back to a bundled image, so a recycled row never keeps the
        // previous row's poster.
        if(!TextUtils.isEmpty(bean.getInviteImgUrl())){
            ImageLoader2.loadImage(context.getApplicationContext(), bean.getInviteImgUrl(), holder.logoImg);
        } else {
            ImageLoader2.loadImage(context.getApplicationContext(), R.mipmap.ic_realease_date, holder.logoImg);
        }

        // The badge shows only for an exact match with this literal and is hidden for every other
        // cost. A null cost also takes the hidden branch, because equals is called on the literal.
        if("我买单".equals(bean.getCost())){
            holder.costTv.setText(bean.getCost());
            holder.costTv.setVisibility(View.VISIBLE);
        } else {
            holder.costTv.setVisibility(View.GONE);
        }

        // A null topic shows up as "#null" because of the string concatenation.
        holder.titleTv.setText("#"+bean.getTopic());

        if(TextUtils.isEmpty(bean.getDescription())){
            holder.contentTv.setText("生活有更多的可能，人生因相识而精彩");
        } else {
            holder.contentTv.setText(bean.getDescription());
        }

        holder.liveTimeTv.setText(bean.getActivityStartTime());
        holder.addressTv.setText(bean.getActivityPlace());

        // A null invited-user list and an empty one both hide the count row. Only the non-null
        // branch also sets the avatar stack's visibility.
        if(bean.getInviteUserVoList() != null){

            // For example, three invited users show "3" and build an array of three avatar URLs in
            // list order.
            int size = bean.getInviteUserVoList().size();

            if(size > 0){
                holder.numberLayout.setVisibility(View.VISIBLE);
                holder.numberDivider.setVisibility(View.VISIBLE);
                // The count is written as text; leaving it as an int would make setText treat it
                // as a resource id.
                holder.numberTv.setText(String.valueOf(size));
            } else {
                holder.numberLayout.setVisibility(View.GONE);
                holder.numberDivider.setVisibility(View.GONE);
                holder.numberTv.setText(String.valueOf(0));
            }

            if(size > 0){
                // Holds one URL per invited user, in the same order as the list.
                String[] avatarUrls = new String[size];
                holder.avatarStack.setVisibility(View.VISIBLE);
                for(int i = 0; i < size; i++){
                    avatarUrls[i] = bean.getInviteUserVoList().get(i).getUserHeadImg();
                }

                holder.avatarStack.setImages(avatarUrls);
            } else {
                holder.avatarStack.setVisibility(View.GONE);
            }

        } else {
            holder.numberLayout.setVisibility(View.GONE);
            holder.numberDivider.setVisibility(View.GONE);
            holder.numberTv.setText(String.valueOf(0));
        }

        return convertView;
    }

    /**
     * Caches each row's views in the convertView tag, so getView can rebind recycled rows without
     * calling findViewById again.
     */
    public class InviteViewHolder{
        public TextView costTv;
        public TextView titleTv;
        public EmojiconTextView contentTv;
        public TextView liveTimeTv;
        public TextView addressTv;
        public StackedImageView avatarStack;
        public LinearLayout numberLayout;
        public View numberDivider;

        private View rootLayout;
        private RoundedImageView logoImg;
        private TextView numberTv;
    }

    /**
     * Receives the bound row position when a row's root layout is tapped.
     */
    public interface OnInviteClickListener{
        void onInviteClick(int position);
    }
}
