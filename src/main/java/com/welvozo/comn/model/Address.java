/*
 * ActiveAndroid model for a saved address in table Address, with a getter and a setter for every
 * column. nid is a String column of its own, separate from the row id that Model supplies.
 * isDefault is a boolean column; nothing here limits a user to one default address.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Address")
public class Address extends Model {
    @Column(name = "nid")
    private String nid;
    @Column(name = "area")
    private String area;
    @Column(name = "addressInfo")
    private String addressInfo;
    @Column(name = "phone")
    private String phone;
    @Column(name = "name")
    private String name;
    @Column(name = "areaID")
    private String areaID;
    /**
     * Rows for different users share the table and are told apart only by this column.
     */
    @Column(name = "userID")
    private String userID;
    @Column(name = "isDefault")
    private boolean isDefault;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
