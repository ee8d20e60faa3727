/*
 * Maps one goods row of the ActiveAndroid table "SKGoods", with ids, name and path as text, number
 * as a long and three double amounts. Each accessor reads or writes its field directly, and
 * ActiveAndroid persists the fields on save().
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SKGoods")
public class SKGoods extends Model {
    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "name")
    private String name;
    /**
     * A long, so counts beyond the int limit of 2147483647 still fit.
     */
    @Column(name = "number")
    private long number;
    @Column(name = "path")
    private String path;
    /**
     * price, storePrice and song are independent doubles; nothing here checks one against another,
     * and sums like 0.1 plus 0.2 give 0.30000000000000004.
     */
    @Column(name = "price")
    private double price;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "song")
    private double song;
    /**
     * Only a setter; the value is written on save and can be filtered on by column name, separate
     * from goodsId.
     */
    @Column(name = "storesId")
    private String storesId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public double getSong() {
        return song;
    }

    public void setSong(double song) {
        this.song = song;
    }

    public void setStoresId(String storesId) {
        this.storesId = storesId;
    }
}
