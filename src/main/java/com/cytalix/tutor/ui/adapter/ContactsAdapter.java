/*
 * Feeds a ListView with contact rows. Each row shows an avatar, a combined name and a follow
 * button whose look depends on the contact's isFollowed string. getView reuses inflated rows
 * through a holder kept in the view's tag, and each bind attaches fresh ItemClickListeners that
 * carry the row's current position. No follow logic runs here: ItemClickListener reads the follow
 * state at tap time and passes the position to the FollowListener given at construction.
 */
package com.cytalix.tutor.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactBean;
import com.cytalix.tutor.widget.CommonUserImageView;

import java.util.List;

public class ContactsAdapter extends  BaseAdapter {

    private List<ContactBean> list;
    /**
     * Called on every tap without a null check, so it must be non-null whenever rows can be
     * clicked.
     */
    private FollowListener listener;

    public ContactsAdapter(List<ContactBean> list, FollowListener listener) {

        this.list = list;
        this.listener = listener;
    }

    public ContactBean getContact(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays the same only while the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once and stored in the tag, which lets later binds skip
        // findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_contacts, null);
            holder = new ContactViewHolder();
            holder.avatarView = (CommonUserImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.followView = (TextView) convertView.findViewById(R.id.tv_follow);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_root);

            convertView.setTag(holder);

        } else {

            holder = (ContactViewHolder) convertView.getTag();
        }

        ContactBean contact = list.get(position);
        holder.avatarView.setImageAndVip(contact.getPortrait(), contact.getTemporary());

        // The nickname comes first, then the name inside full-width parentheses. For example,
        // nickname "Kai" and name "Li Kai" give "Kai（Li Kai）".
        holder.nameView.setText(contact.getNickname() + "（" + contact.getName() + "）");

        // Only "0" and "1" are handled; any other value leaves the button's text, colour and
        // background as the row's last bind set them.
        if ("0".equals(contact.getIsFollowed())) {

            holder.followView.setText("+关注");
            holder.followView.setTextColor(Color.parseColor("#333333"));
            holder.followView.setBackgroundResource(R.drawable.bg_attention_cancel);

        } else if ("1".equals(contact.getIsFollowed())) {

            holder.followView.setText("已关注");
            holder.followView.setTextColor(Color.parseColor("#666666"));
            holder.followView.setBackgroundResource(R.drawable.bg_common_attentioned);
        }

        holder.followView.setOnClickListener(new ItemClickListener(position));
        holder.rootView.setOnClickListener(new ItemClickListener(position));

        return convertView;
    }

    private class ContactViewHolder {

        CommonUserImageView avatarView;
        TextView nameView;
        TextView followView;
        RelativeLayout rootView;
    }

    public interface FollowListener {

        void onFollow(int position);

        void onUnfollow(int position);

        void onRootClick(int position);
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tv_follow:

                    // The state is read at tap time, not bind time, so once the host flips
                    // isFollowed and the row is redrawn, the same button reports the opposite
                    // action.
                    ContactBean contact = list.get(position);

                    if ("0".equals(contact.getIsFollowed())) {

                        listener.onFollow(position);

                    } else if ("1".equals(contact.getIsFollowed())) {

                        listener.onUnfollow(position);
                    }
                    break;

                case R.id.rl_root:

                    listener.onRootClick(position);
                    break;
            }
        }
    }
}
