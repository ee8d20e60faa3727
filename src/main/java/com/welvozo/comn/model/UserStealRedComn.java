/*
 * Persists one record pairing two users in the UserStealRedComn table through ActiveAndroid. Each
 * side has a head and a nick, and the record also holds money, backMoney, time and state. Callers
 * set the fields through the setters and save, and the class itself never relates the left side to
 * the right or one money value to the other.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserStealRedComn")
public class UserStealRedComn extends Model {
    @Column(name = "nid")
    private String nid;
    /**
     * money and backMoney are text, so sums or comparisons need parsing first. As text, "10" sorts
     * before "9".
     */
    @Column(name = "money")
    private String money;
    /**
     * The right and left head and nick pairs are independent columns, so setting one side leaves
     * the other null.
     */
    @Column(name = "rightHead")
    private String rightHead;
    @Column(name = "rightNick")
    private String rightNick;
    @Column(name = "leftHead")
    private String leftHead;
    @Column(name = "leftNick")
    private String leftNick;
    @Column(name = "time")
    private String time;
    /**
     * This is the only numeric column, and a row saved without setState reads 0.
     */
    @Column(name = "state")
    private int state;
    @Column(name = "backMoney")
    private String backMoney;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRightHead() {
        return rightHead;
    }

    public void setRightHead(String rightHead) {
        this.rightHead = rightHead;
    }

    public String getRightNick() {
        return rightNick;
    }

    public void setRightNick(String rightNick) {
        this.rightNick = rightNick;
    }

    public String getLeftHead() {
        return leftHead;
    }

    public void setLeftHead(String leftHead) {
        this.leftHead = leftHead;
    }

    public String getLeftNick() {
        return leftNick;
    }

    public void setLeftNick(String leftNick) {
        this.leftNick = leftNick;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(String backMoney) {
        this.backMoney = backMoney;
    }
}
