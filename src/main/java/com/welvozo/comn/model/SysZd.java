/*
 * Persists one selectable entry, made of name, value, parentID and isSelected, in the SysZd table
 * through ActiveAndroid. The four-argument constructor fills all the fields at once.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SysZd")
public class SysZd extends Model {
    @Column(name = "name")
    private String name;
    @Column(name = "value")
    private String value;
    @Column(name = "parentID")
    private String parentID;
    @Column(name = "isSelected")
    private boolean isSelected;

    /**
     * ActiveAndroid creates instances through this no-argument constructor when it loads rows.
     * Declaring the other constructor removes Java's default one, so deleting this constructor
     * breaks loading.
     */
    public SysZd() {
    }

    public SysZd(String name, String value, String parentID, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.parentID = parentID;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean getIsSelected() {
        return isSelected;
    }
}
