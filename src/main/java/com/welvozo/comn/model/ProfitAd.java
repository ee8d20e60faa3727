/*
 * Maps one row of the ActiveAndroid table "ProfitAd", holding two double amounts, three int
 * counters and a text id.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProfitAd")
public class ProfitAd extends Model {
    /**
     * Both doubles are set independently; nothing here derives one from the other or from the
     * counters.
     */
    @Column(name = "predictmoney")
    private double predictmoney;
    @Column(name = "aleradynumey")
    private double aleradynumey;
    /**
     * Primitive ints default to 0, and a caller incrementing one past 2147483647 wraps it to a
     * negative value.
     */
    @Column(name = "leftnum")
    private int leftnum;
    @Column(name = "rightnum")
    private int rightnum;
    @Column(name = "clicknum")
    private int clicknum;
    /**
     * Only a setter exists; the id is written on save and can be matched by column name in
     * queries.
     */
    @Column(name = "adid")
    private String adid;

    public double getPredictmoney() {
        return predictmoney;
    }

    public void setPredictmoney(double predictmoney) {
        this.predictmoney = predictmoney;
    }

    public double getAleradynumey() {
        return aleradynumey;
    }

    public void setAleradynumey(double aleradynumey) {
        this.aleradynumey = aleradynumey;
    }

    public int getLeftnum() {
        return leftnum;
    }

    public void setLeftnum(int leftnum) {
        this.leftnum = leftnum;
    }

    public int getRightnum() {
        return rightnum;
    }

    public void setRightnum(int rightnum) {
        this.rightnum = rightnum;
    }

    public int getClicknum() {
        return clicknum;
    }

    public void setClicknum(int clicknum) {
        this.clicknum = clicknum;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }
}
