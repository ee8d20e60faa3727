/*
 * Persists one comment, made of name, content and addTime, in the StoreComment table through
 * ActiveAndroid.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreComment")
public class StoreComment extends Model {
    @Column(name = "name")
    private String name;
    @Column(name = "content")
    private String content;
    /**
     * Kept as text rather than a timestamp, so it is stored and returned in whatever format the
     * caller passes in.
     */
    @Column(name = "addTime")
    private String addTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
