/*
 * Maps one row of the ActiveAndroid table "RankAder", with an int number and text for the other
 * five columns, each behind a plain getter and setter.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "RankAder")
public class RankAder extends Model {
    @Column(name = "head")
    private String head;
    @Column(name = "grade")
    private String grade;
    /**
     * number is the only int column, so ordering by it in SQL is numeric: 2 sorts before 10.
     */
    @Column(name = "number")
    private int number;
    /**
     * grade and money are strings, so ordering by money in SQL puts "9" after "10"; amounts need
     * parsing before ranking.
     */
    @Column(name = "money")
    private String money;
    @Column(name = "nc")
    private String nc;
    @Column(name = "time")
    private String time;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
