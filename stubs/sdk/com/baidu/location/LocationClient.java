// Stand-in for Baidu location SDK's com.baidu.location.LocationClient (the Baidu SDK is not served
// here). There is no positioning here: the device's position is what a test or the start sets with
// setDeviceLocation. start() and requestLocation() deliver it once to the registered listeners on
// the main thread; with nothing set they deliver a result without a fix (TypeCriteriaException,
// latitude/longitude Double.MIN_VALUE), as the SDK does when it cannot locate.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation deviceLocation;

    /** Sets the device's position that every client reports (null: the device has no fix). */
    public static synchronized void setDeviceLocation(BDLocation location) {
        deviceLocation = location == null ? null : new BDLocation(location);
    }

    /** Sets a GPS fix at the given place as the device's position. */
    public static void setDeviceLocation(double latitude, double longitude, String city, String cityCode, String addrStr) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCity(city);
        location.setCityCode(cityCode);
        location.setAddrStr(addrStr);
        setDeviceLocation(location);
    }

    public static synchronized BDLocation getDeviceLocation() {
        return deviceLocation == null ? null : new BDLocation(deviceLocation);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private final List<BDLocationListener> oldListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private BDLocation lastLocation;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !oldListeners.contains(listener)) oldListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        oldListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /**
     * This delivers one result whatever the scan span is, while the SDK repeats the fix every scan
     * span of 1000 ms or more until stop.
     */
    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a new result; 0 when one is coming, 1 when the client is not started. */
    public int requestLocation() {
        // This never answers 2 (no listener) or 6 (asked too soon), which the SDK can.
        if (!started) return 1;
        deliver();
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation == null ? null : new BDLocation(lastLocation);
    }

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation result = getDeviceLocation();
                if (result == null) {
                    result = new BDLocation();
                    result.setLocType(BDLocation.TypeCriteriaException);
                } else if (!option.isNeedAddress()) {
                    result.setCity(null);
                    result.setCityCode(null);
                    result.setAddrStr(null);
                }
                result.setTimeMillis(System.currentTimeMillis());
                if (result.hasFix()) lastLocation = result;
                for (BDAbstractLocationListener l : new ArrayList<BDAbstractLocationListener>(listeners)) {
                    l.onReceiveLocation(new BDLocation(result));
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(oldListeners)) {
                    l.onReceiveLocation(new BDLocation(result));
                }
            }
        });
    }
}
