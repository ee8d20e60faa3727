/*
 * ActiveAndroid model stored in table AdModel, one row per ad, with every column a String. Column
 * names match the field names. createTime, endTime, leftAction, leftValue, startTime and
 * staticName have only setters here; they are still saved with the row.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AdModel")
public class AdModel extends Model {
    @Column(name = "adid")
    private String adid;
    /**
     * Times are plain strings in whatever form the caller sets; nothing here parses or compares
     * them.
     */
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "descrite")
    private String descrite;
    @Column(name = "endTime")
    private String endTime;
    @Column(name = "leftAction")
    private String leftAction;
    @Column(name = "leftValue")
    private String leftValue;
    @Column(name = "leftName")
    private String leftName;
    /**
     * money is a String as well, so no arithmetic happens in this model.
     */
    @Column(name = "money")
    private String money;
    @Column(name = "picture")
    private String picture;
    @Column(name = "startTime")
    private String startTime;
    @Column(name = "state")
    private String state;
    @Column(name = "staticName")
    private String staticName;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescrite() {
        return descrite;
    }

    public void setDescrite(String descrite) {
        this.descrite = descrite;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLeftAction(String leftAction) {
        this.leftAction = leftAction;
    }

    public void setLeftValue(String leftValue) {
        this.leftValue = leftValue;
    }

    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStaticName(String staticName) {
        this.staticName = staticName;
    }
}
