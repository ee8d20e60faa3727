/*
 * Stores one xtime and ynum pair per row of the ActiveAndroid table "Profit7DayAd", with ynum an
 * int and xtime text.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Profit7DayAd")
public class Profit7DayAd extends Model {
    /**
     * An int, so a value like 2.75 must be cast before setting and becomes 2.
     */
    @Column(name = "ynum")
    private int ynum;
    @Column(name = "xtime")
    private String xtime;

    public int getYnum() {
        return ynum;
    }

    public void setYnum(int ynum) {
        this.ynum = ynum;
    }

    public String getXtime() {
        return xtime;
    }

    public void setXtime(String xtime) {
        this.xtime = xtime;
    }
}
