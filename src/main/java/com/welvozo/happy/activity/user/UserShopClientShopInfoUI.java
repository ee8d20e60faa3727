/*
 * Shows one store's details fetched by its id. onCreateBase reads the "pid" and "distance" extras
 * and calls loadData, which queries the server and fills the text views, phone, coordinates and
 * image list from the reply before loadImages installs the image carousel. goPhone and goMap use
 * phone, lat and lng as the last successful reply left them, or the field defaults before any
 * reply.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.NavigationUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.widget.xscrollimage.XScrollImageFM;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopClientShopInfoUI extends BaseUI {
	private TextView supermarket_name, change_number, details, address, distance;
	private String phone, pid;
	/**
	 * Coordinates handed to NavigationUtil.play by startNavi until loadData replaces them.
	 */
	String lat = "29.5430250000", lng = "106.5898790000";
	/**
	 * Kept as the carousel content when the reply's picture array is empty.
	 */
	private String[] images = new String[] { "http://www.baidu.com" };

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_shop_client_shop_info);
		getTitleView().setContent("超市详情");
		showLoding();

		pid = getIntent().getExtras().getString("pid");
		supermarket_name = (TextView) findViewById(R.id.supermarket_name);
		change_number = (TextView) findViewById(R.id.change_number);
		details = (TextView) findViewById(R.id.details);
		address = (TextView) findViewById(R.id.address);
		distance = (TextView) findViewById(R.id.distance);
		// The distance text comes from the map screen through UserShopClientShopLUI.
		distance.setText(getIntent().getStringExtra("distance"));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		loadData();
	}
	
	public void goMap(View v) {
		startNavi();
	}

	public void goPhone(View v) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent i = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void startNavi() {
		NavigationUtil.play(this, lat, lng);
	}

	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	public void loadImages() {
		// With the isFinishing check and commitAllowingStateLoss, a reply that arrives while the
		// activity is closing or after its state was saved does not throw.
		if (!isFinishing()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.scroll_image, XScrollImageFM.newInstance(images)).commitAllowingStateLoss();
		}
	}

	public void loadData() {
		JSONObject json = new JSONObject();
		try {
			json.put("supermarket_id", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1057, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					if ("1".equals(jo.optString("result"))) {
						JSONObject data = jo.optJSONObject("data");
						JSONObject supermarket = data.optJSONObject("supermarket");
						JSONArray supermarketPic = data.optJSONArray("supermarketPic");
						// All commas are removed from the address, e.g. "A,B,C" becomes "ABC".
						address.setText(supermarket.optString("detailedAddr").replaceAll(",", ""));
						change_number.setText("已兑换" + supermarket.optString("change_number") + "个");
						supermarket_name.setText(supermarket.optString("supermarket_name"));
						details.setText("       " + supermarket.optString("details"));
						phone = supermarket.optString("phone");
						lat = supermarket.optString("lat");
						lng = supermarket.optString("lng");
						// images is replaced only when at least one picture came back.
						if (supermarketPic.length() > 0) {
							images = new String[supermarketPic.length()];
							for (int i = 0; i < supermarketPic.length(); i++) {
								// Failures from get are caught below and shown as a load failure.
								JSONObject job = (JSONObject) supermarketPic.get(i);
								images[i] = job.optString("url");
							}
						}
						loadImages();
						dismissLoding();
					} else {
						showLodingFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLodingFail();
				}
			}

			@Override
			public void onFail() {
				showLodingFail();
			}
		});
	}

}
