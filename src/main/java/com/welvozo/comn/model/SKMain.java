/*
 * Maps one goods row of the ActiveAndroid table "SKMain" with text ids, name and path, double
 * prices, long counts and int type codes. Several columns have only setters, so their values are
 * written on save() and can be used in queries by column name, but this class gives no way to read
 * them back.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SKMain")
public class SKMain extends Model {
    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsName")
    private String goodsName;
    /**
     * goodsPrice and storePrice are separate doubles; only storePrice has a getter here.
     */
    @Column(name = "goodsPrice")
    private double goodsPrice;
    /**
     * A long, so sale counts past 2147483647 fit; an unset value is stored as 0.
     */
    @Column(name = "goodsSalenum")
    private long goodsSalenum;
    @Column(name = "path")
    private String path;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "goodsUseIntegralSet")
    private int goodsUseIntegralSet;
    @Column(name = "goodsUseIntegralValue")
    private long goodsUseIntegralValue;
    /**
     * goodsBuyType and goodsBuyTypeStr are set separately, so nothing keeps the int and the string
     * in step; setting 2 here leaves the string as it was.
     */
    @Column(name = "goodsBuyType")
    private int goodsBuyType;
    @Column(name = "goodsBuyTypeStr")
    private String goodsBuyTypeStr;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSalenum(long goodsSalenum) {
        this.goodsSalenum = goodsSalenum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public void setGoodsUseIntegralSet(int goodsUseIntegralSet) {
        this.goodsUseIntegralSet = goodsUseIntegralSet;
    }

    public void setGoodsUseIntegralValue(long goodsUseIntegralValue) {
        this.goodsUseIntegralValue = goodsUseIntegralValue;
    }

    public int getGoodsBuyType() {
        return goodsBuyType;
    }

    public void setGoodsBuyType(int goodsBuyType) {
        this.goodsBuyType = goodsBuyType;
    }

    public void setGoodsBuyTypeStr(String goodsBuyTypeStr) {
        this.goodsBuyTypeStr = goodsBuyTypeStr;
    }
}
