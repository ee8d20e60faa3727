/*
 * Lets the user choose a point and a search radius on a map for an ad's target area. On start it
 * gets the device location, centers the map there and queries service 1081 with latitude,
 * longitude and radius, then draws one marker for each returned user. Each time the user finishes
 * panning the map, and each time the radius changes or is cleared, the query repeats around the
 * current center. latlngMy holds the located position for re-centering, and latlngNew tracks the
 * current center; next returns that center and the radius with result code 2. The map view is told
 * of every pause, resume and destroy.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.util.baidu.BaiduLocation;
import com.welvozo.happy.util.baidu.BaiduLocationCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdAddIfAreaMapUI extends BaseUI {
    //***************************** 基本 *****************************
    private MapView mMapView;//地图控件
    private BaiduMap mBaiduMap;
    /**
     * Holds the user objects from the latest successful query; it is replaced as a whole on each
     * success, so markers always come from one response.
     */
    private List<JSONObject> listModel = new ArrayList<>();

    //***************************** 业务 *****************************
    private LatLng latlngMy;//自己位置点
    /**
     * Stays null until location succeeds, so next and the radius handlers do nothing or skip the
     * query before then.
     */
    private LatLng latlngNew;//滑动后的位置点
    /**
     * Built once and reused for every marker, so redrawing does not decode the image again.
     */
    private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.activity_client_adadd_if_area_map_icon);
    private EditText distance;
    private LinearLayout distanceRange;
    /**
     * Starts at 1 km, the same value the first range option and the clear action set.
     */
    private int distanceKm = 1;
/**
 ***********************************************************************************************
 ************************************ 初始化 ****************************************************
 ***********************************************************************************************
 */

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_if_area_map);
        getTitleView().setContent("地图");

        /**
         * 业务
         */
        distance = (EditText) (findViewById(R.id.distance));
        distanceRange = (LinearLayout) (findViewById(R.id.distanceRange));

        /**
         * 基本
         */
        showLoding();
        mMapView = (MapView) (findViewById(R.id.bmapView));
        mBaiduMap = mMapView.getMap();
        initListener();

        //关闭logo 和 放大缩小
        View child = mMapView.getChildAt(1);
        // Only a child that is an ImageView or ZoomControls is hidden, so a different view at that
        // index is left visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        /**
         * 地图定位
         */
        baiduLocal();

    }

    private void initListener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态改变开始
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            /**
             * 地图状态动画结束
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                /**
                 * 获取经纬度
                 */
                latlngNew = mapStatus.target;
                // After a pan ends, the map is centered on its own target again, and that target
                // becomes the center for the next query and for next.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlngNew);
                mBaiduMap.setMapStatus(u);

                /**
                 * 查询数据
                 */
                loadDate(latlngNew);

            }

            /**
             * 地图状态变化中
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
    }

/**
 ***********************************************************************************************
 ************************************ 百度定位 ****************************************************
 ***********************************************************************************************
 */

    public void baiduLocal() {
        //进行定位
        new BaiduLocation(this, new BaiduLocationCallBack() {
            @Override
            public void success(BDLocation location) {
                //获取自己经纬度
                latlngMy = new LatLng(location.getLatitude(), location.getLongitude());
                // latlngNew is seeded with the located point so the result and radius changes work
                // before the user pans.
                latlngNew = latlngMy;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlngMy);
                mBaiduMap.setMapStatus(u);

                /**
                 * 查询数据
                 */
                loadDate(latlngMy);
            }

            @Override
            public void failure(int type) {
                showLodingFail();
            }
        });
    }


/**
 ***********************************************************************************************
 ************************************ 数据加载 ****************************************************
 ***********************************************************************************************
 */

    /**
     * 查询数据
     */
    public void loadDate(final LatLng latLng) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a double throws only for NaN or infinite values, so the catch
            // covers only bad coordinates; the request is still sent either way.
            jsonObject.put("lat", latLng.latitude);
            jsonObject.put("lng", latLng.longitude);
            // The radius goes in kilometres as an integer, one of 1, 5, 10, 20 or 50.
            jsonObject.put("distance", distanceKm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1081, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only a result of "1" counts as success; any other value, like a network failure,
                // shows the failure state and leaves the old markers on the map.
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray user = data.optJSONArray("user");
                    // A new list is made instead of clearing the old one, so the previous response
                    // is dropped in full before markers are drawn.
                    listModel = new ArrayList<>();
                    for (int i = 0; i < user.length(); i++) {
                        JSONObject jsonObject_ = user.optJSONObject(i);
                        listModel.add(jsonObject_);
                    }
                    //添加到地图
                    initOverlay(latLng);
                    //关闭资源提示
                    dismissLoding();
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

/**
 ***********************************************************************************************
 ************************************ 地图覆盖物 ****************************************************
 ***********************************************************************************************
 */

    public void initOverlay(LatLng latLng) {
        //清除所有的overlay
        clearOverlay();
        //构建Marker图标
        for (int i = 0; i < listModel.size(); i++) {
            //定义Maker坐标点
            LatLng point = new LatLng(0, 0);
            // An entry with no lat or lng still gets a marker, placed at (0, 0), not skipped.
            if (Util.isEmpty(listModel.get(i).optString("lat")) || Util.isEmpty(listModel.get(i).optString("lng"))) {
            } else {
                point = new LatLng(Double.parseDouble(listModel.get(i).optString("lat")), Double.parseDouble(listModel.get(i).optString("lng")));
            }
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(icon).zIndex(i).draggable(true);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
    }

    //清除所有覆盖物
    public void clearOverlay() {
        mBaiduMap.clear();
    }


/**
 ***********************************************************************************************
 ************************************ 业务相关 ****************************************************
 ***********************************************************************************************
 */

    public void next(View view) {
        if (latlngNew == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("LNG", latlngNew.longitude);
        intent.putExtra("LAT", latlngNew.latitude);
        intent.putExtra("DISTANCE", distanceKm);
        // The caller reads LNG and LAT as doubles and DISTANCE as an int under result code 2; the
        // user objects on the map are not returned.
        setResult(2, intent);
        finish();
    }

    /**
     * 重新定位
     *
     * @param view
     */
    public void resetMyFlag(View view) {
        // Before location succeeds there is no own position, so the call does nothing.
        if (latlngMy == null) {
            return;
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlngMy);
        mBaiduMap.setMapStatus(u);
        loadDate(latlngMy);
    }

    /**
     * 距离范围
     *
     * @param view
     */
    public void distanceClick(View view) {
        // Shows the radius options when hidden and hides them otherwise.
        if (View.GONE == distanceRange.getVisibility()) {
            distanceRange.setVisibility(View.VISIBLE);
        } else {
            distanceRange.setVisibility(View.GONE);
        }
    }

    /**
     * 距离清空
     *
     * @param view
     */
    public void distanceRemove(View view) {
        distance.setText("");
        // Clearing the field falls back to the 1 km default and queries again at the current
        // center, so the markers match the reset radius.
        distanceKm = 1;
        if (latlngNew != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlngNew);
            mBaiduMap.setMapStatus(u);
            loadDate(latlngNew);
        }
        distanceRange.setVisibility(View.GONE);
    }


    /**
     * 距离范围
     *
     * @param view
     */
    public void distanceRange(View view) {
        // An id that is not one of the five options leaves distanceKm and the text unchanged,
        // though the map still queries again below.
        switch (view.getId()) {
            case R.id.distanceRange1:
                distance.setText("1km");
                distanceKm = 1;
                break;
            case R.id.distanceRange2:
                distance.setText("5km");
                distanceKm = 5;
                break;
            case R.id.distanceRange3:
                distance.setText("10km");
                distanceKm = 10;
                break;
            case R.id.distanceRange4:
                distance.setText("20km");
                distanceKm = 20;
                break;
            case R.id.distanceRange5:
                distance.setText("50km");
                distanceKm = 50;
                break;
        }
        // Selecting, say, the third option sets 10 km and sends a query with distance 10 around
        // the current center, then hides the options.
        if (latlngNew != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlngNew);
            mBaiduMap.setMapStatus(u);
            loadDate(latlngNew);
        }
        distanceRange.setVisibility(View.GONE);
    }

/**
 ***********************************************************************************************
 ************************************ 生命周期 ****************************************************
 ***********************************************************************************************
 */

    @Override
    protected void onResume() {
        // The map view gets every resume and pause, as the map SDK requires, so its rendering
        // stops and starts with the activity.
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
        // The location layer is turned off before the map view is destroyed, while the map object
        // can still take the call.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

}
