/*
 * Lets the user edit two activity-experience groups, university (group 0) and graduate (group 1).
 * Each group has a text introduction and up to four proof images, and the activity returns the
 * result as a serialized LiveExperienceBean. Existing data arrives in the "experience" extra, its
 * comma-joined URLs are split into per-group lists, and each URL is drawn as a thumbnail. Adding
 * an image goes from the source dialog to a TakePhotoHelper capture or gallery pick (with crop and
 * compress), then postFile, then readSuccess, which appends the server URL to the group named by
 * currentGroup. Tapping a thumbnail opens PreviewImgActivity, and its deletion result is applied
 * to the group named by previewGroup.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.uitl.TUriParse;
import com.jph.takephoto.model.TResult;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.ImageUploadResult;
import com.cytalix.tutor.bean.dto.LiveExperienceBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.photo.TakePhotoHelper;
import com.cytalix.tutor.ui.dialog.SelectDialog;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.DensityUtils;
import com.cytalix.tutor.widget.flowlayout.FlowLayout;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonExperienceActivity extends BaseActivity implements TakePhotoHelper.ResultListener {
    /**
     * A group's add button is hidden once it holds more than this many thumbnails, so it
     * disappears at the fourth image.
     */
    private static final int PHOTO_HIDE_THRESHOLD = 3;
    /**
     * Compressed file path of the last photo returned by TakePhotoHelper; it is the file sent to
     * the upload endpoint.
     */
    private String currentImagePath = null;
    /**
     * Selects the group (0 university, 1 graduate) that addImageView draws into and that
     * readSuccess appends an uploaded URL to; it must be set before a pick starts.
     */
    private int currentGroup = 0;
    /**
     * Group whose preview was opened last; onActivityResult reads it to know which lists a del_pos
     * result refers to.
     */
    private int previewGroup = 0;

    private EditText universityEdit;
    private FlowLayout universityImageFlow;
    private ImageView universityAddButton;
    /**
     * Kept index-parallel with universityImageUrls: view i shows URL i, and each view's tag holds
     * its current index.
     */
    private List<ImageView> universityImageViews = new ArrayList<>();
    private ArrayList<String> universityImageUrls = new ArrayList<>();

    private EditText graduateEdit;
    private FlowLayout graduateImageFlow;
    private ImageView graduateAddButton;
    private List<ImageView> graduateImageViews = new ArrayList<>();
    private ArrayList<String> graduateImageUrls = new ArrayList<>();
    private StateButton nextButton;

    private TakePhotoHelper takePhotoHelper;
    /**
     * True from a successful picker result until the upload finishes or fails; while set, it
     * blocks new picks and submit.
     */
    private boolean uploading;
    /**
     * Bean passed in by the caller, or null when the screen starts empty.
     */
    private LiveExperienceBean experience;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_experience);
        setTitle("活动经历");

        universityEdit = (EditText) findViewById(R.id.et_university_experience);
        universityImageFlow = (FlowLayout) findViewById(R.id.fl_university_img);
        universityAddButton = (ImageView) findViewById(R.id.iv_university_base);

        graduateEdit = (EditText) findViewById(R.id.et_graduate_experience);
        graduateImageFlow = (FlowLayout) findViewById(R.id.fl_graduate_img);
        graduateAddButton = (ImageView) findViewById(R.id.iv_graduate_base);

        nextButton = (StateButton) findViewById(R.id.sb_next);
        // The activity itself is the click listener, and onClick dispatches by view id.
        universityAddButton.setOnClickListener(this);
        graduateAddButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Only warns once the text reaches 200 characters; the watcher itself does not trim the
        // input.
        universityEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() >= 200) {
                    ToastUtils.show(mContext, "最多输入200字");
                }
            }
        });
        graduateEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() >= 200) {
                    ToastUtils.show(mContext, "最多输入200字");
                }
            }
        });

        loadExperience();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_university_base:
                //大学部分添加图片
                if (!uploading) {
                    // More than 3 URLs means four are already stored, so a fifth pick is refused
                    // here before any dialog opens.
                    if (universityImageUrls.size() > 3) {
                        ToastUtils.show(mContext, "图片已经达到上限4");
                    } else {
                        // Recorded before the dialog so the later asynchronous upload result lands
                        // in the university lists.
                        currentGroup = 0;
                        showPhotoSourceDialog();
                    }
                } else {
                    ToastUtils.show(mContext, "图片正在上传，请稍等...");
                }
                break;
            case R.id.iv_graduate_base:
                if (!uploading) {
                    if (graduateImageUrls.size() > 3) {
                        ToastUtils.show(mContext, "图片已经达到上限4");
                    } else {
                        // Same as the university branch, but routes the upload result to the
                        // graduate lists.
                        currentGroup = 1;
                        showPhotoSourceDialog();
                    }
                } else {
                    ToastUtils.show(mContext, "图片正在上传，请稍等...");
                }
                break;
            case R.id.sb_next:
                if (!uploading) {
                    submit();
                } else {
                    ToastUtils.show(mContext, "图片正在上传，请稍等...");
                }
                break;
        }
    }

    private void loadExperience() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            experience = (LiveExperienceBean) arguments.getSerializable("experience");
        }
        if (experience != null) {
            universityEdit.setText(experience.getUniIntroduction());
            graduateEdit.setText(experience.getGraIntroduction());

            // addImageView picks its target flow layout from currentGroup, so it is switched
            // before each group is drawn. It is left at 1 afterwards until an add button resets
            // it.
            currentGroup = 0;
            String unisImgs = experience.getUniServerImgUrl();
            if (!TextUtils.isEmpty(unisImgs)) {
                // For example, "a.jpg,b.jpg" becomes two list entries, drawn as thumbnails tagged
                // 0 and 1.
                String[] arrays = unisImgs.split(",");
                universityImageUrls.addAll(Arrays.asList(arrays));
            }
            for (int i = 0; i < universityImageUrls.size(); i++) {
                addImageView(universityImageUrls.get(i), i);
            }

            currentGroup = 1;
            String grasImgs = experience.getGraServerImgUrl();
            if (!TextUtils.isEmpty(grasImgs)) {
                String[] arrays = grasImgs.split(",");
                graduateImageUrls.addAll(Arrays.asList(arrays));
            }
            for (int i = 0; i < graduateImageUrls.size(); i++) {
                addImageView(graduateImageUrls.get(i), i);
            }
        }
    }

    private void showPhotoSourceDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showPickerDialog(new SelectDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(AdapterView<?> adapterView, View view, int index, long l, String titleName) {
                // Index 0 is the camera entry and index 1 is the album entry, matching the order
                // the list was built in.
                switch (index) {
                    case 0:
                        if (!uploading) {
                            launchCameraCapture();
                        }
                        break;
                    case 1:
                        if (!uploading) {
                            launchAlbumPick();
                        }
                        break;
                }
            }
        }, list);
    }

    /**
     * Validates in a fixed order (university text, university images, graduate text, graduate
     * images), and the first failure shows a toast and returns.
     */
    private void submit() {
        String uniIntr = universityEdit.getText().toString();
        if (TextUtils.isEmpty(uniIntr)) {
            ToastUtils.show(mContext, "请补充完整资料");
            return;
        } else if (universityImageUrls.size() == 0) {
            ToastUtils.show(mContext, "请上传相关图片证明");
            return;
        }

        String graIntr = graduateEdit.getText().toString();
        if (TextUtils.isEmpty(graIntr)) {
            ToastUtils.show(mContext, "请补充完整资料");
            return;
        } else if (graduateImageUrls.size() == 0) {
            ToastUtils.show(mContext, "请上传相关图片证明");
            return;
        }

        LiveExperienceBean exper = new LiveExperienceBean();
        exper.setUniIntroduction(uniIntr);
        exper.setGraIntroduction(graIntr);

        StringBuffer sbu = new StringBuffer();
        // Appends every URL except the last with a trailing comma, then the last one alone. For
        // example, [a, b, c] gives "a,b,c". The earlier size checks guarantee at least one
        // element, so get(size - 1) has an index to read.
        for (int i = 0; i < universityImageUrls.size() - 1; i++) {
            sbu.append(universityImageUrls.get(i)).append(",");
        }
        sbu.append(universityImageUrls.get(universityImageUrls.size() - 1));
        exper.setUniServerImgUrl(sbu.toString());

        StringBuffer sbg = new StringBuffer();
        for (int i = 0; i < graduateImageUrls.size() - 1; i++) {
            sbg.append(graduateImageUrls.get(i)).append(",");
        }
        sbg.append(graduateImageUrls.get(graduateImageUrls.size() - 1));
        exper.setGraServerImgUrl(sbg.toString());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("experience", exper);
        intent.putExtras(bundle);
        // The bean goes back under the same "experience" key it was read from, with result code
        // 0x11.
        setResult(0x11, intent);
        finish();
    }

    @Override
    public void onSuccess(TResult takePhotoResult) {
        // uploading stays true from onActivityResult until readSuccess, readError or onFail clears it.
        currentImagePath = takePhotoResult.getImage().getCompressPath();
        // Logs the compressed file size in kilobytes before it is uploaded.
        Log.e("MAIN", String.valueOf(new File(currentImagePath).length() / 1024));
        postFile(ApiUrls.UPLOAD_FILE, new File(currentImagePath));
    }

    /**
     * Clears uploading so the add buttons and submit work again after a failed pick.
     */
    @Override
    public void onFail(TResult takePhotoResult, String msg) {
        ToastUtils.show(mContext, msg);
        uploading = false;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Creates a new helper for each pick and stores it in the field so onActivityResult and
     * onRequestPermissionsResult can forward to it. Unlike the album path, this builder also calls
     * setCompressOwnSize(false).
     */
    public void launchCameraCapture() {
        Uri imageUri = TUriParse.getTempUri(this);

        takePhotoHelper = new TakePhotoHelper.Builder()
                .setActivity(this)
                .setResultListener(this)
                .setCropEnabled(true)
                .setCompressEnabled(true)
                .setOutputUri(imageUri)
                .setCompressOwnSize(false)
                .build();
        takePhotoHelper.pickFromCapture();
    }

    /**
     * Same crop-and-compress setup as the camera path, but it reads from the gallery and leaves
     * setCompressOwnSize at the builder's default.
     */
    public void launchAlbumPick() {
        Uri imageUri = TUriParse.getTempUri(this);
        takePhotoHelper = new TakePhotoHelper.Builder()
                .setActivity(this)
                .setResultListener(this)
                .setCropEnabled(true)
                .setCompressEnabled(true)
                .setOutputUri(imageUri)
                .build();
        takePhotoHelper.pickFromGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode: RESULT_OK is treated as a picker result and
        // 0x81 as a preview-deletion result.
        switch (resultCode) {
            case Activity.RESULT_OK://上传图片
                if (takePhotoHelper != null) {
                    // Set before forwarding so that no second pick or submit can start while the
                    // helper's callbacks and the upload are pending.
                    uploading = true;
                    takePhotoHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 0x81:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The del_pos list holds indexes into the group whose preview was opened, and
                    // that group is taken from previewGroup.
                    if (previewGroup == 0) {
                        ArrayList<Integer> list = extras.getIntegerArrayList("del_pos");
                        if (list != null && list.size() > 0) {
                            for (int i : list) {
                                universityImageFlow.removeView(universityImageViews.get(i));
                                universityImageViews.remove(i);
                                universityImageUrls.remove(i);
                                // After each removal, the remaining views are retagged 0..n-1 so
                                // their tags match positions in the URL list again;
                                // PhotoClickListener reads the tag, not its stored position.
                                for (int j = 0; j < universityImageViews.size(); j++) {
                                    universityImageViews.get(j).setTag(j);
                                }
                            }
                        }
                        // After removals the group may drop below four images, so the add button
                        // is shown again.
                        updateUniAddButtonVisibility();
                    } else if (previewGroup == 1) {
                        ArrayList<Integer> list = extras.getIntegerArrayList("del_pos");
                        if (list != null && list.size() > 0) {
                            for (int i : list) {
                                graduateImageFlow.removeView(graduateImageViews.get(i));
                                graduateImageViews.remove(i);
                                graduateImageUrls.remove(i);
                                for (int j = 0; j < graduateImageViews.size(); j++) {
                                    graduateImageViews.get(j).setTag(j);
                                }
                            }
                        }
                        updateGradAddButtonVisibility();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the helper created by the latest launch method.
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void readError(String error, String path) {
        // Clears the flag on a failed request so the user can pick again.
        super.readError(error, path);
        uploading = false;
    }

    @Override
    protected void readSuccess(String result, String path) {
        // postFile answers on an OkHttp thread; the toasts below need the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> readSuccess(result, path));
            return;
        }
        super.readSuccess(result, path);
        uploading = false;
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "请求失败，请重试");
        } else {
            // A non-empty body is parsed into WBaseBean, and an event of "0000" is treated as
            // success; any other event shows the server's message.
            WBaseBean o = JSONHelper.getObject(result, WBaseBean.class);
            if (o == null) {
                ToastUtils.show(mContext, "请求失败，请重试");
            } else {
                if ("0000".equals(o.getEvent())) {
                    // Only upload responses are handled; the data object is re-serialized and
                    // parsed as ImageUploadResult to read its URL.
                    if (ApiUrls.UPLOAD_FILE.equals(path)) {
                        final ImageUploadResult uploadResult = JSON.parseObject(JSON.toJSONString(o.getData()), ImageUploadResult.class);
                        if (currentGroup == 0) {
                            // The URL is appended before the size check, so size() - 1 is its
                            // index and becomes the new thumbnail's tag. For example, the third
                            // upload gets index 2.
                            universityImageUrls.add(uploadResult.getUrl());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (universityImageUrls.size() <= 4) {
                                        addImageView(uploadResult.getUrl(), universityImageUrls.size() - 1);
                                    } else {
                                        ToastUtils.show(mContext, "图片数量已达上限");
                                    }
                                }
                            });
                        } else {
                            graduateImageUrls.add(uploadResult.getUrl());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (graduateImageUrls.size() <= 4) {
                                        addImageView(uploadResult.getUrl(), graduateImageUrls.size() - 1);
                                    } else {
                                        ToastUtils.show(mContext, "图片数量已达上限");
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.show(mContext, o.getMessage());
                }
            }
        }
    }

    /**
     * Shows the dialog only while the activity is not finishing, and returns it in either case.
     */
    private SelectDialog showPickerDialog(SelectDialog.OnItemChosenListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, list);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Builds a 50dp square center-cropped thumbnail in the flow layout chosen by currentGroup. Its
     * tag is set to num so a tap can find its index, it is appended to that group's view list, and
     * the add button is refreshed.
     */
    private void addImageView(String url, int num) {
        if (currentGroup == 0) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(50f), DensityUtils.dp2px(50f)));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(mContext, url, iv);
            universityImageFlow.addView(iv);
            iv.setOnClickListener(new PhotoClickListener(num, 0));
            iv.setTag(num);
            universityImageViews.add(iv);
            updateUniAddButtonVisibility();
        } else if (currentGroup == 1) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(50f), DensityUtils.dp2px(50f)));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(mContext, url, iv);
            graduateImageFlow.addView(iv);
            iv.setOnClickListener(new PhotoClickListener(num, 1));
            iv.setTag(num);
            graduateImageViews.add(iv);
            updateGradAddButtonVisibility();
        }
    }

    /**
     * Hides the university add button at 4 or more thumbnails and shows it below that.
     */
    private void updateUniAddButtonVisibility() {
        if (universityImageViews.size() > PHOTO_HIDE_THRESHOLD) {
            universityAddButton.setVisibility(View.GONE);
        } else {
            universityAddButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the university version, applied to the graduate group.
     */
    private void updateGradAddButtonVisibility() {
        if (graduateImageViews.size() > PHOTO_HIDE_THRESHOLD) {
            graduateAddButton.setVisibility(View.GONE);
        } else {
            graduateAddButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the preview for one thumbnail of one group and records that group in previewGroup for
     * the returning deletion result.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private int position;

        /**
         * 0,是university<br>
         * 1,是graduate
         */
        private int type;

        public PhotoClickListener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == 0) {//大学
                previewGroup = 0;
                ImageView currentImage = (ImageView) v;
                // The index comes from the view's tag rather than the constructor position,
                // because tags are renumbered after deletions.
                int index = (int) v.getTag();
                Intent intent = new Intent(mContext, PreviewImgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                // Passes the group's whole URL list, so the preview can page through every image
                // and return deleted positions against this list.
                bundle.putStringArrayList("img_path", universityImageUrls);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0x80);
            } else if (type == 1) {
                previewGroup = 1;
                ImageView currentImage = (ImageView) v;
                int index = (int) v.getTag();
                Intent intent = new Intent(mContext, PreviewImgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putStringArrayList("img_path", graduateImageUrls);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0x80);
            }
        }
    }
}
