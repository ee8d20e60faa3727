/*
 * Persists one goods entry in the StoreList table through ActiveAndroid, with the prices as text
 * and dBi and stock as numbers. Callers set the fields and save, and no method here validates or
 * converts the values.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreList")
public class StoreList extends Model {
    @Column(name = "name")
    private String name;
    @Column(name = "price1")
    private String price1;
    @Column(name = "price2")
    private String price2;
    @Column(name = "number")
    private String number;
    @Column(name = "nid")
    private String nid;
    @Column(name = "path")
    private String path;
    /**
     * Stored as a double, unlike the text prices, so SQL ordering on this column is numeric.
     */
    @Column(name = "dBi")
    private double dBi;
    /**
     * An int column that reads 0 when never set. StoreExchangeList keeps a column of the same name
     * as a String.
     */
    @Column(name = "stock")
    private int stock;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
