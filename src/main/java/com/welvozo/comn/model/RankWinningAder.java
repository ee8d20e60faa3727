/*
 * Maps one row of the ActiveAndroid table "RankWinningAder", with an int number and text for its
 * seven other columns, each behind a plain getter and setter. ActiveAndroid stores the fields on
 * save() and fills them when a query loads the row.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "RankWinningAder")
public class RankWinningAder extends Model {
    @Column(name = "title")
    private String title;
    @Column(name = "grade")
    private String grade;
    /**
     * An int column, so ordering by it is numeric; money, being text, sorts by characters instead.
     */
    @Column(name = "number")
    private int number;
    @Column(name = "money")
    private String money;
    @Column(name = "nc")
    private String nc;
    /**
     * A String kept exactly as given; no parsing or formatting happens here.
     */
    @Column(name = "time")
    private String time;
    /**
     * Holds markup as an ordinary string; nothing here renders, escapes or checks it.
     */
    @Column(name = "html")
    private String html;
    @Column(name = "head")
    private String head;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
