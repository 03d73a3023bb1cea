/*
 * Picks pictures into a working copy of ImagePicker's picked list; on finishing, it writes that
 * copy back to the picker and returns it. onCreate copies the picked list, fixes the cap and
 * restores saved state, then loads MediaStore paths once read permission is granted. onItemClick
 * updates the copy, and takePhoto with onActivityResult handle the camera tile. GridAdapter reads
 * images and selected from the activity to draw each tile. The back button finishes with no result
 * set and leaves the picker's list untouched.
 */
package com.cytalix.tutor.component.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalix.tutor.R;
import com.cytalix.tutor.component.imagepicker.ImagePicker;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.component.imagepicker.view.SuperCheckBox;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's pictures (MediaStore, newest first). With ImagePicker.isShowCamera() the first tile takes a
 * photo, which is picked at once. Tapping a picture ticks or unticks it; at most getSelectLimit() pictures may be
 * added to those picked before. Done, or a photo taken, returns every picked picture with result code
 * RESULT_CODE_ITEMS under EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Callers must test for this code, not RESULT_OK, because returnSelection sets it as the
     * result code.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** ImagePickerProvider's authority (manifest). */
    public static final String AUTHORITY_SUFFIX = ".imagepicker.provider";
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_PERMISSION = 1002;
    /**
     * Bundle keys under which the working selection, the cap and the pending photo path survive
     * recreation, for example after rotation or while the camera app runs in front.
     */
    private static final String STATE_SELECTED = "state_selected";
    private static final String STATE_MAX_COUNT = "state_max_count";
    private static final String STATE_PHOTO_PATH = "state_photo_path";
    /**
     * From API 33, reading images needs the media-images permission instead of the older
     * external-storage read. The one name used is chosen at class load from the running SDK level.
     */
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Every picture path from MediaStore, in query order. GridAdapter shifts positions past the
     * camera tile to index into this list.
     */
    private final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * A working copy, not the picker's own list, so ticks made here reach the picker only through
     * returnSelection.
     */
    private ArrayList<ImageItem> selected;
    /**
     * Total cap on selected.size(), counting the pictures picked before this screen opened.
     */
    private int maxCount;
    private ImagePicker picker;
    private GridAdapter adapter;
    private TextView doneButton;
    /**
     * Target file of the photo being taken. takePhoto sets it and onActivityResult needs it, so it
     * is saved across recreation.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_grid);
        picker = ImagePicker.getInstance();
        selected = new ArrayList<>(picker.getSelectedImages());
        // Example: with 2 pictures picked before and a select limit of 9, maxCount is 11, so 9
        // more can be ticked. Unticking one of the earlier 2 makes room for a tenth.
        maxCount = selected.size() + picker.getSelectLimit();
        // Saved state replaces the values computed above, so a recreated screen keeps its own
        // ticks and cap even if the picker's list changed meanwhile.
        if (savedInstanceState != null) {
            selected = (ArrayList<ImageItem>) savedInstanceState.getSerializable(STATE_SELECTED);
            maxCount = savedInstanceState.getInt(STATE_MAX_COUNT);
            String photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            // A missing path means no photo was in progress when the state was saved.
            photoFile = photoPath != null ? new File(photoPath) : null;
        }
        doneButton = (TextView) findViewById(R.id.imagepicker_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        findViewById(R.id.imagepicker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.imagepicker_grid);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // With read access already granted, images load at once. Otherwise loading waits for
        // onRequestPermissionsResult, and if access is refused the grid shows only the camera
        // tile, if that tile is enabled.
        if (ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_IMAGES}, REQUEST_PERMISSION);
        }
        // Runs after the state restore so the button's count and enabled state match any restored
        // selection.
        updateDoneButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ArrayList and ImageItem are both Serializable, so the whole selection fits in the
        // Bundle.
        outState.putSerializable(STATE_SELECTED, selected);
        outState.putInt(STATE_MAX_COUNT, maxCount);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    private void loadImages() {
        // Asks only for the file path column, sorted newest first by date added; the loop reads it
        // as column 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                images.add(item);
            }
            cursor.close();
        }
        // Needed because the adapter reads images directly; without this call the grid would not
        // show the new paths.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first result, since just one permission is asked for. An empty result
        // array, as from a cancelled request, loads nothing.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null for the camera tile. The order of checks below matters. Unticking comes first, so
        // it works even at the cap. The cap is checked before the camera, so once the cap is
        // reached even the camera tile shows the limit message instead of opening the camera.
        ImageItem item = adapter.getItem(position);
        // contains goes through ImageItem.equals, so a picture picked on an earlier visit matches
        // its freshly loaded grid tile by path.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.imagepicker_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else if (item == null) {
            // Returns without touching selected; the photo is added only after the camera reports
            // success.
            takePhoto();
            return;
        } else {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void takePhoto() {
        // Each shot gets a new millisecond-stamped name in the app's own pictures folder, so
        // earlier shots are not overwritten.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content URI that FileProvider builds under this app's
        // authority. The write grant below is what lets the camera app write to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + AUTHORITY_SUFFIX, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If starting the camera throws, a message is shown and neither selected nor the screen
        // changes.
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) { // no camera app, or CAMERA declared but not granted
            Toast.makeText(this, R.string.imagepicker_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, or a photoFile lost to recreation without saved state, adds nothing
        // and keeps the screen open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile != null) {
            ImageItem item = new ImageItem();
            item.path = photoFile.getAbsolutePath();
            // Added without a cap check, because takePhoto is only reached while below maxCount.
            // The photo is then returned at once.
            selected.add(item);
            returnSelection();
        }
    }

    private void returnSelection() {
        // Clearing and refilling the picker's list in place means anyone holding a reference to
        // that list sees the new selection.
        picker.getSelectedImages().clear();
        picker.getSelectedImages().addAll(selected);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ITEMS, selected);
        // A custom code rather than RESULT_OK, which callers must match.
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    private void updateDoneButton() {
        // Example: 3 ticked pictures with a cap of 11 pass 3 and 11 to the string.
        doneButton.setText(getString(R.string.imagepicker_done, selected.size(), maxCount));
        // Done stays disabled while nothing is ticked, so the button never returns an empty list.
        doneButton.setEnabled(!selected.isEmpty());
    }

    /** The camera tile, when shown, is position 0 and has no item (null). */
    private class GridAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built, so changing isShowCamera while this screen is open
         * does not shift the tiles.
         */
        private final int offset = picker.isShowCamera() ? 1 : 0;

        @Override
        public int getCount() {
            // Example: 50 pictures with the camera shown give 51 tiles.
            return images.size() + offset;
        }

        @Override
        public ImageItem getItem(int position) {
            // Example with the camera shown: position 0 gives null, and position 1 maps to images
            // index 0.
            return position < offset ? null : images.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a tile view when the grid offers one. So every path below must set both the
            // camera overlay and the check box, or a reused tile would keep the other kind's look.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.imagepicker_item_grid, parent, false);
            ImageView thumb = (ImageView) view.findViewById(R.id.imagepicker_thumb);
            SuperCheckBox check = (SuperCheckBox) view.findViewById(R.id.imagepicker_check);
            ImageItem item = getItem(position);
            view.findViewById(R.id.imagepicker_camera).setVisibility(item == null ? View.VISIBLE : View.GONE);
            check.setVisibility(item == null ? View.GONE : View.VISIBLE);
            if (item == null) {
                // Clears any picture left on a reused view.
                thumb.setImageDrawable(null);
            } else {
                check.setChecked(selected.contains(item));
                // Drawing goes through the picker's image loader, which must already be set before
                // this screen opens.
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, thumb, thumb.getWidth(), thumb.getHeight());
            }
            return view;
        }
    }
}
