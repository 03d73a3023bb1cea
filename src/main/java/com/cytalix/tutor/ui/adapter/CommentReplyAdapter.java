/*
 * Binds a list of reply items to RecyclerView rows, each showing the author's portrait, nickname,
 * formatted time, the reply text and a like toggle. When a reply has a target user, the text is
 * prefixed with a tappable @nickname link that opens that user's profile screen. Tapping the like
 * view posts to the comment-favor endpoint; only after an accepted response are the item's flag
 * and count flipped. The row is redrawn only if it still shows that item, which is checked through
 * the view tag set during binding. Row taps go to the optional OnReplyClickListener with the row's
 * position at tap time.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.NewsCommentReplyBean.NewsCommentReplyData.NewsCommentReplyItem;
import com.cytalix.tutor.text.ClickMovementMethod;
import com.cytalix.tutor.text.ColorClickableSpan;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class CommentReplyAdapter extends RecyclerView.Adapter {
	/**
	 * Stored as passed, without a copy, so getItemCount and binding always read the caller's
	 * current list; changes show only after the caller notifies the adapter.
	 */
	private List<NewsCommentReplyItem> replies;
	private Context context;
	/**
	 * Optional; while null, row taps are ignored.
	 */
	private OnReplyClickListener replyListener;
	public CommentReplyAdapter(Context context,List<NewsCommentReplyItem> replies) {
		this.replies = replies;
		this.context=context;
	}
	/**
	 * Called with the row's current adapter position when a reply row is tapped. Nothing is called
	 * while no listener is set.
	 */
	public interface OnReplyClickListener{
		void onReplyClick(int position);
	}
	public void setReplyListener(OnReplyClickListener replyListener){
		this.replyListener=replyListener;
	}
	
	@Override
	public int getItemCount() {
		return replies.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates ReplyViewHolder.
		final ReplyViewHolder replyViewHolder=(ReplyViewHolder)holder;
		final NewsCommentReplyItem item = replies.get(position);
		replyViewHolder.portraitView.setImageAndVipLink(item.getPortrait(), item.getTemporary(), replies.get(position).getUserId());
		// Concatenating with "" means setText always receives a String, even when the nickname is
		// null.
		replyViewHolder.nameView.setText(""+item.getNickName());
		
		replyViewHolder.dateView.setText(TimeUtils.formatTime(""+item.getTime()));
		// A new movement method is made on every bind, and both colors passed are the same.
		ClickMovementMethod movementMethod=new ClickMovementMethod(Color.parseColor("#4790cc"), Color.parseColor("#4790cc"));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Only a non-empty target id adds the "回复" prefix and the @nickname link. For example,
		// target "Ann" with content "hi" gives "回复@Ann  hi", while no target gives "  hi".
		if(!TextUtils.isEmpty(item.getTargetId())){
			builder.append("回复");
			builder.append(createUserLink(item.getTargetNickName(), item.getTargetId()));
		}
		builder.append("  "+item.getContent());
		replyViewHolder.contentView.setText(builder);
		// Without this movement method, the clickable span in the text would not react to taps.
		replyViewHolder.contentView.setMovementMethod(movementMethod);
		// A favors value of exactly 1 shows the highlighted heart; any other value shows the
		// normal heart.
		if(item.getFavors()==1){
			Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_heart_hl_32);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
			// its minimum size first.
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			replyViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
		}else {
			Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_heart_normal_32);
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			replyViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
		}
		// A count of 0 shows no number: 0 gives "", and 7 gives "7".
		replyViewHolder.praiseView.setText(item.getFavorsCount()==0? "" : "" + item.getFavorsCount());
		// The tag marks which item this view currently shows, so the network callback can tell
		// whether the row has since been rebound to another reply.
		replyViewHolder.praiseView.setTag(item);
		replyViewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The operation sent reflects the state at tap time: "1" while liked and "0"
				// otherwise. The local flip waits for the response.
				CommonMap map = new CommonMap(context);
				map.put("commentsId",""+item.getId());
				if(item.getFavors() ==1){
					map.put("operation","1");
				}else {
					map.put("operation","0");
				}
				HttpUtils.postRequest(context, ApiUrls.COMMENT_FAVOR, map, new StringCallback(){

					@Override
					public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
						// An empty result leaves both the model and the view unchanged.
						if(!StringUtils.isEmpty(result)){
							CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
							// Only an event equal to "0000" applies the toggle; any other event
							// leaves the state as it was.
							if(confirmBean.getEvent().equals("0000")){
								// The model is always updated, and the view too while the row still
								// shows this reply, so a later rebind shows the same state. For
								// example, a liked reply with 5 likes becomes unliked with 4.
								boolean stillBound = replyViewHolder.praiseView.getTag() == item;
								if(item.getFavors() ==1){
									item.setFavors(0);
									item.setFavorsCount(item.getFavorsCount()-1);
									if(stillBound){
									replyViewHolder.praiseView.setText(item.getFavorsCount()==0? "" : "" + item.getFavorsCount());
									Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_heart_normal_32);
									drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
									replyViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
									}

								}else {
									item.setFavors(1);
									item.setFavorsCount(item.getFavorsCount()+1);
									if(stillBound){
									replyViewHolder.praiseView.setText(item.getFavorsCount()==0? "" : "" + item.getFavorsCount());
									Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_heart_hl_32);
									drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
									replyViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
									}
								}
							}
						}
					}
				});
			}
		});

	}
	
	/**
	 * Returns "@" plus the nickname, with the whole text wrapped in a clickable span. Tapping it
	 * starts UserCenterPagerActivity with the captured userId in the "other_user_id" extra.
	 */
	private SpannableString createUserLink(String nickname, final String userId){
		SpannableString span = new SpannableString("@" + nickname);
		ColorClickableSpan colorClickSpan = new ColorClickableSpan(Color.parseColor("#4790cc")) {
            @Override
            public void onClick(View widget) {
            	Intent intent = new Intent(context, UserCenterPagerActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putString("other_user_id", userId);
            	intent.putExtras(bundle);
            	context.startActivity(intent);
            }
        };
        // The span is exclusive at both ends, so text appended after it, such as the reply
        // content, does not become part of the link.
        span.setSpan(colorClickSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated against the parent for its layout params but not attached, because
		// RecyclerView attaches rows itself.
		return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_reply,parent,false));
	}

	class ReplyViewHolder extends RecyclerView.ViewHolder{
		private CommonUserImageView portraitView;
		private TextView nameView;
		private TextView dateView;
		private EmojiconTextView contentView;
		private TextView praiseView;

		public ReplyViewHolder(View itemView) {
			super(itemView);
			portraitView = (CommonUserImageView)itemView.findViewById(R.id.img);
			nameView = (TextView)itemView.findViewById(R.id.name_tv);
			dateView = (TextView)itemView.findViewById(R.id.date_tv);
			contentView = (EmojiconTextView)itemView.findViewById(R.id.content_tv);
			praiseView = (TextView)itemView.findViewById(R.id.praise_tv);
			// The listener is set once per holder rather than on every bind, so it reads the
			// position when tapped.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While a layout change is pending, the position is NO_POSITION and the tap is
					// dropped. Otherwise the listener gets the current index even after inserts or
					// removals.
					int position = getAdapterPosition();
					if(replyListener != null && position != RecyclerView.NO_POSITION){
						replyListener.onReplyClick(position);
					}
				}
			});
		}
	}
}
