/*
 * Persists one brand entry, made of flag, icon, name and nid, in the StoreBrand table through
 * ActiveAndroid. Each value is a String column set before saving.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreBrand")
public class StoreBrand extends Model {
    @Column(name = "flag")
    private String flag;
    @Column(name = "icon")
    private String icon;
    @Column(name = "name")
    private String name;
    /**
     * No unique constraint is declared, so saving the same nid twice creates two rows with
     * distinct Model row ids.
     */
    @Column(name = "nid")
    private String nid;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
