/*
 * Maps one row of the ActiveAndroid table "Profit", holding two double totals, several text
 * amounts and a user id. Each getter returns its field and each setter overwrites it;
 * ActiveAndroid persists them on save(). The double columns can be added directly, while the EARN
 * and INVITE_MONEY columns are Strings that must be parsed first.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Profit")
public class Profit extends Model {
    /**
     * today and yesterday are independent values; nothing here moves today into yesterday, so a
     * change of day is handled by whoever sets them.
     */
    @Column(name = "today")
    private double today;
    @Column(name = "yesterday")
    private double yesterday;
    /**
     * Text columns: summing "1.5" and "2" needs Double.parseDouble on each to get 3.5, while
     * string concatenation would give "1.52".
     */
    @Column(name = "EARN_1")
    private String EARN_1;
    @Column(name = "EARN_2")
    private String EARN_2;
    @Column(name = "EARN_3")
    private String EARN_3;
    @Column(name = "EARN_4")
    private String EARN_4;
    @Column(name = "EARN_5")
    private String EARN_5;
    @Column(name = "EARN_6")
    private String EARN_6;
    @Column(name = "EARN_8")
    private String EARN_8;
    @Column(name = "EARN_9")
    private String EARN_9;
    @Column(name = "INVITE_MONEY")
    private String INVITE_MONEY;
    /**
     * Only a setter is declared; the id is saved with the row and can be matched by column name in
     * a query.
     */
    @Column(name = "userid")
    private String userid;

    public double getToday() {
        return today;
    }

    public void setToday(double today) {
        this.today = today;
    }

    public double getYesterday() {
        return yesterday;
    }

    public void setYesterday(double yesterday) {
        this.yesterday = yesterday;
    }

    public String getEARN_1() {
        return EARN_1;
    }

    public void setEARN_1(String EARN_1) {
        this.EARN_1 = EARN_1;
    }

    public String getEARN_2() {
        return EARN_2;
    }

    public void setEARN_2(String EARN_2) {
        this.EARN_2 = EARN_2;
    }

    public String getEARN_3() {
        return EARN_3;
    }

    public void setEARN_3(String EARN_3) {
        this.EARN_3 = EARN_3;
    }

    public String getEARN_4() {
        return EARN_4;
    }

    public void setEARN_4(String EARN_4) {
        this.EARN_4 = EARN_4;
    }

    public String getEARN_5() {
        return EARN_5;
    }

    public void setEARN_5(String EARN_5) {
        this.EARN_5 = EARN_5;
    }

    public String getEARN_6() {
        return EARN_6;
    }

    public void setEARN_6(String EARN_6) {
        this.EARN_6 = EARN_6;
    }

    public String getEARN_8() {
        return EARN_8;
    }

    public void setEARN_8(String EARN_8) {
        this.EARN_8 = EARN_8;
    }

    public String getEARN_9() {
        return EARN_9;
    }

    public void setEARN_9(String EARN_9) {
        this.EARN_9 = EARN_9;
    }

    public String getINVITE_MONEY() {
        return INVITE_MONEY;
    }

    public void setINVITE_MONEY(String INVITE_MONEY) {
        this.INVITE_MONEY = INVITE_MONEY;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
