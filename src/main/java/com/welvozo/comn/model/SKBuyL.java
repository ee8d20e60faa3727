/*
 * Maps one row of the ActiveAndroid table "SKBuyL", with store id, store name, path and add time
 * as text and money as a double.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SKBuyL")
public class SKBuyL extends Model {
    /**
     * Only a setter is declared; the value is saved with the row and can be matched by column name
     * in a query.
     */
    @Column(name = "storeId")
    private String storeId;
    @Column(name = "storeName")
    private String storeName;
    @Column(name = "path")
    private String path;
    @Column(name = "addTime")
    private String addTime;
    /**
     * A double, so summed amounts can drift: 0.1 plus 0.2 gives 0.30000000000000004, and display
     * needs rounding.
     */
    @Column(name = "money")
    private double money;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
