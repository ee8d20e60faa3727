/*
 * Maps one row of the ActiveAndroid table "ProfitInfo": an amount and its money type as text, a
 * long date, a name and a type.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProfitInfo")
public class ProfitInfo extends Model {
    @Column(name = "moneyType")
    private String moneyType;
    /**
     * money is text while date is a long; sorting by date is numeric, but by money it is character
     * order, so "9" sorts after "10".
     */
    @Column(name = "money")
    private String money;
    @Column(name = "date")
    private long date;
    @Column(name = "name")
    private String name;
    /**
     * type and moneyType are separate columns with separate setters; setting one leaves the other
     * as it was.
     */
    @Column(name = "type")
    private String type;

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
