/*
 * Persists one sign-in goods entry in the SingninGoods table through ActiveAndroid, with every
 * column held as a String exactly as the setters receive it. Nothing here parses or checks the
 * values, so callers must convert day counts and money amounts themselves when they need numbers.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SingninGoods")
public class SingninGoods extends Model {
    @Column(name = "nid")
    private String nid;
    /**
     * This is a text column, so SQL ordering compares characters and "10" sorts before "9".
     * Compare amounts only after parsing them in Java.
     */
    @Column(name = "goodsAmount")
    private String goodsAmount;
    @Column(name = "goodsName")
    private String goodsName;
    @Column(name = "path")
    private String path;
    /**
     * signDay and signedDay are separate text columns, and nothing in this class keeps one
     * consistent with the other.
     */
    @Column(name = "signDay")
    private String signDay;
    @Column(name = "signedDay")
    private String signedDay;
    @Column(name = "signedMoney")
    private String signedMoney;
    /**
     * The status is free text, and any value passed to setSignStatus is stored unchanged.
     */
    @Column(name = "signStatus")
    private String signStatus;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSignDay() {
        return signDay;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public String getSignedDay() {
        return signedDay;
    }

    public void setSignedDay(String signedDay) {
        this.signedDay = signedDay;
    }

    public String getSignedMoney() {
        return signedMoney;
    }

    public void setSignedMoney(String signedMoney) {
        this.signedMoney = signedMoney;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }
}
