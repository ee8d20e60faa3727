/*
 * ActiveAndroid model for table Ader; each row holds a set of counters and flags, numeric columns
 * as int, double or long and grade as a String. Getters exist for aderid, mainad, code,
 * serviceMoney, money, the five counts and realnameState. grade, gradeShen, gradeSum, userid, svip
 * and svipAdd have only setters. isDown and lastShowTime have neither.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Ader")
public class Ader extends Model {
    @Column(name = "aderid")
    private String aderid;
    @Column(name = "mainad")
    private String mainad;
    @Column(name = "code")
    private int code;
    @Column(name = "grade")
    private String grade;
    @Column(name = "gradeShen")
    private int gradeShen;
    @Column(name = "gradeSum")
    private int gradeSum;
    @Column(name = "serviceMoney")
    private boolean serviceMoney;
    @Column(name = "userid")
    private String userid;
    @Column(name = "svip")
    private int svip;
    @Column(name = "svipAdd")
    private int svipAdd;
    /**
     * Stored as a double column, unlike the String money in AdModel.
     */
    @Column(name = "money")
    private double money;
    /**
     * nownum/nowoknum and yestnum/yestoknum are pairs of plain int counters; nothing here checks
     * one against the other.
     */
    @Column(name = "nownum")
    private int nownum;
    @Column(name = "nowoknum")
    private int nowoknum;
    @Column(name = "adnum")
    private int adnum;
    @Column(name = "yestnum")
    private int yestnum;
    @Column(name = "yestoknum")
    private int yestoknum;
    @Column(name = "realnameState")
    private int realnameState;
    /**
     * No method here reads or writes isDown or lastShowTime; only ActiveAndroid's field mapping
     * touches them when rows are loaded or saved.
     */
    @Column(name = "isDown")
    private int isDown;
    @Column(name = "lastShowTime")
    private long lastShowTime;

    public String getAderid() {
        return aderid;
    }

    public void setAderid(String aderid) {
        this.aderid = aderid;
    }

    public String getMainad() {
        return mainad;
    }

    public void setMainad(String mainad) {
        this.mainad = mainad;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeShen(int gradeShen) {
        this.gradeShen = gradeShen;
    }

    public void setGradeSum(int gradeSum) {
        this.gradeSum = gradeSum;
    }

    public boolean isServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(boolean serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public void setSvipAdd(int svipAdd) {
        this.svipAdd = svipAdd;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getNownum() {
        return nownum;
    }

    public void setNownum(int nownum) {
        this.nownum = nownum;
    }

    public int getNowoknum() {
        return nowoknum;
    }

    public void setNowoknum(int nowoknum) {
        this.nowoknum = nowoknum;
    }

    public int getAdnum() {
        return adnum;
    }

    public void setAdnum(int adnum) {
        this.adnum = adnum;
    }

    public int getYestnum() {
        return yestnum;
    }

    public void setYestnum(int yestnum) {
        this.yestnum = yestnum;
    }

    public int getYestoknum() {
        return yestoknum;
    }

    public void setYestoknum(int yestoknum) {
        this.yestoknum = yestoknum;
    }

    public int getRealnameState() {
        return realnameState;
    }

    public void setRealnameState(int realnameState) {
        this.realnameState = realnameState;
    }
}
