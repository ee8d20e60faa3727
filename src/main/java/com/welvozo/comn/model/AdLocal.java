/*
 * ActiveAndroid row in table AdLocal that pairs an ad id with an operation string; operation can
 * be set but is not read through this class.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AdLocal")
public class AdLocal extends Model {
    @Column(name = "adid")
    private String adid;
    @Column(name = "operation")
    private String operation;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
