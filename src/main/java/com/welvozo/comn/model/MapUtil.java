/*
 * Stores val and item strings as one row of the ActiveAndroid table "MapUtil"; item can be
 * written, but only val has a getter.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MapUtil")
public class MapUtil extends Model {
    @Column(name = "val")
    private String val;
    @Column(name = "item")
    private String item;

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
