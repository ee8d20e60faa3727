/*
 * Shows the device's position and nearby stores as markers on a Baidu map and lets the user pick a
 * store to open its product list. onCreateBase sets up the map view and starts a location request.
 * On success the callback centres the map, installs the marker click listener and calls loadDate,
 * which posts the position, parses the reply into listModel and has initOverlay draw the markers.
 * markerList and listModel share indexing: marker 0 is the user's own position and marker i
 * belongs to listModel entry i - 1, so initOverlay must rebuild markers in the same order as the
 * list. A click on a store marker records its id and distance text, which pass() forwards to
 * UserShopClientShopLUI.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.Product;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.util.baidu.BaiduLocation;
import com.welvozo.happy.util.baidu.BaiduLocationCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopClientMapUI extends BaseUI {

	/**
	 * Stores parsed from the last successful reply; entry i is drawn as markerList entry i + 1.
	 */
	private List<Product> listModel = new ArrayList<Product>();
	/**
	 * Set only by a successful location fix; loadDate, initOverlay and resetMyFlag all dereference
	 * it.
	 */
	private LatLng latlngMy;
	/**
	 * Own-position marker first, then one marker per store in listModel order; the click listener
	 * depends on this order.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private int page;
	private InfoWindow mInfoWindow;

	// 普通图标
	private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
	private BitmapDescriptor iconMy = BitmapDescriptorFactory.fromResource(R.mipmap.icon_my);

	/**
	 * Id of the store whose marker was clicked last; stays or becomes empty when the own marker is
	 * clicked, and pass() then does nothing.
	 */
	private String supermarket_id = "";
	/**
	 * Only intentDistance has an initializer; myName and myAddress stay null until the location
	 * fix. intentDistance holds the text from Util.mTokm for the selected store.
	 */
	private String myName, myAddress, intentDistance = "";
	private TextView name, address;

	@Override
	protected void onCreateBase() {
		// Requires the launching intent to carry extras; Bundle.getInt gives 0 when "page" is
		// absent.
		page = getIntent().getExtras().getInt("page");
		setContentView(R.layout.ui_user_shop_client_map);
		getTitleView().setContent("地图模式");
		showLoding();
		name = ((TextView) findViewById(R.id.name));
		address = ((TextView) findViewById(R.id.address));
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 隐藏百度的LOGO
		View child = mMapView.getChildAt(1);
		// The child at index 1 is hidden only when it is an image or zoom control, so other child
		// layouts are left alone.
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		// Stores are only requested after a location fix, because loadDate() reads latlngMy; on
		// failure the loading failure state is shown.
		baiduLocal();
	}

	// 加载百度获取当前经纬度
	public void baiduLocal() {
		new BaiduLocation(this, new BaiduLocationCallBack() {
			@Override
			public void success(BDLocation bdLocation) {
				myName = bdLocation.getCity();
				myAddress = bdLocation.getAddrStr();
				name.setText(myName);
				// The user's own position starts at a distance of 0 m.
				address.setText("0m      " + myAddress);
				latlngMy = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				MapStatusUpdate mapMoel = MapStatusUpdateFactory.newLatLng(latlngMy);
				mBaiduMap.setMapStatus(mapMoel);

				// The listener is installed inside the success path, so it never runs before
				// latlngMy is set.
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker clickedMarker) {
						// Markers are matched by identity to get the index that picks between the
						// own position and store i - 1.
						for (int i = 0; i < markerList.size(); i++) {
							if (clickedMarker == markerList.get(i)) {
								long distance = 0;
								// distance stays 0 when any coordinate counts as empty to
								// Util.isEmpty; Util.Distance takes longitude before latitude,
								// both as strings.
								if (!Util.isEmpty(latlngMy.longitude) && !Util.isEmpty(latlngMy.latitude) && !Util.isEmpty(clickedMarker.getPosition().longitude) && !Util.isEmpty(clickedMarker.getPosition().latitude)) {
									distance = Util.Distance(latlngMy.longitude + "", latlngMy.latitude + "", clickedMarker.getPosition().longitude + "", clickedMarker.getPosition().latitude + "");
								}

								Button button = new Button(getApplicationContext());
								button.setBackgroundResource(R.mipmap.popup);

								if (i == 0) {
									// Clicking the own marker clears the selection, so the pass
									// button will not navigate.
									supermarket_id = "";
									button.setText(myName);
									button.setTextColor(Color.parseColor("#666666"));
									LatLng ll = clickedMarker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -47);
									mBaiduMap.showInfoWindow(mInfoWindow);
									name.setText(myName);
									// For the own marker the distance is shown as raw metres,
									// while stores go through Util.mTokm.
									address.setText(distance + "m      " + myAddress);
								} else {
									supermarket_id = listModel.get(i - 1).getPid();
									button.setText(listModel.get(i - 1).getName());
									button.setTextColor(Color.parseColor("#666666"));
									LatLng ll = clickedMarker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -47);
									mBaiduMap.showInfoWindow(mInfoWindow);
									name.setText(listModel.get(i - 1).getName());
									address.setText(Util.mTokm(distance) + "      " + listModel.get(i - 1).getDes());
									// The same distance text shown here is passed on by pass() and
									// later displayed on the store detail screen.
									intentDistance = Util.mTokm(distance);
								}
							}
						}

						// Returning true marks the click as handled by this listener.
						return true;
					}
				});
				loadDate();
			}

			@Override
			public void failure(int errorCode) {
				showLodingFail();
			}
		});
	}

	public void loadDate() {
		JSONObject json = new JSONObject();
		try {
			json.put("lat", latlngMy.latitude);
			json.put("lng", latlngMy.longitude);
			json.put("distance", 1000000);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply arrives through the callback; listModel and the markers change only when
		// result is "1".
		BaseHttp.getInstance().query(1063, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					if ("1".equals(jo.optString("result"))) {
						JSONArray ja = jo.getJSONArray("data");
						listModel = new ArrayList<Product>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject job = ja.optJSONObject(i);
							Product productModel = new Product();
							// Missing coordinates are stored as "0", so the store is still listed
							// and initOverlay places it at latitude or longitude 0, e.g. lat ""
							// becomes LatLng(0, lng).
							if (Util.isEmpty(job.optString("lat"))) {
								productModel.setLat("0");
							} else {
								productModel.setLat(job.optString("lat"));
							}
							if (Util.isEmpty(job.optString("lng"))) {
								productModel.setLng("0");
							} else {
								productModel.setLng(job.optString("lng"));
							}
							productModel.setName(job.optString("supermarket_name"));
							productModel.setDes(job.optString("detailedAddr"));
							productModel.setPid(job.optString("supermarket_id"));
							listModel.add(productModel);
						}
						// Overlays are only drawn when result is "1"; any other result shows the
						// loading failure state.
						initOverlay();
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

	public void initOverlay() {
		// A fresh list is built with the own marker added first, keeping the index mapping used by
		// the click listener.
		markerList = new ArrayList<Marker>();
		// 我的位置标志
		MarkerOptions overlayOptions = new MarkerOptions().position(latlngMy).icon(iconMy).zIndex(-1).draggable(true);
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
		markerList.add(mMarker);

		for (int i = 0; i < listModel.size(); i++) {
			LatLng ll = new LatLng(0, 0);
			if (!Util.isEmpty(listModel.get(i).getLat()) && !Util.isEmpty(listModel.get(i).getLng())) {
				// Double.parseDouble needs numeric strings; loadDate substitutes "0" for empty
				// values before this point.
				ll = new LatLng(Double.parseDouble(listModel.get(i).getLat()), Double.parseDouble(listModel.get(i).getLng()));
			}
			MarkerOptions ooA = new MarkerOptions().position(ll).icon(icon).zIndex(i).draggable(true);
			ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooA));

			markerList.add(mMarker);
		}
	}

	/**
	 * Re-centres on the last fix without requesting a new location.
	 */
	public void resetMyFlag(View view) {
		MapStatusUpdate mapMoel = MapStatusUpdateFactory.newLatLng(latlngMy);
		mBaiduMap.setMapStatus(mapMoel);
	}

	/**
	 * Navigates only after a store marker has been clicked, passing the store id and its distance
	 * text.
	 */
	public void pass(View view) {
		if (!Util.isEmpty(supermarket_id)) {
			Intent intent = new Intent(this, UserShopClientShopLUI.class);
			intent.putExtra("pid", supermarket_id);
			intent.putExtra("distance", intentDistance);
			startActivity(intent);
		}
	}

	public void clearOverlay(View view) {
		// BaiduMap.clear removes every overlay from the map, including the markers and the info
		// window.
		mBaiduMap.clear();
		for (Marker marker : markerList) {
		}
	}

	/**
	 * Markers are rebuilt from the current listModel; initOverlay also replaces markerList.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onResume() {
		// The map view needs the activity's lifecycle events forwarded to it, here and in onPause
		// and onDestroy.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 回收 bitmap 资源
		mMapView.onDestroy();
		super.onDestroy();
		for (Marker marker : markerList) {
			marker.getIcon().recycle();
		}
	}

}
