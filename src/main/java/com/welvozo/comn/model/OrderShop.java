/*
 * Maps one row of the ActiveAndroid table "OrderShop", holding shop and client ids, image, name,
 * state and time as text.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OrderShop")
public class OrderShop extends Model {
    /**
     * shopid and clientid are plain strings, not ActiveAndroid relations, so no related row is
     * loaded or checked when they are set.
     */
    @Column(name = "shopid")
    private String shopid;
    @Column(name = "clientid")
    private String clientid;
    @Column(name = "image")
    private String image;
    @Column(name = "name")
    private String name;
    /**
     * Settable but with no getter here; it is written on save and can be used in a query's where
     * clause by name.
     */
    @Column(name = "state")
    private String state;
    @Column(name = "time")
    private String time;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
