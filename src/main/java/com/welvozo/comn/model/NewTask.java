/*
 * Maps one task row of the ActiveAndroid table "NewTask", with a boolean done flag and three text
 * columns, each read and written through a plain getter and setter.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NewTask")
public class NewTask extends Model {
    @Column(name = "nid")
    private String nid;
    /**
     * A primitive boolean starts false, so a row saved without calling setIsdone is recorded as
     * not done.
     */
    @Column(name = "isdone")
    private boolean isdone;
    @Column(name = "des")
    private String des;
    @Column(name = "name")
    private String name;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public boolean isIsdone() {
        return isdone;
    }

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
