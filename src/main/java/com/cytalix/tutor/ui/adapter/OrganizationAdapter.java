/*
 * Binds organization items to RecyclerView rows showing a portrait, a name and a description. Each
 * holder sets its row click listener once at creation and reads the item at tap time through
 * getAdapterPosition. The tap starts OrganizationPagerActivity with the organization id in the
 * "USER_ID" extra.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.OrganizationListBean.OrganizationListData.OrganizationItem;
import com.cytalix.tutor.ui.activity.OrganizationPagerActivity;
import com.brabevel.common.utils.ImageLoader2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class OrganizationAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<OrganizationItem> organizations;
	public OrganizationAdapter(Context context, List<OrganizationItem> organizations) {
		this.context=context;
		this.organizations = organizations;
	}

	@Override
	public int getItemCount() {
		return organizations.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		OrganizationViewHolder viewHolder=(OrganizationViewHolder)holder;
		OrganizationItem item = organizations.get(position);
		// The portrait is loaded into the image view on every bind, so a reused row's previous
		// image gets replaced.
		ImageLoader2.loadPortrait(context, item.getPortail(), viewHolder.imageView);
		// Concatenating with "" means setText always receives a String, even when the name or
		// description is null.
		viewHolder.titleView.setText(""+item.getOrgName());
		viewHolder.contentView.setText(""+item.getOrgDesc());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OrganizationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_organization,parent,false));
	}

	class OrganizationViewHolder extends RecyclerView.ViewHolder{
		/**
		 * Inside this holder, this name refers to the child looked up by item_view, hiding the
		 * base class's itemView field for the whole row.
		 */
		private RelativeLayout itemView;
		private EmojiconTextView titleView;
		private EmojiconTextView contentView;
		private ImageView imageView;
		public OrganizationViewHolder(View v) {
			super(v);
			itemView = (RelativeLayout) v.findViewById(R.id.item_view);
			titleView = (EmojiconTextView) v.findViewById(R.id.title_tv);
			contentView = (EmojiconTextView) v.findViewById(R.id.content_tv);
			imageView = (ImageView) v.findViewById(R.id.img);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OrganizationPagerActivity.class);
					int position = getAdapterPosition();
					// During a pending layout change the position is NO_POSITION; the intent is
					// then dropped and no screen starts.
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					// The organization id travels under the "USER_ID" key, which the opened
					// activity reads.
					intent.putExtra("USER_ID", organizations.get(position).getOrgId());
					context.startActivity(intent);
				}
			});
		}
	}
}
