/*
 * Maps one row of the ActiveAndroid table "Message", holding four text columns with matching
 * getters and setters.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Message")
public class Message extends Model {
    /**
     * addTime and showTime are Strings, so ordering by them in SQL compares characters, not
     * instants; both stay null until set.
     */
    @Column(name = "addTime")
    private String addTime;
    @Column(name = "content")
    private String content;
    /**
     * Independent of addTime; nothing here derives one time from the other.
     */
    @Column(name = "showTime")
    private String showTime;
    @Column(name = "title")
    private String title;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
