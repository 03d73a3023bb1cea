/*
 * Takes an image path from the image_url extra, resolves it on a worker thread through
 * BitmapUtils2.getCachedImagePath, and hands the cached file to QrCodeGenerator with this activity
 * as callback. Only onStringResult acts. A non-empty decoded string opens as a URL in
 * LHBaseWebViewActivity with the bar hidden and no token attached. A missing cached path or any
 * exception finishes the activity.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.BitmapUtils2;
import com.cytalix.tutor.utils.QrCodeGenerator;

public class ScanQRCodeActivity extends AppCompatActivity implements QrCodeGenerator.QrCodeCallback {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String url = getIntent().getStringExtra("image_url");
			decodeImage(url);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void decodeImage(String imageUrl) {
		try {
			// The path lookup and scan run off the main thread.
			new Thread(new DecodeTask(imageUrl)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DecodeTask implements Runnable {
		private String imagePath;
		private String cachedPath;

		public DecodeTask(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void run() {
			try {
				cachedPath = BitmapUtils2.getCachedImagePath(imagePath);
				// An empty cached path leaves nothing to scan, so the screen closes.
				if (TextUtils.isEmpty(cachedPath)) {
					finish();
				} else {
					new QrCodeGenerator(ScanQRCodeActivity.this).scanQrCode(cachedPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	public void onBitmapGenerated(Bitmap bitmap) {

	}

	@Override
	public void onStringResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			WebViewBean webViewBean = new WebViewBean();
			Bundle bundle = new Bundle();
			webViewBean.setHideBar(true);
			webViewBean.setAttachToken(false);
			webViewBean.setUrl(result);
			bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
			Intent intent = new Intent(this, LHBaseWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onBitmapSaved(String path) {

	}

	@Override
	public void onSizedResult(String result, int size) {

	}
}
