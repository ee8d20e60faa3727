/*
 * Maps one row of the ActiveAndroid table "Product" to an object with fourteen text columns, each
 * reached through a plain getter and setter. ActiveAndroid writes these fields on save() and fills
 * them when a query loads the row. Location, price, stock, sales and distance are all Strings, so
 * any arithmetic or nearest-first ordering has to parse them outside this class.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Product")
public class Product extends Model {
    @Column(name = "pid")
    private String pid;
    @Column(name = "name")
    private String name;
    @Column(name = "des")
    private String des;
    /**
     * lat and lng are kept as text; turning "31.2" into a coordinate needs Double.parseDouble,
     * which throws on null or non-numeric text.
     */
    @Column(name = "lat")
    private String lat;
    @Column(name = "lng")
    private String lng;
    @Column(name = "type")
    private String type;
    /**
     * A String, so "19.90" must be parsed before it can be compared numerically with another
     * price.
     */
    @Column(name = "price")
    private String price;
    /**
     * Text, so a query ordering by stock compares characters: "9" comes after "10".
     */
    @Column(name = "stock")
    private String stock;
    @Column(name = "pic")
    private String pic;
    @Column(name = "sales")
    private String sales;
    @Column(name = "info")
    private String info;
    @Column(name = "use")
    private String use;
    /**
     * Stored as given, not computed from lat and lng here; it changes only when setDistance is
     * called.
     */
    @Column(name = "distance")
    private String distance;
    @Column(name = "detailedAddr")
    private String detailedAddr;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDetailedAddr() {
        return detailedAddr;
    }

    public void setDetailedAddr(String detailedAddr) {
        this.detailedAddr = detailedAddr;
    }
}
