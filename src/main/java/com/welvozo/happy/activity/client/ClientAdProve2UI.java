/*
 * Advertiser application form. onCreateBase reads the fee from stored configuration and binds the
 * three text fields and the two ID image views. statusPositiveOnClick and statusCounterOnClick
 * open the image picker with request codes 1 and 2, and onActivityResult shows the chosen files.
 * The go handler checks the fields in order and, once the ID number passes IDCard.IDCardValidate,
 * sendHttp posts the text fields. The reply code then decides whether the user moves on to payment
 * or back to the main screen.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.manager.MapUtilMgr;
import com.welvozo.happy.util.IDCard;
import com.welvozo.happy.util.UriUtil;
import com.welvozo.happy.widget.ximageupload.XimageUploadActivity;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/ad/ClientAdProve2UI")
public class ClientAdProve2UI extends BaseUI {

	private EditText company;
	private EditText status;
	private EditText name;

	@SelectTable(table = User.class)
	User user;

	private MapUtilMgr mum = new MapUtilMgr();
	/**
	 * Defaults to "100" and is replaced by the stored configuration value when both the entry and
	 * its value exist.
	 */
	private String alipyMoney = "100";

	@Override
	protected void onCreateBase() {
		if (mum != null && mum.get("ab71bf119f3a44ee8c3db03fcbe12f48") != null
				&& mum.get("ab71bf119f3a44ee8c3db03fcbe12f48").getVal() != null) {
			alipyMoney = mum.get("ab71bf119f3a44ee8c3db03fcbe12f48").getVal();
		}

		setContentView(R.layout.ui_client_adprovead2);

		getTitleView().setContent("广告商申请");

		getTitleView().setRightContent("说明");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientAdProve2UI.this,
						XWebViewActivity.class);
				intent.putExtra("url",
						"http://portal.example/static/phoneweb/ader.html");
				startActivity(intent);
			}
		});

		company = (EditText) findViewById(R.id.ad_company);
		status = (EditText) findViewById(R.id.ad_status);
		name = (EditText) findViewById(R.id.ad_name);
		statusPositive = (ImageView) findViewById(R.id.ad_status_image_positive);
		statusCounter = (ImageView) findViewById(R.id.ad_status_image_counter);
	}

	private ImageView statusPositive;
	private Bitmap statusPositiveBitmap;
	private ImageView statusCounter;
	private Bitmap statusCounterBitmap;

	/**
	 * Passes a 255 by 156 size to the picker and waits under request code 1, which
	 * onActivityResult sends to the front image.
	 */
	public void statusPositiveOnClick(View v) {
		Intent intent = new Intent(this, XimageUploadActivity.class);
		intent.putExtra("width", 255);
		intent.putExtra("height", 156);
		startActivityForResult(intent, 1);
	}

	/**
	 * Works like the front image but uses request code 2, so the result lands on the back image
	 * view.
	 */
	public void statusCounterOnClick(View v) {
		Intent intent = new Intent(this, XimageUploadActivity.class);
		intent.putExtra("width", 255);
		intent.putExtra("height", 156);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			// Only result code 1 counts as a chosen image; any other code leaves the view as it
			// was.
			if (resultCode == 1) {
				// Turns the returned URI into a file path and decodes it at full size, since the
				// sample size passed is 1.
				statusPositiveBitmap = BitmapFactory.decodeFile(
						UriUtil.getRealFilePath(this, data.getData()),
						getBitmapOption(1));

				statusPositive.setImageBitmap(statusPositiveBitmap);
			}
			break;
		case 2:
			if (resultCode == 1) {
				statusCounterBitmap = BitmapFactory.decodeFile(
						UriUtil.getRealFilePath(this, data.getData()),
						getBitmapOption(1));

				statusCounter.setImageBitmap(statusCounterBitmap);
			}
			break;
		default:
			break;
		}
	}

	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// Asks for a garbage collection before a full-size decode, and inPurgeable lets older
		// Android versions reclaim the pixel memory when memory runs low.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * 下一步
	 */
	public void go(View v) {
		// The empty checks run in the order company, ID number, name, and only the first failure
		// is shown.
		if ("".equals(company.getText().toString().trim())) {
			alert("请填写企业或个人信息");
		} else if ("".equals(status.getText().toString().trim())) {
			alert("请填写身份证号码");
		} else if ("".equals(name.getText().toString().trim())) {
			alert("请填写真实姓名");
		} else {
			String str = IDCard
					.IDCardValidate(status.getText().toString().trim());
			// An empty string from the validator counts as valid; any other text is shown as the
			// error.
			if (!"".equals(str)) {
				alert(str);
			} else {
				sendHttp();
			}
		}
	}

	/**
	 * 请求接口
	 */
	public void sendHttp() {
		JSONObject param = new JSONObject();
		try {
			param.put("USERID", user.getUserid());
			param.put("BUSINESSNAME", company.getText().toString().trim());
			param.put("IDCARD", status.getText().toString().trim());
			param.put("NAME", name.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent with write rather than query, under interface 2005, with the four trimmed text
		// fields.
		BaseHttp.getInstance().write(this, 2005, param, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				if ("1".equals(object.optString("result"))) {
					JSONObject json = object.optJSONObject("data");
					// Code 1 broadcasts a page switch for the main client screen and opens
					// payment; code 2 returns to MainUI and clears the screens above it.
					if (json.optInt("code") == 1) {
						Intent intent = new Intent(
								"com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
						intent.putExtra("pageName", "client");
						intent.putExtra("flag", 1);
						sendBroadcast(intent);

						Intent intent1 = new Intent(ClientAdProve2UI.this,
								ClientPaymentUI.class);

						startActivity(intent1);
					} else if (json.optInt("code") == 2) {
						Intent intent = new Intent(ClientAdProve2UI.this,
								MainUI.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					// The server message is shown for any code once result is "1", including codes
					// other than 1 and 2.
					alert(json.optString("msg"));
				}
			}
		});
	}

}
