/*
 * Persists buy-time, money and state values as one row of the ActiveAndroid table "ChangeMoney";
 * every column is text, so callers handle any numeric or time logic.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ChangeMoney")
public class ChangeMoney extends Model {
    @Column(name = "buy_time")
    private String buy_time;
    /**
     * Kept as a String, so sums need parsing first: "12.50" becomes 12.5 through
     * Double.parseDouble.
     */
    @Column(name = "money")
    private String money;
    @Column(name = "state")
    private String state;

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
