/*
 * Maps one order row of the ActiveAndroid table "MineOrderExchange" to an object with fifteen text
 * columns. Each column has a getter and setter that simply store or return the field, and
 * ActiveAndroid writes them on save() and fills them when a query loads the row. Because every
 * value, including counts, prices and times, is a String, callers must parse before arithmetic and
 * compare times themselves.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MineOrderExchange")
public class MineOrderExchange extends Model {
    @Column(name = "image")
    private String image;
    @Column(name = "order_status")
    private String order_status;
    @Column(name = "name")
    private String name;
    /**
     * Text, so a quantity such as "3" needs Integer.parseInt before it can be multiplied by a
     * price.
     */
    @Column(name = "count")
    private String count;
    /**
     * orderid and order_id are two separate columns with separate setters; writing one leaves the
     * other unchanged.
     */
    @Column(name = "orderid")
    private String orderid;
    @Column(name = "order_id")
    private String order_id;
    @Column(name = "price")
    private String price;
    /**
     * Not computed from price and count; it holds whatever string the caller sets, so for count
     * "2" at price "5.00" nothing here yields "10.00".
     */
    @Column(name = "totalPrice")
    private String totalPrice;
    @Column(name = "company_name")
    private String company_name;
    @Column(name = "company_mark")
    private String company_mark;
    @Column(name = "courierCode")
    private String courierCode;
    /**
     * createTime and payTime are strings, so sorting them in SQL is character order and depends on
     * how they are formatted.
     */
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "payTime")
    private String payTime;
    /**
     * Set independently like totalPrice; any total that includes it has to be added by the caller
     * after parsing.
     */
    @Column(name = "freight")
    private String freight;
    @Column(name = "payIntegral")
    private String payIntegral;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_mark() {
        return company_mark;
    }

    public void setCompany_mark(String company_mark) {
        this.company_mark = company_mark;
    }

    public String getCourierCode() {
        return courierCode;
    }

    public void setCourierCode(String courierCode) {
        this.courierCode = courierCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getPayIntegral() {
        return payIntegral;
    }

    public void setPayIntegral(String payIntegral) {
        this.payIntegral = payIntegral;
    }
}
