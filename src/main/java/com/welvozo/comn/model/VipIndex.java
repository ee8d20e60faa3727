/*
 * Persists one entry, made of distance, emapName, head, itemval and nickName, in the VipIndex
 * table through ActiveAndroid, all as text.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VipIndex")
public class VipIndex extends Model {
    /**
     * Unlike SKNearby's long distance, this distance is text. It is kept exactly as given, and SQL
     * ordering by it compares characters, putting "1200" before "300".
     */
    @Column(name = "distance")
    private String distance;
    @Column(name = "emapName")
    private String emapName;
    @Column(name = "head")
    private String head;
    @Column(name = "itemval")
    private String itemval;
    @Column(name = "nickName")
    private String nickName;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEmapName() {
        return emapName;
    }

    public void setEmapName(String emapName) {
        this.emapName = emapName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getItemval() {
        return itemval;
    }

    public void setItemval(String itemval) {
        this.itemval = itemval;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
