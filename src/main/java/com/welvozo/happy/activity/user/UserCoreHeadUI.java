/*
 * Changes the user's avatar. openCamera or openImage gets a picture, the system crop activity
 * produces a 610 by 610 image in one fixed file on external storage, then setImage reads that file
 * back and shrinks it, and send uploads it as Base64. onActivityResult links the steps by request
 * code: 1 for the camera shot, 2 for a gallery pick and 3 for the crop result. Because adUri is
 * both the camera output and the crop output, each crop overwrites the last one. On a confirmed
 * upload the returned head value is saved to the stored User and a broadcast asks the main
 * screen's user page to refresh.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCoreHeadUI extends BaseUI {
	private User user = new UserMgr().get();
	private static final String IMAGE_FILE_NAME = "/adbaoUserHead.jpg";
	private SimpleDraweeView head;
	private int width = 610;
	private int height = 610;
	private Bitmap adImageBitmap;
	/**
	 * Both the camera and the crop write here, and setImage later decodes the same file by its
	 * path.
	 */
	private Uri adUri = Uri
			.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + IMAGE_FILE_NAME);

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_core_head);
		getTitleView().setContent("头像");
		head = (SimpleDraweeView) findViewById(R.id.head);
		BaseImage.getInstance().load(user.getHead(), head);
	}

	public void openImage(View view) {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
		intentFromGallery.setType("image/*"); // 设置文件类型
		startActivityForResult(intentFromGallery, 2);
	}

	public void openCamera(View view) {
		// The capture output goes to external storage, so the camera is only started when
		// Util.isThereSD reports a card.
		if (Util.isThereSD()) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, adUri);
			startActivityForResult(intentFromCapture, 1);
		} else {
			alert("请插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The camera wrote its shot into adUri, so that file is what gets cropped.
				startPhotoZoom(adUri);
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();// 路径
				startPhotoZoom(uri);
			}
			break;
		case 3:
			// The cropped image is read from the adUri file rather than from the returned Intent,
			// because return-data is false. This branch only requires data to be non-null.
			if (data != null) {
				setImage();
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, adUri);

		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	public void setImage() {
		adImageBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + IMAGE_FILE_NAME,
				getBitmapOption(1));
		// ImageUtil.zoom is given 200 and its bytes are decoded again, so both the upload and the
		// displayed bitmap use this reduced copy.
		byte[] b = ImageUtil.zoom(adImageBitmap, 200);
		adImageBitmap = ImageUtil.Bytes2Bimap(b);
		send();
	}

	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// Requests a garbage collection before the full decode. inSampleSize 1 keeps the original
		// resolution.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * 图片上传
	 */
	public void send() {
		JSONObject data = new JSONObject();
		try {
			data.put("userid", user.getUserid());
			// The image bytes go up under head, Base64-encoded with flag 0, which is
			// Base64.DEFAULT.
			data.put("head",
					Base64.encodeToString(ImageUtil.Bitmap2Bytes(adImageBitmap), 0,
							ImageUtil.Bitmap2Bytes(adImageBitmap).length, 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().write(this, 2067, data, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				// Both levels are compared as strings, so result and code must read "1". Only then
				// is the server's head value stored and the local bitmap shown.
				if ("1".equals(object.optString("result"))) {
					JSONObject jdata = object.optJSONObject("data");
					if ("1".equals(jdata.optString("code"))) {
						user.setHead(jdata.optString("head"));
						user.save();
						head.setImageBitmap(adImageBitmap);
						alert(jdata.optString("msg"));
						// 发送广播，更新界面
						Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
						intent.putExtra("pageName", "user");
						intent.putExtra("flag", 1);
						sendBroadcast(intent);
					} else {
						alert(jdata.optString("msg"));
					}
				} else {
					alert("上传失败");
				}
			}
			@Override
			public void onFail() {
				alert("上传失败");
			}
		});
	}
}
