/*
 * Lets the user pick an industry from a two-level list of categories and their options, and
 * returns the pick to the caller. onCreate sends the list request, and readSuccess fills mainItems
 * and subItems from the parsed response. It also starts a background search for the earlier choice
 * passed in as "lastName". A match goes to IndustryMessageHandler, which marks that category and
 * option in both adapters on the UI thread. Clicking a category swaps subItems for its options,
 * and clicking an option returns "category option" as "newName" and finishes.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.IndustryBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IndustrySelectedActivity extends BaseActivity {
	private RecyclerView mainRecyclerView;
	private RecyclerView subRecyclerView;
	private MainIndustryAdapter mainAdapter;
	private SubIndustryAdapter subAdapter;
	/**
	 * Categories from the last successful response, read by the main adapter, the search thread
	 * and the click listeners.
	 */
	private List<IndustryBean.IndustryData.IndustryCategory> mainItems
			= new ArrayList<IndustryBean.IndustryData.IndustryCategory>();
	/**
	 * Options of the currently selected category, refilled whenever the main selection changes or
	 * the selected main row is rebound.
	 */
	private List<IndustryBean.IndustryData.IndustryCategory.IndustryOption> subItems
			= new ArrayList<IndustryBean.IndustryData.IndustryCategory.IndustryOption>();
	private Context context;
	private TextView errorView;
	/**
	 * Earlier choice in "category option" form, split on a single space to locate its position.
	 */
	private String lastName;
	/**
	 * Carries the search result from the background thread back to the thread that created it.
	 */
	private IndustryMessageHandler handler;

	/**
	 * Makes the tappable error view visible, falling back to the generic retry text when msg is
	 * null or empty.
	 */
	private void showError(String msg) {
		errorView.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmpty(msg)) {
			errorView.setText(msg);
		} else {
			errorView.setText("加载失败，点击此处重新加载");
		}
	}

	@Override
	protected boolean isShowLoadingDialog() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_list);
		// Built in onCreate, so the handler is bound to the main thread's looper and handleMessage
		// runs there.
		handler = new IndustryMessageHandler(this);
		lastName = this.getIntent().getStringExtra("lastName");
		//接收上个页面传递过来的行业名称
		context = this;
		errorView = (TextView) findViewById(R.id.error_tv);
		mainRecyclerView = (RecyclerView) findViewById(R.id.rv_1);
		subRecyclerView = (RecyclerView) findViewById(R.id.rv_2);
		mainRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		subRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		this.setTitle("行业选择");
		mainAdapter = new MainIndustryAdapter();
		subAdapter = new SubIndustryAdapter();
		mainRecyclerView.setAdapter(mainAdapter);
		subRecyclerView.setAdapter(subAdapter);
		// First load; tapping the error view repeats the same request.
		sendHttpPostRequest(ApiUrls.INDUSTRY_LIST_URL, new CommonMap(this));
		//跳网络请求拿数据
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hidden before retrying so a stale message does not stay on screen while loading.
				errorView.setVisibility(View.GONE);
				sendHttpPostRequest(ApiUrls.INDUSTRY_LIST_URL, new CommonMap(context));
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued search results so handleMessage does not touch the adapters after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void readError(String msg, String url) {
		super.readError(msg, url);
		// The message passed in is not shown; a fixed network prompt replaces it.
		showError("网络不给力，点击此处刷新");
	}

	@Override
	protected void readSuccess(String data, String url) {
		super.readSuccess(data, url);
		// Clears any earlier error before the new data is examined.
		if (errorView.isShown()) {errorView.setVisibility(View.GONE);}
		if (StringUtils.isEmpty(data)) {
			showError("加载失败，点击此处重新加载");
		} else {
			IndustryBean industryBean = JSONHelper.getObject(data, IndustryBean.class);
			if (industryBean == null) {
				showError("加载失败，点击此处重新加载");
			} else {
				// Event "0000" is treated as success; any other code shows the server message
				// followed by a retry prompt.
				if (industryBean.getEvent().equals("0000")) {
					mainItems.clear();
					subItems.clear();
					mainItems.addAll(industryBean.getData().getList());
					mainAdapter.notifyDataSetChanged();
					// The sub list starts with the first category's options, matching the main
					// adapter's default selectedIndex of 0.
					subItems.addAll(industryBean.getData().getList().get(0).getList());
					subAdapter.notifyDataSetChanged();
					//此处开启一个新线程，进行选中位置的索引操作
					//可以理解为需要设置高亮和选中的位置
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Example: "A B" gives ["A","B"], and only an option named B inside a
							// category named A matches; values with fewer than two parts skip the
							// search, so nothing is marked.
							String result[] = lastName.split(" ");
							if (result.length >= 2) {
								outside:
								for (int i = 0; i < mainItems.size(); i++) {
									for (int j = 0; j < mainItems.get(i)
											.getList().size(); j++) {
										if (result[1].equals(mainItems.get(i).
												getList().get(j).getName())
												&& result[0].equals(mainItems.get(i)
												.getName())) {
											//将找到的位置用handle发送出去，并供外界调用这个数据好刷新
											Message msg = new Message();
											// arg1 carries the category index and arg2 the option
											// index within that category.
											msg.arg1 = i;
											msg.arg2 = j;
											handler.sendMessage(msg);
											// Leaves both loops at the first match, so only one
											// message is sent.
											break outside;
										}
									}
								}
							}
						}
					}).start();
				} else {
					showError(industryBean.getMessage() + "，点击此处重新加载");
				}
			}
		}
	}

	/**
	 * Left-hand category list; its selectedIndex decides which options fill subItems.
	 */
	private class MainIndustryAdapter extends RecyclerView.Adapter {
		/**
		 * Category where the earlier choice was found; -5 matches no position, so the option tick
		 * stays hidden until a match arrives.
		 */
		private int highlightIndex = -5;
		/**
		 * Defaults to 0, so the first category starts selected.
		 */
		private int selectedIndex;

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setHighlightIndex(int highlightIndex) {
			this.highlightIndex = highlightIndex;
		}

		public int getHighlightIndex() {
			return highlightIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getItemCount() {
			return mainItems.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MainViewHolder mainViewHolder = (MainViewHolder) holder;
			IndustryBean.IndustryData.IndustryCategory category = mainItems.get(position);
			mainViewHolder.nameView.setText(category.getName() + "");
			mainViewHolder.abbView.setText(category.getTag() + "");
			mainViewHolder.selectView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
			if (position == selectedIndex) {
				mainViewHolder.rootView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// Rebinding the selected row reloads subItems from it, so any refresh of the main
				// list keeps the option list in step.
				subItems.clear();
				subItems.addAll(mainItems.get(selectedIndex).getList());
				subAdapter.notifyDataSetChanged();
			} else {
				mainViewHolder.rootView.setBackgroundColor(Color.parseColor("#F7F7F7"));
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MainViewHolder(LayoutInflater.from(context).inflate(R.layout.item_industry_main, parent, false));
		}

		private class MainViewHolder extends RecyclerView.ViewHolder {
			private LinearLayout rootView;
			private View selectView;
			private TextView abbView;
			private TextView nameView;

			public MainViewHolder(View itemView) {
				super(itemView);
				rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
				selectView = itemView.findViewById(R.id.select_view);
				abbView = (TextView) itemView.findViewById(R.id.abb_tv);
				nameView = (TextView) itemView.findViewById(R.id.name_tv);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = getAdapterPosition();
						// Clicks that arrive while the item has no adapter position, such as
						// during a layout change, are ignored.
						if (position == RecyclerView.NO_POSITION) {
							return;
						}
						selectedIndex = position;
						mainAdapter.notifyDataSetChanged();
						subItems.clear();
						subItems.addAll(mainItems.get(selectedIndex).getList());
						subAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private class SubIndustryAdapter extends RecyclerView.Adapter {
		/**
		 * -5 matches no position, so no option is ticked at first.
		 */
		private int selectedIndex = -5;

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			subAdapter.notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return subItems.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
			detailViewHolder.nameView.setText(subItems.get(position).getName());
			// The tick shows only for the chosen option while the main list is on the highlighted
			// category; with highlight 2, choosing option 1 under category 3 shows no tick.
			detailViewHolder.imageView.setVisibility(selectedIndex == position
					&& mainAdapter.getSelectedIndex()
					== mainAdapter.getHighlightIndex() ? View.VISIBLE : View.GONE);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_industry_detail, parent, false));
		}

		private class DetailViewHolder extends RecyclerView.ViewHolder {
			private TextView nameView;
			private ImageView imageView;

			public DetailViewHolder(View itemView) {
				super(itemView);
				nameView = (TextView) itemView.findViewById(R.id.name_tv);
				imageView = (ImageView) itemView.findViewById(R.id.img);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = getAdapterPosition();
						if (position == RecyclerView.NO_POSITION) {
							return;
						}
						selectedIndex = position;
						subAdapter.notifyDataSetChanged();
						// After 500 ms, joins the selected category and option names with a space
						// (the format the search splits) and returns it with RESULT_OK.
						nameView.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("newName", mainItems.get(mainAdapter.getSelectedIndex()).getName()
										+ " " + subItems.get(selectedIndex).getName());
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							}
						}, 500);
					}
				});
			}
		}
	}

	/**
	 * Receives the (category, option) indices found by the search thread.
	 */
	private class IndustryMessageHandler extends Handler {
		private WeakReference<IndustrySelectedActivity> activityRef;

		public IndustryMessageHandler(IndustrySelectedActivity activity) {
			activityRef = new WeakReference<IndustrySelectedActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// Selected and highlight are set to the same category so the sub adapter's tick
				// condition can hold.
				mainAdapter.setSelectedIndex(msg.arg1);
				mainAdapter.setHighlightIndex(msg.arg1);
				subItems.clear();
				subItems.addAll(mainItems.get(msg.arg1).getList());
				// Notifies at once; the delayed notify below refreshes both lists again after 500
				// ms.
				subAdapter.setSelectedIndex(msg.arg2);
				mainRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mainAdapter.notifyDataSetChanged();
						subAdapter.notifyDataSetChanged();
					}
				}, 500);
			}
		}
	}
}
