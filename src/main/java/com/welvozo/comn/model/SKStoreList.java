/*
 * Persists one store row in the SKStoreList table through ActiveAndroid. The first eight columns
 * match SKNearby's by name and type, and typeValue is the extra one. The two classes map to
 * separate tables, so a row saved through one is never returned by queries on the other.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SKStoreList")
public class SKStoreList extends Model {
    /**
     * No unique constraint is declared here, so saving two new instances with the same storeId
     * stores two rows, each with its own Model row id.
     */
    @Column(name = "storeId")
    private String storeId;
    @Column(name = "storeName")
    private String storeName;
    @Column(name = "saleNum")
    private long saleNum;
    @Column(name = "path")
    private String path;
    @Column(name = "storeEvaluate")
    private double storeEvaluate;
    @Column(name = "areaName")
    private String areaName;
    @Column(name = "distance")
    private long distance;
    @Column(name = "scale")
    private int scale;
    @Column(name = "typeValue")
    private String typeValue;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(long saleNum) {
        this.saleNum = saleNum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getStoreEvaluate() {
        return storeEvaluate;
    }

    public void setStoreEvaluate(double storeEvaluate) {
        this.storeEvaluate = storeEvaluate;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
