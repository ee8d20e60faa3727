/*
 * Persists one barrage message in the StoreMainBarrage table through ActiveAndroid. Its setters
 * return this, so a row can be built and saved in one chain, as in new
 * StoreMainBarrage().setNid(id).setIsShow(1).setMsg(text).save().
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreMainBarrage")
public class StoreMainBarrage extends Model {
    @Column(name = "nid")
    private String nid;
    /**
     * An int flag column that stays 0 unless setIsShow is called.
     */
    @Column(name = "isShow")
    private int isShow;
    @Column(name = "num")
    private String num;
    @Column(name = "msg")
    private String msg;

    public String getNid() {
        return nid;
    }

    public StoreMainBarrage setNid(String nid) {
        this.nid = nid;
        return this;
    }

    public int getIsShow() {
        return isShow;
    }

    public StoreMainBarrage setIsShow(int isShow) {
        this.isShow = isShow;
        return this;
    }

    public StoreMainBarrage setNum(String num) {
        this.num = num;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public StoreMainBarrage setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
