/*
 * Persists one entry, made of phone, type, time, name and newTask, in the YqUser table through
 * ActiveAndroid.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "YqUser")
public class YqUser extends Model {
    @Column(name = "phone")
    private String phone;
    @Column(name = "type")
    private String type;
    /**
     * A long, so values beyond the int limit of 2,147,483,647, such as 1,700,000,000,000, fit
     * without overflow.
     */
    @Column(name = "time")
    private long time;
    @Column(name = "name")
    private String name;
    /**
     * newTask is an int here, while User keeps newtask as a boolean, so copying between them needs
     * a conversion such as true to 1.
     */
    @Column(name = "newTask")
    private int newTask;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewTask() {
        return newTask;
    }

    public void setNewTask(int newTask) {
        this.newTask = newTask;
    }
}
