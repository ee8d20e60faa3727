/*
 * Persists one goods entry in the StoreMain table through ActiveAndroid, identified by goodsId.
 * Its prices are doubles rather than the text prices used by StoreList. Each instance is filled
 * through its setters and saved as its own row.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreMain")
public class StoreMain extends Model {
    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsName")
    private String goodsName;
    /**
     * goodsPrice and storePrice are both doubles, so a value such as 0.1 is held as a binary
     * approximation. Round the amounts when displaying or summing them.
     */
    @Column(name = "goodsPrice")
    private double goodsPrice;
    /**
     * A long, so sale counts above 2,147,483,647 do not wrap as they would in an int.
     */
    @Column(name = "goodsSalenum")
    private long goodsSalenum;
    @Column(name = "path")
    private String path;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "dBi")
    private double dBi;
    @Column(name = "stock")
    private int stock;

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

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public long getGoodsSalenum() {
        return goodsSalenum;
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

    public double getdBi() {
        return dBi;
    }

    public void setdBi(double dBi) {
        this.dBi = dBi;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
