/*
 * Maps one row of the ActiveAndroid table "MineTeam", mixing an int group id with text columns for
 * amount, time, count, name and icon; each accessor reads or writes its field directly.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MineTeam")
public class MineTeam extends Model {
    /**
     * money and count are Strings, so joining "100" and "50" gives "10050"; parsing both first
     * gives 150.
     */
    @Column(name = "money")
    private String money;
    /**
     * Primitive int, so an unset value is stored as 0, which a query cannot tell apart from a real
     * group 0.
     */
    @Column(name = "groupId")
    private int groupId;
    @Column(name = "addTime")
    private String addTime;
    @Column(name = "count")
    private String count;
    @Column(name = "nc")
    private String nc;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
