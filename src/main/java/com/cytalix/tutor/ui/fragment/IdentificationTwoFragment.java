/*
 * Submits a certificate-number identification with type "1". Three text fields are joined into one
 * formatted number, and the submit starts when the host posts a submit event carrying an
 * EducationBean. A successful submit chains into a user-info fetch, saves the result to the
 * session, broadcasts a refresh, opens the tip screen and finishes the host activity.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.BaseBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.dto.EducationBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.ui.activity.IdentificationTipActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.AppContextHelper;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdentificationTwoFragment extends BaseFragment {

	private View rootView;
	private EditText countryInput;
	private EditText yearInput;
	private EditText numberInput;

	public static IdentificationTwoFragment newInstance() {
		return new IdentificationTwoFragment();
	}

	/**
	 * Checks run in order and stop at the first empty value; all three number parts share one
	 * "incomplete" message.
	 */
	private void submitInfo(EducationBean educationBean) {
		if (TextUtils.isEmpty(educationBean.getName())) {
			ToastUtils.show(context, "姓名不能为空");
			return;
		}

		if (TextUtils.isEmpty(educationBean.getStartTime())
				&& TextUtils.isEmpty(educationBean.getEndTime())) {
			ToastUtils.show(context, "留学时段不能为空");
			return;
		}

		String country = countryInput.getText().toString();
		if (TextUtils.isEmpty(country)) {
			ToastUtils.show(context, "认证书编号不完整，请补充完整");
			return;
		}

		String year = yearInput.getText().toString();
		if (TextUtils.isEmpty(year)) {
			ToastUtils.show(context, "认证书编号不完整，请补充完整");
			return;
		}

		String number = numberInput.getText().toString();
		if (TextUtils.isEmpty(number)) {
			ToastUtils.show(context, "认证书编号不完整，请补充完整");
			return;
		}

		// Worked example: country "A", year "2020" and number "123" give the fixed prefix, then
		// A[2020]123, then the fixed suffix.
		String ISECNumber = "教留服认" + country + "[" + year + "]" + number + "号";
		CommonMap params = new CommonMap(getActivity());
		params.put("ISECNumber", ISECNumber);
		params.put("name", educationBean.getName());
		params.put("startTime", educationBean.getStartTime());
		params.put("endTime", educationBean.getEndTime());
		params.put("type", "1");
		sendHttpPostRequest(ApiUrls.IDENTIFICATION_SUBMIT, params);
	}

	/**
	 * Reacts only to the auto-submit code; main-thread delivery lets it read the inputs directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage eventMessage) {
		if (EventMessage.EVENT_CODE_SUBMIT_AUTO == eventMessage.getCode()) {
            EducationBean educationBean = (EducationBean) eventMessage.getData();
            submitInfo(educationBean);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_identification_two, container, false);
		// Paired with the unregister in onDestroyView so events arrive only while the view exists.
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ParamsUtils.getBaseParams();
		UserSession.getUserInfo(AppContextHelper.getContext());
		countryInput = (EditText) rootView.findViewById(R.id.et_country);
		yearInput = (EditText) rootView.findViewById(R.id.et_year);
		numberInput = (EditText) rootView.findViewById(R.id.et_number);
		// Each watcher only shows a toast once its part goes past 10 characters; the text is kept
		// as typed and submission is not blocked.
		countryInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 10) {
					ToastUtils.show(context, "认证书编号国家部分过长，最多10字");
				}
			}
		});

		yearInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 10) {
					ToastUtils.show(context, "认证书编号年份部分过长，最多10字");
				}
			}
		});

		numberInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 10) {
					ToastUtils.show(context, "认证书编号号码部分过长，最多10字");
				}
			}
		});
	}

	@Override
	protected void readError(String ex, String methodName) {
		super.readError(ex, methodName);
	}

	/**
	 * Same chain as the photo flow, without an upload branch: the shared checks run first, then a
	 * successful submit triggers the user-info request.
	 */
	@Override
	protected void readSuccess(String result, String methodName) {
		super.readSuccess(result, methodName);
		if (StringUtils.isEmpty(result)) {
			ToastUtils.show(context, "认证提交失败，请重试");
			return;
		}

		BaseBean msg = JSONHelper.getObject(result, BaseBean.class);
		if (msg == null) {
			ToastUtils.show(context, "认证提交失败，请重试");
			return;
		}

		if (!"0000".equals(msg.getEvent())) {
			ToastUtils.show(context, msg.getMessage());
			return;
		}

		if (methodName.equals(ApiUrls.IDENTIFICATION_SUBMIT)) {
			CommonMap params = new CommonMap(context);
			sendHttpPostRequest(ApiUrls.USER_INFO, params);
		} else if (methodName.equals(ApiUrls.USER_INFO)) {
			if (!StringUtils.isEmpty(result)) {
				LoginBean userInfoBean = JSONHelper.getObject(result,
						LoginBean.class);
				if (userInfoBean != null
						&& userInfoBean.getEvent().equals("0000")) {
					UserSession.saveUserInfo(context, userInfoBean.getData()
							.getUserInfo());
					ToastUtils.show(context, "提交成功");
					EventBus.getDefault().post(
							new EventMessage(
									EventMessage.EVENT_CODE_REFRESH_USER_INFO,
									"更新用户信息"));
					Intent intent = new Intent(context,
							IdentificationTipActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		}
	}
}
