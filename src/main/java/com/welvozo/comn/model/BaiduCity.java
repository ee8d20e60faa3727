package com.welvozo.comn.model;

/**
 * A city row of baidu_area.db's city table (read with raw SQL, not an ActiveAndroid model).
 */
public class BaiduCity {
    /**
     * Filled once through the constructor. The fields are public and can be read directly.
     */
    public String name;
    public String pinyi;
    public int citycode;
    public int cityId;

    public BaiduCity(String name, String pinyi, int citycode, int cityId) {
        this.name = name;
        this.pinyi = pinyi;
        this.citycode = citycode;
        this.cityId = cityId;
    }
}
