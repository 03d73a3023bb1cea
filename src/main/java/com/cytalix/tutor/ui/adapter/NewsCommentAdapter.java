/*
 * Binds top-level comments to RecyclerView rows, each with a like toggle, a nested reply list
 * capped at three shown, a "more replies" link and deletion of the user's own comments and
 * replies. Taps on the reply button and on other users' replies go to OnCommentActionListener as a
 * CommentClickEvent; the more link goes to OnMoreClickListener with the row position. Likes and
 * deletions post through HttpUtils and change the shared lists in place only after the response
 * event equals "0000". Both delete paths open the same confirmation dialog through
 * showDeleteDialog, whose latest instance is kept in the dialog field for dismissal.
 */
package com.cytalix.tutor.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.NewsCommentListBean.NewsCommentListData.NewsCommentItem;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommentListView;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class NewsCommentAdapter extends RecyclerView.Adapter {
	private List<NewsCommentItem> comments;
	private Context context;
	/**
	 * Replaced by each showDeleteDialog call; delete handlers dismiss whichever dialog was stored
	 * last.
	 */
	private Dialog dialog;
	private OnCommentActionListener commentListener;
	private OnMoreClickListener moreListener;
	public NewsCommentAdapter(Context context, List<NewsCommentItem> comments) {
		this.context=context;
		this.comments = comments;
	}

	/**
	 * Builds a centered dialog that closes on outside touch and is 80% of screen width; for
	 * example, 1080 px gives 864 after the int cast. Cancel only dismisses it. The delete button
	 * gets a listener only when one is passed.
	 */
	private void showDeleteDialog(View.OnClickListener deleteListener) {
        dialog = new Dialog(context, R.style.common_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(lp);

        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(deleteListener != null){
            dialogView.findViewById(R.id.delete_tv).setOnClickListener(deleteListener);
        }
        dialog.show();
    }
	public interface OnCommentActionListener{
		void onCommentClick(CommentClickEvent clickEvent);
	}
	public void setCommentListener(OnCommentActionListener commentListener) {
		this.commentListener = commentListener;
	}
	public interface OnMoreClickListener{
		void onMoreClick(int position);
	}
	public void setMoreListener(OnMoreClickListener listener) {
		this.moreListener = listener;
	}
	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final NewsCommentItem item = comments.get(position);
		final NewsCommentViewHolder commentViewHolder=(NewsCommentViewHolder) holder;
		commentViewHolder.portraitView.setImageAndVipLink(item.getPortrait(), item.getTemporary(),comments.get(position).getUserId());
		commentViewHolder.nameView.setText("" + item.getNickName());
		commentViewHolder.contentView.setText(item.getContent());
		commentViewHolder.dateView.setText(TimeUtils.formatTime("" + item.getTime()));
		commentViewHolder.commentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reply-button tap sends only the comment id and the row position; unlike a
				// reply-item tap, it leaves the clickCommentItem flag unset.
				CommentClickEvent clickEvent = new CommentClickEvent();
                CommentBean commentBean = new CommentBean();
                commentBean.setValue();
                commentBean.setCommentId(item.getId());
                clickEvent.setCommentBean(commentBean);
                clickEvent.setClickItemPosition(position);
                if(commentListener != null ){
                    commentListener.onCommentClick(clickEvent);
                }
			}
		});
		
		// A favors value of 1 shows the highlighted heart; any other value shows the normal one.
		// The bounds are set because setCompoundDrawables uses them.
		if(item.getFavors()==1){
			Drawable drawable = ContextCompat.getDrawable(this.context, R.mipmap.ic_heart_hl_32);
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			commentViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
		}else {
			Drawable drawable = ContextCompat.getDrawable(this.context, R.mipmap.ic_heart_normal_32);
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			commentViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
		}
		// A count of 0 shows no text; for example, 12 shows "12".
		commentViewHolder.praiseView.setText(item.getFavorsCount()==0? "" : "" + item.getFavorsCount());
		commentViewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonMap map = new CommonMap(context);
				map.put("commentsId",""+item.getId());
				// The operation sent is "1" while the comment is liked and "0" otherwise, based on
				// the state before the toggle.
				if(item.getFavors() ==1){
					map.put("operation","1");
				}else {
					map.put("operation","0");
				}
                HttpUtils.postRequest(context, ApiUrls.COMMENT_FAVOR, map, new StringCallback(){

					@Override
					public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
						if(!StringUtils.isEmpty(result)){
							CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
							// A null bean or any event other than "0000" leaves the like state as
							// it was.
							if(confirmBean != null && confirmBean.getEvent().equals("0000")){
								// True only if the holder is still bound and the item's index in
								// the list equals the holder's position, so a holder recycled for
								// another comment is not redrawn.
								final boolean shown = commentViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
										&& comments.indexOf(item) == commentViewHolder.getAdapterPosition();
								if(item.getFavors() ==1){
									item.setFavors(0);
									item.setFavorsCount(item.getFavorsCount()-1);
									// The model flip happens either way; when the row is no longer
									// shown, the next bind draws the new state from it.
									if(!shown) return;
									commentViewHolder.praiseView.setText(item.getFavorsCount()==0? "" : "" + item.getFavorsCount());
									Drawable drawable = ContextCompat.getDrawable(NewsCommentAdapter.this.context, R.mipmap.ic_heart_normal_32);
									drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
									commentViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
								}else {
									item.setFavors(1);
									item.setFavorsCount(item.getFavorsCount()+1);
									if(!shown) return;
									commentViewHolder.praiseView.setText(item.getFavorsCount()==0? "" : "" + item.getFavorsCount());
									Drawable drawable = ContextCompat.getDrawable(NewsCommentAdapter.this.context, R.mipmap.ic_heart_hl_32);
									drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
									commentViewHolder.praiseView.setCompoundDrawables(drawable, null, null, null);
								}
							}
						}

					}
				});
			}
		});
		
		//设置回复列表信息
		commentViewHolder.commentList.setLimiteShow(3);
		// The reply list is handed over before the visibility checks, and the display limit of 3
		// is set just before this.
		commentViewHolder.commentList.setDatas(item.getReplyList());
		// A null or empty reply list hides the whole reply section, including the more link.
		if(item.getReplyList()==null){
			commentViewHolder.commentLayout.setVisibility(View.GONE);
		}else{
			commentViewHolder.commentLayout.setVisibility(item.getReplyList().size()==0? View.GONE : View.VISIBLE);

			// The more link depends on the server's reply count, not the list size. A count of 5
			// shows "共5条回复>", while 3 or fewer hides it.
			if(item.getCommentsCount() <= 3){
				commentViewHolder.moreView.setVisibility(View.GONE);
			}else{
				commentViewHolder.moreView.setVisibility(View.VISIBLE);
				commentViewHolder.moreView.setText("共" + item.getCommentsCount() + "条回复>");
				commentViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The more listener is reached only when redirectByLoginState returns
						// false.
						if(!com.cytalix.tutor.utils.UserSession.redirectByLoginState(context) ){
							if(moreListener != null){
		            			moreListener.onMoreClick(position);
		            		}
						}
					}
				});
			}
		}
		// The listener shares this item's reply list, so deleting a reply through it removes it
		// from the item itself.
		commentViewHolder.commentList.setOnItemClickListener(new CommentItemClickListener(item.getReplyList(), position));
		
		//删除评论
		commentViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the author of a comment gets the delete dialog; taps by anyone else on the
				// row do nothing.
				if(item.getUserId().equals(UserSession.getUserId(context))){
					showDeleteDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonMap map = new CommonMap(context);
							map.put("commentsId", item.getId());
							HttpUtils.postRequest(context, ApiUrls.COMMENT_DELETE, map, new StringCallback(){

								@Override
								public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
									if(!StringUtils.isEmpty(result)){
										CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
										if(confirmBean != null && confirmBean.getEvent().equals("0000")){
											// Removing by object rather than by index still finds
											// the comment if positions have shifted since binding;
											// notifyDataSetChanged then rebinds every row.
											comments.remove(item);
											notifyDataSetChanged();
										}
									}
								}
							});
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the response.
                            dialog.dismiss();
						}
					});
                }
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NewsCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_comments,parent,false));
	}

	/**
	 * Handles taps inside one row's nested reply list, using that row's reply list and its
	 * bind-time position.
	 */
	private class CommentItemClickListener implements CommentListView.ItemClickListener {
		private List<CommentBean> replies;
		private int position;

		public CommentItemClickListener(List<CommentBean> replies, int position) {
			this.replies = replies;
			this.position = position;
		}
		
		@Override
		public void onItemClick(final int index) {
			// The index counts within the same list that was passed to the CommentListView at bind
			// time.
			final CommentBean comment = replies.get(index);
			if(comment.getUserId().equals(UserSession.getUserId(context))){
				// The owning comment is looked up when the tap happens, before the dialog opens,
				// using the stored bind-time position.
				final NewsCommentItem owner = comments.get(position);
				showDeleteDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonMap map = new CommonMap(context);
						map.put("commentsId", comment.getCommentId());
						HttpUtils.postRequest(context, ApiUrls.COMMENT_DELETE, map, new StringCallback(){

							@Override
							public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
								if(!StringUtils.isEmpty(result)){
									CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
									if(confirmBean != null && confirmBean.getEvent().equals("0000")){
										// On an accepted response, the reply leaves the shared
										// list and the owner's count drops by one. For example, 4
										// becomes 3, which hides the more link after the rebind.
										replies.remove(comment);
										owner.setCommentsCount(owner.getCommentsCount() - 1);
										notifyDataSetChanged();
									}
								}
							}
						});
                        dialog.dismiss();
                    }
				});
            }else {
            	// A reply by another user is reported with both positions, the reply bean and the
            	// flag marking a reply-item tap.
            	CommentClickEvent clickEvent = new CommentClickEvent();
                clickEvent.setClickItemPosition(position);
                clickEvent.setClickCommentPosition(index);
                clickEvent.setCommentBean(comment);
                clickEvent.setClickCommentItem(true);
                if (commentListener != null) {
                	commentListener.onCommentClick(clickEvent);
                }
            }
        }
	}
	private class NewsCommentViewHolder extends RecyclerView.ViewHolder{
		private CommonUserImageView portraitView;
		private TextView nameView;
		private EmojiconTextView contentView;
		private TextView dateView;
		private TextView commentView;
		private TextView praiseView;
		private TextView moreView;
		private CommentListView commentList;
		private LinearLayout commentLayout;
		private RelativeLayout rootView;
		public NewsCommentViewHolder(View itemView) {
			super(itemView);
			// The root view receives the whole-row tap that offers deleting the user's own
			// comment.
			rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
			portraitView = (CommonUserImageView) itemView.findViewById(R.id.img);
			nameView = (TextView) itemView.findViewById(R.id.name_tv);
			contentView = (EmojiconTextView)itemView.findViewById(R.id.content_tv);
			dateView = (TextView)itemView.findViewById(R.id.date_tv);
			commentView = (TextView) itemView.findViewById(R.id.comment_tv);
			praiseView = (TextView) itemView.findViewById(R.id.praise_tv);
			moreView = (TextView) itemView.findViewById(R.id.more_tv);
			commentList = (CommentListView) itemView.findViewById(R.id.comment_list);
			commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
		}
	}
}
