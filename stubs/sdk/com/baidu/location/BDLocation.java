// Stand-in for Baidu location SDK's com.baidu.location.BDLocation (the Baidu SDK is not served here).
// A location result. As in the SDK, a result with no fix has locType TypeNone (or an error type)
// and latitude/longitude Double.MIN_VALUE; address fields are null unless the fix carries them.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String cityCode;
    private String addrStr;
    private long time;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        city = other.city;
        cityCode = other.cityCode;
        addrStr = other.addrStr;
        time = other.time;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /** When the fix was delivered, in ms since the epoch (0 before delivery). */
    public long getTimeMillis() {
        return time;
    }

    void setTimeMillis(long time) {
        this.time = time;
    }

    /** True for the types that carry a position (GPS, network, offline). */
    public boolean hasFix() {
        return locType == TypeGpsLocation || locType == TypeNetWorkLocation || locType == TypeOffLineLocation;
    }
}
