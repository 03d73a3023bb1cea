/*
 * Collects an ambassador application made of five text fields, a personal photo and an optional
 * activity experience, then posts them together. The photo is taken or picked through
 * TakePhotoHelper. onActivityResult forwards its result to photoPicker, whose onSuccess uploads
 * the compressed file, and readSuccess stores the returned URL and shows the image. The experience
 * comes back from PersonExperienceActivity under request code 16. The next button submits only
 * while no upload is pending, and a successful apply opens the success screen and closes this one.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.uitl.TUriParse;
import com.jph.takephoto.model.TResult;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ImageUploadResult;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.dto.LiveExperienceBean;
import com.cytalix.tutor.component.photo.TakePhotoHelper;
import com.cytalix.tutor.ui.dialog.SelectDialog;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AmbassadorApplyActivity extends BaseActivity implements TakePhotoHelper.ResultListener {
    private ImageView logoView;
    private EditText areaInput;
    private EditText addressInput;
    private EditText dutyInput;
    private EditText wechatInput;
    private EditText emailInput;
    private ImageView avatarView;
    private LinearLayout experienceLayout;
    private TextView tipText;
    private StateButton nextButton;

    private TakePhotoHelper photoPicker;

    /**
     * Filled from PersonExperienceActivity's result and null until then, in which case the apply
     * sends empty experience fields.
     */
    LiveExperienceBean experience;
    /**
     * Path of the compressed image last handed to onSuccess, which is the file that gets uploaded.
     */
    private String localPath = null;
    /**
     * URL returned by the upload; submitApply refuses to send while it is empty.
     */
    private String avatarUrl = null;

    /**
     * Set when a photo result is forwarded to photoPicker. It is cleared when the upload answers,
     * by any readError, or when the photo step ends without an upload, and while set, the next
     * button does not submit.
     */
    private boolean uploading; // 是否正在上传图片

    // 显示带text的list窗口(拍照、从相册选取)
    private SelectDialog showListDialog(SelectDialog.OnItemChosenListener listener, List<String> list) {
        // The dialog is shown only if the activity is not finishing, but it is returned either
        // way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        if (!isFinishing()) dialog.show();
        return dialog;
    }

    private void loadAvatar(String imageUrl) {
        ImageLoader2.loadImage(mContext, imageUrl, avatarView);
    }

    // 用户点击头像，弹出拍照窗口
    private void showAvatarOptions() {
        // The item order sets the positions used below: 0 for the camera and 1 for the album.
        List<String> list = new ArrayList<String>();
        list.add("拍照");
        list.add("相册");

        showListDialog(new SelectDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(AdapterView<?> parent, View view, int position, long id, String item) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickFromAlbum();
                        break;
                }
            }
        }, list);
    }

    private void submitApply() {
        // Checks area, workplace, duty, wechat, email and then the uploaded photo URL, stopping at
        // the first empty one with its own toast.
        String area = areaInput.getText().toString();
        if (TextUtils.isEmpty(area)) {
            ToastUtils.show(mContext, "请填写地区／城市");
        } else {
            String workplace = addressInput.getText().toString();
            if (TextUtils.isEmpty(workplace)) {
                ToastUtils.show(mContext, "请填写您的工作单位");
            } else {
                String duty = dutyInput.getText().toString();
                if (TextUtils.isEmpty(duty)) {
                    ToastUtils.show(mContext, "请填写您所任职务");
                } else {
                    String wechat = wechatInput.getText().toString();
                    if (TextUtils.isEmpty(wechat)) {
                        ToastUtils.show(mContext, "请填写您的微信号");
                    } else {
                        String email = emailInput.getText().toString();
                        if (TextUtils.isEmpty(email)) {
                            ToastUtils.show(mContext, "请填写您的邮箱");
                        } else  if (TextUtils.isEmpty(avatarUrl)) {
                            ToastUtils.show(mContext, "请上传您的个人照片");
                        } else {
                            CommonMap map = new CommonMap(this);
                            map.put("province", area);
                            map.put("workplace", workplace);
                            map.put("jobTitle", duty);
                            map.put("wechat", wechat);
                            map.put("email", email);
                            map.put("selfImgs", avatarUrl);
                            // Without an experience, the four keys are still sent, as empty
                            // strings.
                            if (experience != null) {
                                map.put("campusExp", experience.getUniIntroduction());
                                map.put("campusImgs", experience.getUniServerImgUrl());
                                map.put("returnExp", experience.getGraIntroduction());
                                map.put("returnImgs", experience.getGraServerImgUrl());
                            } else {
                                map.put("campusExp", "");
                                map.put("campusImgs", "");
                                map.put("returnExp", "");
                                map.put("returnImgs", "");
                            }

                            sendHttpPostRequest(ApiUrls.AMBASSADOR_APPLY, map);
                        }
                    }
                }
            }
        }
    }

    // 拍照取消
    @Override
    public void onCancel() {
        // Clears the flag that was set when the result was forwarded, so the next button works
        // again.
        uploading = false;
    }

    // 拍照成功，上传压缩后的图片
    @Override
    public void onSuccess(TResult result) {
        // Only the compressed copy is uploaded. Its size is logged in KB using integer division,
        // so 2048000 bytes logs 2000.
        localPath = result.getImage().getCompressPath();
        Log.e("MAIN", String.valueOf(new File(localPath).length() / 1024));
        // The reply arrives in readSuccess with type UPLOAD_FILE, which clears uploading; until
        // then the next button refuses to submit.
        postFile(ApiUrls.UPLOAD_FILE, new File(localPath));
    }

    // 拍照失败
    @Override
    public void onFail(TResult result, String msg) {
        uploading = false;
        ToastUtils.show(mContext, msg);
    }

    public void takePhoto() {
        // Each call builds a fresh helper with crop and compression on and replaces photoPicker,
        // so onActivityResult forwards to the most recent one.
        Uri uri = TUriParse.getTempUri(this);
        // 设置拍照后图片保存路径
        photoPicker = new TakePhotoHelper.Builder().
                setActivity(this).
                setResultListener(this).
                setCropEnabled(true).
                setCompressEnabled(true).
                setOutputUri(uri).
                setCompressOwnSize(false).
                build();
        photoPicker.pickFromCapture();
    }

    public void pickFromAlbum() {
        // Same setup as takePhoto, except that setCompressOwnSize is not called.
        Uri uri = TUriParse.getTempUri(this);
        // 设置拍照后图片保存路径
        photoPicker = new TakePhotoHelper.Builder().
                setActivity(this).
                setResultListener(this).
                setCropEnabled(true).
                setCompressEnabled(true).
                setOutputUri(uri).
                build();
        photoPicker.pickFromGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 16 is the experience screen; a result without data keeps the previous
        // experience.
        if (data != null) {
            if (requestCode == 16) {
                experience = (LiveExperienceBean)data.getExtras().getSerializable("experience");

                tipText.setText("修改活动经历(已填写)");
            }
        }

        // 拍照成功
        if (requestCode != 16 && resultCode == Activity.RESULT_OK && photoPicker != null) {
            // Any other request code with RESULT_OK is treated as the photo flow. The flag is set
            // before forwarding, so it is already up when the helper reports back through
            // onSuccess, onFail or onCancel.
            uploading = true;
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                showAvatarOptions();
                break;
            case R.id.ll_experience:
                // The current experience, possibly null, is passed along, and the edited one
                // returns under request code 16.
                Intent intent = new Intent(this, PersonExperienceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("experience", experience);
                intent.putExtras(bundle);
                startActivityForResult(intent, 16);
                break;
            case R.id.sb_next:
                // Submitting waits for a pending upload, since avatarUrl is only set when the
                // upload reply arrives.
                if (uploading) {
                    ToastUtils.show(mContext, "图片正在上传，请稍等...");
                } else {
                    submitApply();
                }
                break;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ambassador_apply);

        setTitle("申请成为校友大使");

        // The logo URL comes from the extra set by AmbassadorApplyTipActivity.
        String logoUrl = getIntent().getStringExtra("logo_url");
        logoView = (ImageView)findViewById(R.id.iv_amb_logo);
        ImageLoader2.loadImage(this, logoUrl, logoView);

        areaInput = (EditText)findViewById(R.id.et_area);
        addressInput = (EditText)findViewById(R.id.et_address);
        dutyInput = (EditText)findViewById(R.id.et_duty);
        wechatInput = (EditText)findViewById(R.id.et_wc_number);
        emailInput = (EditText)findViewById(R.id.et_mailbox);
        avatarView = (ImageView)findViewById(R.id.iv_avatar);
        experienceLayout = (LinearLayout)findViewById(R.id.ll_experience);
        tipText = (TextView)findViewById(R.id.tv_tip);
        nextButton = (StateButton)findViewById(R.id.sb_next);

        // Only these three views route to onClick; the text fields are read only when submitting.
        avatarView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);
    }

    @Override
    protected void readError(String errorMessage, String type) {
        super.readError(errorMessage, type);

        // Any failed request clears the upload flag, so a failed upload does not leave the next
        // button blocked.
        uploading = false;
    }

    @Override
    protected void readSuccess(String result, String type) {
        // postFile answers on an OkHttp thread; the toasts below need the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> readSuccess(result, type));
            return;
        }
        super.readSuccess(result, type);

        // UPLOAD_FILE clears the flag before parsing, so an empty or unreadable reply still
        // unblocks the next button.
        if (ApiUrls.UPLOAD_FILE.equals(type)) {
            uploading = false;
        }

        // The failure toasts apply to uploads as well as to the apply request.
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "提交资料失败，请重试");
        } else {
            WBaseBean bean = JSONHelper.getObject(result, WBaseBean.class);
            if (bean == null) {
                ToastUtils.show(mContext, "提交资料失败，请重试");
            } else if (!"0000".equals(bean.getEvent())) {
                ToastUtils.show(mContext, bean.getMessage());
            } else {
                if (ApiUrls.UPLOAD_FILE.equals(type)) {
                    uploading = false;

                    // The upload data is serialized again and parsed as ImageUploadResult to read
                    // its URL, which becomes the selfImgs value on submit.
                    final ImageUploadResult uploadResult = JSON.parseObject(JSON.toJSONString(bean.getData()), ImageUploadResult.class);
                    avatarUrl = uploadResult.getUrl();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAvatar(uploadResult.getUrl());
                        }
                    });
                } else if (ApiUrls.AMBASSADOR_APPLY.equals(type)) {
                    // Success for the apply request opens the confirmation screen and closes this
                    // form.
                    startActivity(new Intent(mContext, AmbassadorApplySuccessActivity.class));
                    finish();
                }
            }
        }
    }
}
