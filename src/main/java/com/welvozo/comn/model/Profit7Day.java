/*
 * Stores one xtime and ynum pair per row of the ActiveAndroid table "Profit7Day", with ynum a
 * double and xtime text.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Profit7Day")
public class Profit7Day extends Model {
    /**
     * Unlike Profit7DayAd, ynum is a double here, so fractional values such as 2.75 are kept.
     */
    @Column(name = "ynum")
    private double ynum;
    @Column(name = "xtime")
    private String xtime;

    public double getYnum() {
        return ynum;
    }

    public void setYnum(double ynum) {
        this.ynum = ynum;
    }

    public String getXtime() {
        return xtime;
    }

    public void setXtime(String xtime) {
        this.xtime = xtime;
    }
}
