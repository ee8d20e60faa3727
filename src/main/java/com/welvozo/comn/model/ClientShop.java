/*
 * Maps one row of the ActiveAndroid table "ClientShop" to an object; all seven columns are
 * strings, set before save() and read back after a query loads the row.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ClientShop")
public class ClientShop extends Model {
    @Column(name = "pid")
    private String pid;
    /**
     * Only a setter exists for this column; its value is written on save and can be matched by
     * column name in a query, but the class offers no getter.
     */
    @Column(name = "cid")
    private String cid;
    @Column(name = "pic")
    private String pic;
    @Column(name = "name")
    private String name;
    @Column(name = "des")
    private String des;
    @Column(name = "sales")
    private String sales;
    /**
     * Stored as text, so sorting by this column in SQL compares characters: "9" sorts after "10".
     */
    @Column(name = "price")
    private String price;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
