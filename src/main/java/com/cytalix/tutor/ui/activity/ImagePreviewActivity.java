/*
 * Shows the image named by the "path" extra, scaled to fit the display and rotated by its EXIF
 * orientation, with a checkbox labelled with the file size. Tapping the title returns the path and
 * the checkbox state as RESULT_OK.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalix.tutor.R;

import java.io.File;
import java.io.IOException;

/**
 * 查看大图
 *
 */
public class ImagePreviewActivity extends Activity {

	private String imagePath;
	private CheckBox originalCheckBox;

	/**
	 * Integer division truncates: 1536 gives "1K" and 3,000,000 gives "2M".
	 */
	private String formatSize(long value) {
		StringBuilder result = new StringBuilder();
		if (value < 1024) {
			result.append(value).append("B");
		} else if (value < 1024 * 1024) {
			result.append(value / 1024).append("K");
		} else {
			result.append(value / 1024 / 1024).append("M");
		}

		return result.toString();
	}

	private void showPreview() {
		// An empty path leaves the screen blank, while a missing file or unreadable bounds close
		// it.
		if (imagePath.equals("")) {
			return;
		}

		File f = new File(imagePath);
		int scale = 1;
		if (f.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions, without decoding any pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			if (options.outWidth <= 0 || options.outHeight <= 0) {
				finish();
				return;
			}

			long fileSize = f.length();
			if (fileSize == 0) {
				// A zero length is replaced by an estimate of width × height / 3 for the label.
				fileSize = options.outWidth * options.outHeight / 3;
			}
			int pictureWidth = options.outWidth;
			int pictureHeight = options.outHeight;
			int windowWidth = 0;
			int windowHeight = 0;
			// The longer side sets the target: a 4000×3000 picture on a 1080-wide display gives
			// windowWidth 1080 and windowHeight 810.
			if (pictureWidth > pictureHeight) {
				windowWidth = getWindowManager().getDefaultDisplay().getWidth();
				windowHeight = windowWidth * pictureHeight / pictureWidth;
			} else {
				windowHeight = getWindowManager().getDefaultDisplay().getHeight();
				windowWidth = windowHeight * pictureWidth / pictureHeight;
			}

			if (pictureHeight > windowHeight || pictureWidth > windowWidth) {
				int half_h = pictureHeight / 2;
				int half_w = pictureWidth / 2;

				// Scale doubles while both halves still exceed the target; for 4000×3000 against
				// 1080×810, halves 2000 and 1500 pass at scale 1 and fail at 2, so scale stays 2.
				while (((half_h / scale) > windowHeight) && ((half_w / scale) > windowWidth)) {
					scale *= 2;
				}
			}

			originalCheckBox.setText("原图(" + formatSize(fileSize) + ")");
			Bitmap scanBitmap = null;
			try {
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;
				// The matrix then maps the roughly 2000×1500 decode onto 1080×810, with both
				// factors at 0.54.
				float wScale = ((float) windowWidth) / (pictureWidth / scale);
				float hScale = ((float) windowHeight) / (pictureHeight / scale);
				Matrix m = new Matrix();
				m.postScale(wScale, hScale);
				Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
				ExifInterface exif = new ExifInterface(imagePath);
				int orientationAttribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				// Only the 90 and 180 orientation values add a rotation; any other value leaves
				// scaling alone.
				switch (orientationAttribute) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					m.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					m.postRotate(180);
					break;
				}
				scanBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), m, true);
				((ImageView) findViewById(R.id.image)).setImageBitmap(scanBitmap);
			} catch (IOException e) {
				Toast.makeText(ImagePreviewActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_image_preview);
		imagePath = getIntent().getStringExtra("path");
		originalCheckBox = (CheckBox) findViewById(R.id.isOri);
		TextView titleTextView = (TextView) findViewById(R.id.imagePreviewTitle);
		titleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The result carries the same path back along with whether the original-image box
				// is checked.
				Intent intent = new Intent();
				intent.putExtra("path", imagePath);
				intent.putExtra("isOri", originalCheckBox.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		showPreview();
	}
}
