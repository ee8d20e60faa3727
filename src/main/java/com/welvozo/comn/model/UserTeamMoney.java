/*
 * Persists one team member's money summary in the UserTeamMoney table through ActiveAndroid. It
 * holds name, phone, headUrl, and totals for the whole period, the day, the week and the month.
 * All columns are text, written unchanged from the setters.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserTeamMoney")
public class UserTeamMoney extends Model {
    @Column(name = "name")
    private String name;
    @Column(name = "phone")
    private String phone;
    @Column(name = "headUrl")
    private String headUrl;
    /**
     * sumMoney, dayMoney, weekMoney and monthMoney are separate text columns, and nothing here
     * derives one from another. Each must be set on its own and parsed before any arithmetic, for
     * example "12.50" into 12.50.
     */
    @Column(name = "sumMoney")
    private String sumMoney;
    @Column(name = "dayMoney")
    private String dayMoney;
    @Column(name = "weekMoney")
    private String weekMoney;
    @Column(name = "monthMoney")
    private String monthMoney;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getDayMoney() {
        return dayMoney;
    }

    public void setDayMoney(String dayMoney) {
        this.dayMoney = dayMoney;
    }

    public String getWeekMoney() {
        return weekMoney;
    }

    public void setWeekMoney(String weekMoney) {
        this.weekMoney = weekMoney;
    }

    public String getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }
}
