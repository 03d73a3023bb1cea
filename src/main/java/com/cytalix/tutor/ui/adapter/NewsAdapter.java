/*
 * Feeds a BaseAdapter list from news items, each row showing a cover image, a title and a date.
 * getView reuses convertView and keeps the three child views in a holder stored as the row's tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.NewsBean.NewsData.NewsGroup.NewsItem;
import com.brabevel.common.utils.ImageLoader2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<NewsItem> newsList;
	private Context context;

	public NewsAdapter(Context context, List<NewsItem> newsList) {
		this.context=context;
		this.newsList = newsList;
	}


	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItemViewHolder holder=null;
		NewsItem item = newsList.get(position);
		// A null convertView means a fresh row is inflated and its holder cached in the tag. A
		// reused row takes its holder back from the tag.
		if(convertView==null){
			holder = new NewsItemViewHolder();
			convertView=  LayoutInflater.from(context).inflate(R.layout.item_news_all_sigle, parent, false);
			holder.imageView=(ImageView) convertView.findViewById(R.id.img);
			holder.titleView=(EmojiconTextView) convertView.findViewById(R.id.tv);
			holder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
			convertView.setTag(holder);
		}else {
			holder = (NewsItemViewHolder) convertView.getTag();
		}
		// All three fields are set on every call, because a reused row still holds the previous
		// item's image and text until they are replaced.
		ImageLoader2.loadImage(context, item.getCoverUrl(), holder.imageView);
		holder.titleView.setText(item.getTitle());
		holder.dateView.setText(item.getDate());
		return convertView;
	}

	private class NewsItemViewHolder {
		private ImageView imageView;
		private EmojiconTextView titleView;
		private TextView dateView;
	}
}
