/*
 * Lets the user pick a study specialty from a server list filtered by a search box, or type a
 * custom one, and reports the choice over the default EventBus before closing. Typed text is
 * debounced and comes back through onResult. The search key, pull-to-refresh and the empty-list
 * tip each reset or keep the page counter and call loadProfessions, which posts the request.
 * readSuccess then fills the shared professions list that the adapter displays. Both the list-row
 * path and the custom-name dialog post an EVENT_CODE_SELECT_PROFESSION message carrying a
 * ProfessionBean and then finish.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.ProfessionBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.debounce.Debouncer;
import com.cytalix.tutor.ui.adapter.ProfessionAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.brabevel.common.basepage.BasePullToRecyclerViewActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择专业
 * 
 */
public class ProfessionActivity extends BasePullToRecyclerViewActivity implements Debouncer.Callback<String>, ProfessionAdapter.OnProfessionClickListener {

	private EditText searchInput;
	private ImageView clearButton;
	private ProfessionAdapter adapter;
	/**
	 * Handed to the adapter at creation and changed in place here, with notifyDataSetChanged after
	 * each change so the RecyclerView redraws.
	 */
	private List<ProfessionBean> professions = new ArrayList<>();
	/**
	 * Receives every text change through postDebounced; its callback is this activity's onResult.
	 */
	private Debouncer searchPresenter;
	private LinearLayout noDataTip;
	private TextView notFoundText;
	/**
	 * Bottom sheet for a custom specialty name, built once by initDialog in onCreate; the
	 * tv_not_found click relies on it being set.
	 */
	Dialog dialog;
	private EditText customInput;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_profession;
	}

	@Override
	protected void startLoadMore() {
		super.startLoadMore();
		// Requests the current search text at the current loadedPages value.
		loadProfessions(searchInput.getText().toString());
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	protected void startRefresh() {
		super.startRefresh();
		// Clearing first means the response lands in an empty list even when loadedPages is not 0,
		// since readSuccess only clears on page 0.
		professions.clear();
		adapter.notifyDataSetChanged();
		loadProfessions(searchInput.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_no_data_tip:
				// Tapping the no-data tip retries: hide it, empty the list, and restart from page
				// 0 with the current search text.
				noDataTip.setVisibility(View.GONE);
				professions.clear();
				adapter.notifyDataSetChanged();
				loadedPages = 0;
				loadProfessions(searchInput.getText().toString());

				break;
			case R.id.iv_clear:
				// Emptying the field fires the text watcher, so the debounced onResult hides this
				// button and reloads the unfiltered list.
				searchInput.setText("");
				break;
			case R.id.tv_not_found:
				// The isShowing check keeps repeated taps from showing the same dialog again.
				if (!dialog.isShowing()) dialog.show();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searchInput = (EditText) findViewById(R.id.et_search);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		clearButton.setOnClickListener(this);
		// The debouncer must exist before the text watcher below posts to it.
		searchPresenter = new Debouncer();
		searchPresenter.setCallback(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search action skips the debounce and queries at once from page 0;
				// returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchInput);
					loadedPages = 0;
					loadProfessions(searchInput.getText().toString());
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, including the clear from iv_clear, is posted here; the settled value
				// arrives in onResult.
				searchPresenter.postDebounced(s.toString());
			}
		});
		notFoundText = (TextView) findViewById(R.id.tv_not_found);
		notFoundText.setOnClickListener(this);

		noDataTip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
		noDataTip.setOnClickListener(this);
		adapter = new ProfessionAdapter(mContext, professions);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

		setTitle("选择专业");
		EventBus.getDefault().register(this);
		initDialog();
		// The first load has no filter, so loadProfessions asks for 30 rows.
		loadProfessions("");
	}

	/**
	 * A non-empty search adds specialtyName with size 500; an empty one asks for size 30. The page
	 * always comes from loadedPages. For example, "law" with loadedPages 0 sends
	 * specialtyName=law, size=500, page=0.
	 */
	private void loadProfessions(String searchAim) {
		CommonMap map = new CommonMap(this);
		if (!TextUtils.isEmpty(searchAim)){
			map.put("specialtyName", searchAim);
			map.put("size", "500");
		} else {
			map.put("size", "30");
		}

		map.put("page",String.valueOf(loadedPages));
		sendHttpPostRequest(ApiUrls.PROFESSION_LIST, map);
	}
	/**
	 * Builds the custom-entry sheet at full screen width with bottom gravity; an outside touch or
	 * the close icon dismisses it.
	 */
	private void initDialog(){
		dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_window_input_school, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DensityUtils.getScreenWidth(mContext);
		dialogWindow.setAttributes(lp);
		customInput = (EditText) inflate.findViewById(R.id.et_custom_input);
		((TextView) inflate.findViewById(R.id.tv_title)).setText("留学专业");
		customInput.setHint("请输入留学的专业名称");
		inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		inflate.findViewById(R.id.sb_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name only shows a toast and keeps the dialog open. Otherwise a bean
				// with an empty specialtyId and the typed name is posted like a list choice, and
				// the activity finishes.
				String name = customInput.getText().toString();
				if (TextUtils.isEmpty(name)){
					ToastUtils.show(mContext, "专业不能为空");
				}else {
					ProfessionBean bean = new ProfessionBean();
					bean.setSpecialtyId("");
					bean.setSpecialtyName(name);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_PROFESSION, "", bean));
					dialog.dismiss();
					finish();
				}
			}
		});
	}

	@Override
	public void onItemClick(final int position) {
		// The row is read at tap time, so a reload during the 200 ms delay cannot change it.
		final ProfessionBean selected = professions.get(position);
		// The selection event and finish run 200 ms after the tap, on a Handler bound to the
		// looper of the thread that handles the click.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_SELECT_PROFESSION, "", selected));
				finish();
			}
		}, 200L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void readError(String url, String error) {
		super.readError(url, error);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		// An empty body or unparsable JSON shows a retry toast. The event "0000" is handled as
		// success, and any other event shows the server message.
		if (StringUtils.isEmpty(result)) {
			ToastUtils.show(mContext, "专业信息拉去失败，请重试");
		} else {
			WBaseBean model = JSONHelper.getObject(result, WBaseBean.class);
			if (model == null) {
				ToastUtils.show(mContext, "专业信息拉去失败，请重试");
			} else {
				if ("0000".equals(model.getEvent())) {

					// Page 0 replaces the list; later pages append to it.
					if (loadedPages == 0){
						professions.clear();
					}

					List<ProfessionBean> tempList = JsonUtils.toListByKey("list", model.getData(), ProfessionBean.class);
					if (tempList != null && tempList.size() > 0){
						professions.addAll(tempList);
						adapter.notifyDataSetChanged();
						recyclerView.setVisibility(View.VISIBLE);
						noDataTip.setVisibility(View.GONE);
					}else {
						if (professions.size() == 0) {
							noDataTip.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					ToastUtils.show(mContext, model.getMessage());
				}
			}
		}
	}

	@Override
	public void onResult(String s) {
		// Runs with the settled search text. The clear button shows only when there is text, and
		// every new query restarts at page 0.
		if (TextUtils.isEmpty(s)){
			clearButton.setVisibility(View.GONE);
		}else {
			clearButton.setVisibility(View.VISIBLE);
		}
		loadedPages = 0;
		loadProfessions(s);
	}
}
