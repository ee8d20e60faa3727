/*
 * Maps one row of the ActiveAndroid table "MineBalance", with a double amount, a long date and two
 * text columns.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MineBalance")
public class MineBalance extends Model {
    @Column(name = "money")
    private double money;
    @Column(name = "date")
    private long date;
    @Column(name = "name")
    private String name;
    /**
     * No accessor in this class sets this column, so rows built and saved here store null for it.
     */
    @Column(name = "type")
    private String type;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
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
}
