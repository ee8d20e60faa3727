/*
 * Wraps one location fix: the constructor sets up a LocationClient, registers a listener and
 * starts it, so all the work begins at construction and needs no further calls. The listener
 * handles only the first result it gets. It stops the client and detaches itself, then sorts the
 * result type into success, which first records the coordinates in BaseSP, or into failure.
 */
package com.welvozo.happy.util.baidu;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telnevan.frame.core.BaseSP;

/**
 * 单次百度定位：创建即开始定位，得到结果后停止。
 * 定位成功时把经纬度存入 BaseSP（"lat"、"lng"，供附近商家等请求使用）并回调 success，
 * 否则回调 failure（参数为百度的定位结果类型）
 */
public class BaiduLocation {

    private LocationClient mLocationClient;

    public BaiduLocation(Activity activity, final BaiduLocationCallBack callBack) {
        mLocationClient = new LocationClient(activity.getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back as Baidu BD-09 latitude/longitude, so the values stored in BaseSP
        // are in that system.
        option.setCoorType("bd09ll");
        option.setScanSpan(0);// 只定位一次
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);

        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops the client and removes this listener before it handles the result, so the
                // instance does not keep running after its one reply.
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(this);
                // A null location is treated as TypeNone, so it goes to failure and never reaches
                // the getLatitude calls.
                int type = location == null ? BDLocation.TypeNone : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    BaseSP.getInstance().put("lat", String.valueOf(location.getLatitude()));
                    BaseSP.getInstance().put("lng", String.valueOf(location.getLongitude()));
                    if (callBack != null) callBack.success(location);
                } else {
                    if (callBack != null) callBack.failure(type);
                }
            }
        });
        mLocationClient.start();
    }
}
