/*
 * Persists one ranking entry, made of head, time, nick, number and level, in the UserRankingSon
 * table through ActiveAndroid, all as text. UserRedAwardRecordComn declares the same five columns
 * but has its own table, so rows saved through one class are never returned by queries on the
 * other.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserRankingSon")
public class UserRankingSon extends Model {
    @Column(name = "head")
    private String head;
    @Column(name = "time")
    private String time;
    @Column(name = "nick")
    private String nick;
    /**
     * Stored as text, so ordering rows by number in SQL compares characters and places "100"
     * before "99".
     */
    @Column(name = "number")
    private String number;
    @Column(name = "level")
    private String level;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
