/*
 * Collects text, pictures, a recorded video or a shared item, plus an optional place, then passes
 * them on for upload in the background. onCreate picks the mode from the intent extras and may
 * launch the camera, picture picker or video recorder at once. onActivityResult feeds those
 * answers into the photo grid or videoPath, and an EventBus subscription, registered in onCreate
 * and dropped in onDestroy, delivers the picked place. publish() builds one DynamicPublishBean
 * from that state and the intent's share extras, starts DynamicPublishService with it and closes
 * the screen. cameraPath is kept in the saved state because onActivityResult reads the captured
 * photo only from that field.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.component.imagepicker.ui.ImageGridActivity;
import com.cytalix.tutor.service.DynamicPublishService;
import com.cytalix.tutor.widget.AddPhotoView;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Publishes a post. Extras: "type" ("5" text and pictures, the default; "6" a shared video (FullScreenActivity: "url", "extId", "thumbnail", "width", "height"); "8", "9", "10" a shared
 * article, news item or organisation, shown as a card from "title", "thumbnail", "url", "extId", "desc"),
 * "open_type" (1 opens the camera, 2 the picture picker, 5 the video recorder), "IS_QUAN_ZI_OPEN" (false: the
 * feeds do not switch to the new post). The place comes from PoiAroundSearchActivity. Publishing hands a
 * DynamicPublishBean to DynamicPublishService, whose progress the feeds show.
 */
public class PublishMeActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the camera and
     * recorder answers apart from AddPhotoView's pick and preview codes.
     */
    private static final int REQUEST_CAMERA = 600;
    private static final int REQUEST_VIDEO = 700;
    private EditText contentInput;
    private AddPhotoView addPhotoView;
    private TextView locationText;
    /**
     * Null means no place is shown or published; only onEventMessage sets it.
     */
    private AddressBean address;
    /**
     * "5" means a text-and-pictures post; any other value hides the photo grid and shows the share
     * card.
     */
    private String type;
    /**
     * File the camera app writes into; it is restored in onCreate after recreation.
     */
    private String cameraPath;
    /**
     * Set only by an OK result from the recorder; null means the post carries no video.
     */
    private String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus delivers the place picked in PoiAroundSearchActivity to onEventMessage; this
        // must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_publish_me);
        setTitle("发布动态");
        setRightTV("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        // A missing or empty extra falls back to "5".
        type = TextUtils.isEmpty(getIntent().getStringExtra("type")) ? "5" : getIntent().getStringExtra("type");
        contentInput = (EditText) findViewById(R.id.content_et);
        addPhotoView = (AddPhotoView) findViewById(R.id.add_photo_view);
        locationText = (TextView) findViewById(R.id.location_tv);
        // The click goes to this activity's onClick override, which opens the place search.
        locationText.setOnClickListener(this);
        if (!"5".equals(type)) {
            addPhotoView.setVisibility(View.GONE);
            findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.share_title_tv)).setText(getIntent().getStringExtra("title"));
            ImageLoader2.loadImage(this, getIntent().getStringExtra("thumbnail"), (ImageView) findViewById(R.id.share_img));
        }
        // A screen recreated while the camera, picker or recorder is open waits for its answer instead of opening it again.
        int openType = savedInstanceState == null ? getIntent().getIntExtra("open_type", 0) : 0;
        if (savedInstanceState != null) {
            // Restoring the path lets a photo taken before the screen was recreated still reach
            // the grid in onActivityResult.
            cameraPath = savedInstanceState.getString("camera_path");
        }
        if (openType == 1) {
            // The photo goes into the app's own external pictures folder under a name taken from
            // the current time in milliseconds.
            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            cameraPath = photo.getPath();
            // The camera app gets a content Uri instead of a raw path; the authority is the
            // package name plus the suffix that ImageGridActivity also uses.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ImageGridActivity.AUTHORITY_SUFFIX, photo));
            try {
                // The write grant lets the camera app write into the Uri; any failure to start it,
                // such as no camera app, only shows a toast and leaves the screen open.
                startActivityForResult(intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
            } catch (Exception e) {
                ToastUtils.show(this, "无法打开相机");
            }
        } else if (openType == 2) {
            // The picker gets the grid's limit so it cannot return more pictures than the grid
            // holds.
            startActivityForResult(new Intent(this, SelectPictureActivity.class).putExtra("max_size", addPhotoView.getMaxSize()),
                    AddPhotoView.REQUEST_PICK);
        } else if (openType == 5) {
            // Recorder with default parameters; a cancelled recording closes this screen in
            // onActivityResult.
            AliyunVideoRecorder.startRecordForResult(this, REQUEST_VIDEO, new AliyunSnapVideoParam.Builder().build());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate.
        outState.putString("camera_path", cameraPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus does not keep delivering to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first.
        super.onClick(v);
        if (v.getId() == R.id.location_tv) {
            // Started without a result code; the choice comes back as an EventBus message.
            startActivity(new Intent(this, PoiAroundSearchActivity.class));
        }
    }

    /**
     * The place picked in PoiAroundSearchActivity; its first row "不显示位置" clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        if (message.getCode() == EventMessage.EVENT_SELECT_PUBLISH_AOI) {
            address = (AddressBean) message.getData();
            if ("不显示位置".equals(address.getAddressName())) {
                address = null;
            }
            // The hint text returns when no place is set.
            locationText.setText(address == null ? "所在位置" : address.getAddressName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK answer counts as cancelled; only the recorder's cancel ends the screen.
        if (resultCode != RESULT_OK) {
            // a video post without its recording has nothing to publish
            if (requestCode == REQUEST_VIDEO) {
                finish();
            }
            return;
        }
        if (requestCode == AddPhotoView.REQUEST_PICK) {
            // Picking adds to the grid; the preview's answer replaces the grid with the pictures
            // still ticked there.
            addPhotoView.addPictures((ArrayList<PictureSelectBean>) data.getSerializableExtra("pic_list"));
        } else if (requestCode == AddPhotoView.REQUEST_PREVIEW) {
            addPhotoView.setData((ArrayList<PictureSelectBean>) data.getSerializableExtra("pic_list"));
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera's own result intent is ignored; the photo is the file at cameraPath.
            PictureSelectBean picture = new PictureSelectBean();
            picture.setPath(cameraPath);
            addPhotoView.addPicture(picture);
        } else if (requestCode == REQUEST_VIDEO) {
            // Path of the recorded file from the recorder's result.
            videoPath = data.getStringExtra("output_path");
        }
    }

    private void publish() {
        // Trimmed, so whitespace alone counts as no text.
        String content = contentInput.getText().toString().trim();
        ArrayList<ImageItem> images = new ArrayList<>();
        for (PictureSelectBean picture : addPhotoView.getSelectList()) {
            // Placeholder tiles, such as the add tile, are not pictures and are skipped.
            if (!picture.isPlaceHolder()) {
                ImageItem item = new ImageItem();
                item.path = picture.getPath();
                images.add(item);
            }
        }
        // Only a text-and-pictures post needs text or a picture; a share post can go out with no
        // text because the shared item is its content.
        if ("5".equals(type) && content.isEmpty() && images.isEmpty()) {
            ToastUtils.show(this, "请输入内容或添加图片");
            return;
        }
        DynamicPublishBean bean = new DynamicPublishBean();
        // Each publish gets a fresh random id.
        bean.setDynamicUUID(UUID.randomUUID().toString());
        bean.setType(type);
        bean.setContent(content);
        bean.setSelectedImageList(images);
        // Share extras are copied for every type; for a plain post getStringExtra gives null.
        bean.setTitle(getIntent().getStringExtra("title"));
        bean.setDesc(getIntent().getStringExtra("desc"));
        bean.setUrl(getIntent().getStringExtra("url"));
        bean.setExtId(getIntent().getStringExtra("extId"));
        bean.setArticleThumbnail(getIntent().getStringExtra("thumbnail"));
        // The thumbnail extra serves both as the article thumbnail and as the local cover; the url
        // extra is also the play url.
        bean.setLocalCoverPath(getIntent().getStringExtra("thumbnail"));
        bean.setPlayUrl(getIntent().getStringExtra("url"));
        // Video fields are set only after the recorder returned OK.
        if (videoPath != null) {
            bean.setLocalVideoPath(videoPath);
            bean.setFileName(new File(videoPath).getName());
        }
        // "width*height" of the first picture, or of the shared video
        if (!images.isEmpty()) {
            // With inJustDecodeBounds only the size is read, no bitmap is built: a 4000 by 3000
            // photo gives "4000*3000"; a file that can't be decoded leaves both values at -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(0).path, options);
            bean.setSize(options.outWidth + "*" + options.outHeight);
        } else if (getIntent().hasExtra("width")) {
            bean.setSize(getIntent().getStringExtra("width") + "*" + getIntent().getStringExtra("height"));
        }
        // Without a place, the location fields stay unset.
        if (address != null) {
            bean.setLocation(address.getAddressName());
            bean.setLcoationDtl(address.getAddressDetail());
            bean.setLatitude(String.valueOf(address.getLatitude()));
            bean.setLongitude(String.valueOf(address.getLongitude()));
        }
        bean.setPublishTime(new Date());
        // State 1 makes the feeds show the new post at the top of the following feed.
        bean.setPublishState(getIntent().getBooleanExtra("IS_QUAN_ZI_OPEN", true) ? 1 : 0);
        // The service does the upload, so it carries on after this screen finishes.
        startService(new Intent(this, DynamicPublishService.class).putExtra("publish_bean", bean));
        // Tells the opener a post was handed off.
        setResult(RESULT_OK);
        finish();
    }
}
