/*
 * Collects a degree-certificate identification and submits it with type "0". School and profession
 * are chosen in other activities and reported back through EventBus, or prefilled from the saved
 * session. The degree comes from a wheel in a bottom popup. A photo path arrives by event and is
 * uploaded, and the returned URL is kept for the submit. When the host posts a submit event
 * carrying an EducationBean, the fields are checked in order and posted. A successful submit then
 * fetches the user info, saves it to the session, broadcasts a refresh, opens the tip screen and
 * finishes the host activity.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ProfessionBean;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.dto.EducationBean;
import com.cytalix.tutor.ui.activity.CountryActivity;
import com.cytalix.tutor.ui.activity.IdentificationTipActivity;
import com.cytalix.tutor.ui.activity.ProfessionActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.AppContextHelper;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.DensityUtils;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdentificationOneFragment extends BaseFragment implements View.OnClickListener,
		WheelPicker.OnItemSelectedListener {
	private View rootView;
	private RoundedImageView photoView;
	private TextView imageTipView;
	private TextView schoolView;
	private TextView professionView;
	private TextView educationView;
	private ImageView takePhotoView;
	private PopupWindow timeSegmentPopup;
	private View timeSegmentAnchor;
	private WheelPicker startYearWheel;
	private LinearLayout tipLayout;
	private WheelPicker endYearWheel;
	/**
	 * Set by fillUserInfo from the stored profile or by a selection event; submitInfo reads its id
	 * and name.
	 */
	private SchoolBean school;
	private ProfessionBean profession;
	private ArrayList<String> startYears = new ArrayList<>();
	private ArrayList<String> endYears = new ArrayList<>();
	/**
	 * Filled by fillUserInfo and handed to the degree wheel, so its order defines what each wheel
	 * position means.
	 */
	private ArrayList<String> degreeOptions = new ArrayList<>();
	private int startYearIndex = 0;
	private int endYearIndex = 0;
	/**
	 * Position last reported by the degree wheel; it starts at 0, so confirming without scrolling
	 * picks the first option.
	 */
	private int degreeIndex = 0;
	private String photoPath;
	/**
	 * Stays empty until an upload succeeds in readSuccess; submitInfo refuses to submit while it
	 * is empty.
	 */
	private String certificateUrl;
	private LoginBean.DataBean.UserInfoBean userInfo;
	private View educationPopupView;
	private PopupWindow educationPopup;
	private WheelPicker educationWheel;

	public static IdentificationOneFragment newInstance() {
		return new IdentificationOneFragment();
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a toast, so at most one
	 * message shows per attempt; the bean is filled in as each check passes.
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

		// The check reads the shown text, while the id and name sent come from the school field.
		if (TextUtils.isEmpty(schoolView.getText().toString())) {
			ToastUtils.show(context, "学校不能为空");
			return;
		}

		educationBean.setSchoolId(school.getCollegeid());
		educationBean.setSchoolName(school.getCollegename());

		if (TextUtils.isEmpty(professionView.getText().toString())) {
			ToastUtils.show(context, "专业不能为空");
			return;
		}

		educationBean.setSpecialtyId(profession.getSpecialtyId());
		educationBean.setSpecialtyName(profession.getSpecialtyName());

		if (TextUtils.isEmpty(educationView.getText().toString())) {
			ToastUtils.show(context, "学历不能为空");
			return;
		}

		educationBean.setDegree(educationView.getText().toString());

		if (TextUtils.isEmpty(certificateUrl)) {
			ToastUtils.show(context, "学位或学生证不能为空");
			return;
		}

		CommonMap params = new CommonMap(getActivity());
		params.put("name", educationBean.getName());
		// Worked example: a shown label of 硕士 sends "4"; any label outside the five listed falls
		// back to "3".
		String degree = educationView.getText().toString();
		// map the displayed degree to the code sent to the server
		String degreeCode;
		if ("本科".equals(degree)) {
			degreeCode = "3";
		} else if ("硕士".equals(degree)) {
			degreeCode = "4";
		} else if ("博士".equals(degree)) {
			degreeCode = "5";
		} else if ("offer holder".equals(degree)) {
			degreeCode = "7";
		} else if ("其它".equals(degree)) {
			degreeCode = "8";
		} else {
			degreeCode = "3";
		}
		params.put("degree", degreeCode);

		params.put("startTime", educationBean.getStartTime());
		params.put("endTime", educationBean.getEndTime());
		params.put("schoolId", school.getCollegeid());
		params.put("schoolName", school.getCollegename());
		params.put("specialtyId", profession.getSpecialtyId());
		params.put("specialtyName", profession.getSpecialtyName());
		params.put("urls", certificateUrl);
		params.put("type", "0");
		sendHttpPostRequest(ApiUrls.IDENTIFICATION_SUBMIT, params);
	}

	/**
	 * Handles four event codes and ignores the rest; delivery on the main thread lets it touch
	 * views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage eventMessage) {
		if (EventMessage.EVENT_CODE_IDENTIFICATION_SUC == eventMessage
				.getCode()) {
			// Only starts the upload; the preview is shown once the upload result comes back in
			// readSuccess.
			photoPath = (String) eventMessage.getData();
			File file = new File(photoPath);
			postFile(ApiUrls.IMAGE_UPLOAD, file, null);
		} else if (EventMessage.EVENT_CODE_SUBMIT_METER == eventMessage
				.getCode()) {
            EducationBean educationBean = (EducationBean) eventMessage.getData();
            submitInfo(educationBean);
		} else if (EventMessage.EVENT_CODE_SELECT_UNIVERSITY == eventMessage
				.getCode()) {
			//院校
            school = (SchoolBean) eventMessage.getData();
            schoolView.setText(school.getCollegename());
		} else if (EventMessage.EVENT_CODE_SELECT_PROFESSION == eventMessage
				.getCode()) {
			//专业
            profession = (ProfessionBean) eventMessage.getData();
            professionView.setText(profession.getSpecialtyName());
		}
	}

	/**
	 * The preview image and the camera icon post the same request event, and the host is expected
	 * to capture the photo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_base:
			EventBus.getDefault().post(
					new EventMessage(EventMessage.EVENT_CODE_IDENTIFICATION_REQ,
							"点击拍照"));
			break;

		case R.id.iv_take_photo:
			ParamsUtils.getBaseParams();
			EventBus.getDefault().post(
					new EventMessage(EventMessage.EVENT_CODE_IDENTIFICATION_REQ,
							"点击拍照"));
			break;

		case R.id.tv_school:
			Intent countryIntent = new Intent(context, CountryActivity.class);
			startActivity(countryIntent);
			break;

		case R.id.tv_profession:
            Intent professionIntent = new Intent(context, ProfessionActivity.class);
			startActivity(professionIntent);
			break;

		case R.id.tv_education:
			// The isShowing guard keeps a second tap from showing the popup again while it is
			// open.
			if (!educationPopup.isShowing()) {
				educationPopup.showAtLocation(educationPopupView, Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.iv_time_segment:
			if (!timeSegmentPopup.isShowing()) {
				timeSegmentPopup.showAtLocation(timeSegmentAnchor,
						Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.tv_edu_cancel:
			educationPopup.dismiss();
			break;

		// Applies the current wheel position before closing, so cancel leaves the shown degree
		// unchanged.
		case R.id.tv_edu_confirm:
			confirmEducation();
			educationPopup.dismiss();
			break;

		case R.id.tv_cancel:
			timeSegmentPopup.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Registers with EventBus here, paired with the unregister in onDestroyView, so events arrive
	 * only while the views exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ParamsUtils.getBaseParams();
		userInfo = UserSession.getUserInfo(AppContextHelper.getContext());
		rootView = inflater.inflate(R.layout.fragment_identification_one, container, false);
		photoView = (RoundedImageView) rootView.findViewById(R.id.iv_base);
		photoView.setOnClickListener(this);
		schoolView = (TextView) rootView.findViewById(R.id.tv_school);
		schoolView.setOnClickListener(this);
		professionView = (TextView) rootView.findViewById(R.id.tv_profession);
		professionView.setOnClickListener(this);
		educationView = (TextView) rootView.findViewById(R.id.tv_education);
		educationView.setOnClickListener(this);
		tipLayout = (LinearLayout) rootView.findViewById(R.id.ll_tip);
		imageTipView = (TextView) rootView.findViewById(R.id.tv_img_tip);
		takePhotoView = (ImageView) rootView.findViewById(R.id.iv_take_photo);
		takePhotoView.setOnClickListener(this);
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

    /**
     * fillUserInfo must run before initEducationPicker so the degree list is already filled when
     * it is given to the wheel.
     */
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fillUserInfo();
        initEducationPicker();
	}

    /**
     * Builds the degree popup once per view; its cancel and confirm buttons route back through
     * onClick.
     */
    private void initEducationPicker() {
		educationPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_education, null);
		educationWheel = (WheelPicker) educationPopupView.findViewById(R.id.main_wheel);
		educationPopupView.findViewById(R.id.tv_edu_cancel).setOnClickListener(this);
		educationPopupView.findViewById(R.id.tv_edu_confirm).setOnClickListener(this);
		educationWheel.setOnItemSelectedListener(this);
		educationWheel.setCyclic(false);
		educationWheel.setAtmospheric(false);
		educationWheel.setData(degreeOptions);
		educationPopup = new PopupWindow(educationPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		educationPopup.setAnimationStyle(R.anim.bottom_in);
		educationPopup.setTouchable(true);
		educationPopup.setOutsideTouchable(true);
		educationPopup.setFocusable(true);
    }

	/**
	 * Prefills from the saved session; a field counts as set only when its name is non-empty.
	 */
	private void fillUserInfo() {
		if (!TextUtils.isEmpty(userInfo.getSchool())) {
			school = new SchoolBean();
			school.setCountryid(school.getCountryid());
			school.setCountryname(school.getCountryname());
			school.setCollegeid(userInfo.getSchoolId());
			school.setCollegename(userInfo.getSchool());
			schoolView.setText(school.getCollegename());
		}

		if (!TextUtils.isEmpty(userInfo.getSpecialty())) {
			profession = new ProfessionBean();
			profession.setSpecialtyId(userInfo.getSpecialtyId());
			profession.setSpecialtyName(userInfo.getSpecialty());
			professionView.setText(userInfo.getSpecialty());
		}

		// Reverse of the mapping in submitInfo; a stored code such as "7" matches none of these
		// branches and leaves the label blank.
		String degreeText = "";
		String degree = userInfo.getDegree();
		if (!TextUtils.isEmpty(degree)) {
			if ("3".equals(degree)) {
				degreeText = "本科";
			} else if ("4".equals(degree)) {
				degreeText = "硕士";
			} else if ("5".equals(degree)) {
				degreeText = "博士";
			} else if ("8".equals(degree)) {
				degreeText = "其它";
			}
		}
		educationView.setText(degreeText);

		degreeOptions.clear();
		degreeOptions.add("本科");
		degreeOptions.add("硕士");
		degreeOptions.add("博士");
		degreeOptions.add("offer holder");
		degreeOptions.add("其它");
	}

	/**
	 * Worked example: if the current year is Y, the start list runs Y down to 1970 and the end
	 * list runs 2027 down to Y, newest first.
	 */
	private void initYearPickers() {
		startYears.clear();
		endYears.clear();
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		for (int i = currentYear; i >= 1970; i--) {
			startYears.add(String.valueOf(i));
		}

		for (int i = 2027; i >= currentYear; i--) {
			endYears.add(String.valueOf(i));
		}

		// the year wheels are only present once the time segment picker exists
		if (startYearWheel != null && endYearWheel != null) {
			startYearWheel.setData(startYears);
			endYearWheel.setData(endYears);
		}
	}

	/**
	 * Index 3 is the fourth entry in degreeOptions, "offer holder"; choosing it rebuilds the year
	 * lists before the label is shown.
	 */
	private void confirmEducation() {
		if (degreeIndex == 3) {
			initYearPickers();
		}
		String degreeOption = degreeOptions.get(degreeIndex);
		educationView.setText(degreeOption);
	}

	/**
	 * Dispatches on the wheel's view id, so each wheel updates only its own index field.
	 */
	@Override
	public void onItemSelected(WheelPicker wheelPicker, Object o, int position) {
		switch (wheelPicker.getId()) {
		case R.id.main_wheel:
			degreeIndex = position;
			break;

		case R.id.main_wheel_left:
			startYearIndex = position;
			break;

		case R.id.main_wheel_right:
			endYearIndex = position;
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the tip layout and shows the image with 10dp rounded corners.
	 */
	private void showPhoto(String photoPath) {
		tipLayout.setVisibility(View.GONE);
		photoView.setVisibility(View.VISIBLE);
		imageTipView.setVisibility(View.VISIBLE);
		ImageLoader2.display(context, photoPath, photoView, DensityUtils.dp2px(10.0F));
	}

	@Override
	protected void readError(String ex, String methodName) {
		super.readError(ex, methodName);
	}

	/**
	 * One handler serves the submit, upload and user-info requests: the shared checks run first,
	 * then methodName picks the branch.
	 */
	@Override
	protected void readSuccess(String result, String methodName) {
		super.readSuccess(result, methodName);
		if (StringUtils.isEmpty(result)) {
			ToastUtils.show(context, "认证提交失败，请重试");
			return;
		}

		WBaseBean msg = JSONHelper.getObject(result, WBaseBean.class);
		if (msg == null) {
			ToastUtils.show(context, "认证提交失败，请重试");
			return;
		}

		// "0000" is the success event; any other event shows the server's message and stops the
		// chain.
		if (!"0000".equals(msg.getEvent())) {
			ToastUtils.show(context, msg.getMessage());
			return;
		}

		// A successful submit is followed by a user-info request, whose reply lands in the last
		// branch below.
		if (ApiUrls.IDENTIFICATION_SUBMIT.equals(methodName)) {
			CommonMap params = new CommonMap(context);
			sendHttpPostRequest(ApiUrls.USER_INFO, params);
		} else if (ApiUrls.IMAGE_UPLOAD.equals(methodName)) {
			// The untyped data is serialised back to JSON so that fastjson can bind it to
			// ShareBean.
			String content = JSON.toJSONString(msg.getData());
			ShareBean shareBean = JSON.parseObject(content,
					ShareBean.class);
			certificateUrl = shareBean.getUrl();
			// The preview update is posted to the UI thread because it changes views.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPhoto(photoPath);
				}
			});
		} else if (methodName.equals(ApiUrls.USER_INFO)) {
			// Parses the reply a second time as LoginBean, because only that type carries the user
			// info to save.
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
