/*
 * Maps one row of the ActiveAndroid table "FloorBills"; the date is the only numeric column, and
 * the rest are text.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FloorBills")
public class FloorBills extends Model {
    /**
     * Set-only from this class; the stored string is written on save and is available to queries
     * by its column name.
     */
    @Column(name = "sqlwhere")
    private String sqlwhere;
    @Column(name = "money")
    private String money;
    /**
     * A primitive long defaults to 0 when never set, so a row saved without a date stores 0 rather
     * than null.
     */
    @Column(name = "date")
    private long date;
    @Column(name = "pic")
    private String pic;
    @Column(name = "title")
    private String title;

    public void setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
