/*
 * Lets the user pick a gallery photo or take one with the camera, crops it to a set
 * width-to-height ratio, and returns the cropped file's Uri to the caller. Both sources lead to
 * startPhotoZoom. The crop result comes back as request 3 and is written over one fixed cache
 * file, so the returned Uri always names that same file. The panel slides in on creation, and
 * cancel or the back key plays the slide-out before the screen closes.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.FileUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.comn.ComnConfig;
import com.welvozo.happy.R;

import java.io.File;

public class StoreSaleUploadUI extends BaseUI implements OnClickListener {

	// 设置图片文件名称
	private static final String IMAGE_FILE_NAME = "/UserIDCard.jpg";

	/**
	 * Content Uri that FileUtil builds for the camera's output file. It is set only when the
	 * camera option is tapped, and the crop step reads it on Android 7.0 and later.
	 */
	private Uri uri_new;
	private Uri uri_old;
	private Bitmap imageBitmap;

	/**
	 * Crop ratio and output size in pixels: 610 by 960 unless the caller passes positive "width"
	 * and "height" extras.
	 */
	private int width = 610;
	private int height = 960;

	private Animation into, remove;
	private LinearLayout context;

	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		setContentView(R.layout.ui_store_sale_upload);
		// Built from the same directory and name as the camera file in onClick, so camera output,
		// crop input and crop output share one path.
		uri_old = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + ComnConfig.ImageFrameCacheDir + IMAGE_FILE_NAME);
		// A missing or zero extra reads as 0 and keeps the default; e.g. width 0 and height 480
		// give a 610 by 480 crop.
		if (getIntent().getExtras().getInt("width") > 0)
			width = getIntent().getExtras().getInt("width");
		if (getIntent().getExtras().getInt("height") > 0)
			height = getIntent().getExtras().getInt("height");

		into = AnimationUtils.loadAnimation(this, R.anim.t_view_ximageupload_into);
		remove = AnimationUtils.loadAnimation(this, R.anim.t_view_ximageupload_remove);
		remove.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		context = (LinearLayout) findViewById(R.id.pop_context);
		context.startAnimation(into);

		((ImageView) findViewById(R.id.identity)).setImageResource(getIntent().getIntExtra("identity", 0));

		((TextView) findViewById(R.id.album)).setOnClickListener(this);
		((TextView) findViewById(R.id.photograph)).setOnClickListener(this);
		((TextView) findViewById(R.id.cancel)).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			context.startAnimation(remove);
			break;
		case R.id.album:
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
			// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、
			intentFromGallery.setType("image/*"); // 设置文件类型
			startActivityForResult(intentFromGallery, 2);
			break;
		case R.id.photograph:
			// Same path as uri_old; the parent directory is created first so the camera app has
			// somewhere to write the file.
			File file = new File(Environment.getExternalStorageDirectory(), "/" + ComnConfig.ImageFrameCacheDir + IMAGE_FILE_NAME);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			uri_new = FileUtil.createFileProviderUri(file.getPath());
			Intent intentFromCapture = new Intent();
			intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri_new);
			startActivityForResult(intentFromCapture, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera result: the photo is already in the cache file, so the crop is fed that file
		// rather than any returned data.
		case 1:
			if (resultCode == RESULT_OK) {
				// From 7.0 on the content Uri is passed; below 7.0 both branches pass the same
				// file Uri.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0
					startPhotoZoom(uri_new);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//4.4-7.0
					startPhotoZoom(uri_old);
				} else {//Android 4.4以下
					startPhotoZoom(uri_old);
				}

			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Gallery result: the picked item's Uri is cropped, and the crop output still goes
				// to the cache file.
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			// The caller gets result code 1 with uri_old as its data, not the returned intent; a
			// crop that returns no intent leaves this screen open.
			if (data != null) {
				setResult(1, new Intent().setData(uri_old));
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the image at uri to the system crop activity as request 3, using width and height as
	 * both the aspect ratio and the output size; e.g. the defaults ask for a 610 by 960 image
	 * written to uri_old rather than returned as a bitmap.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From 7.0 on, the crop app needs read access to the content Uri it is given.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 设置隐藏界面可裁剪
		intent.putExtra("aspectX", width);// X方向上的比例
		intent.putExtra("aspectY", height);// Y方向上的比例
		intent.putExtra("scale", true);// 是否保留比例
		intent.putExtra("outputX", width);// 裁剪区的宽
		intent.putExtra("outputY", height);// 裁剪区的高
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_old);
		intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
		startActivityForResult(intent, 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; back plays the slide-out, and its end listener finishes the
		// activity.
		if (keyCode == 4)
			context.startAnimation(remove);
		return false;
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

}
