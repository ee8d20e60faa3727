/*
 * ActiveAndroid model in table CartGoods, one row per goods line, with store columns (storeID,
 * storeSCID, storeName, storeUpdateTime, storeTtotalPrice, storeNumber) kept on every row. Counts,
 * stock and times are long, prices and dBi double, and states, buy type and integral setting int.
 * goodsAttrIds, goodsState, goodsStock, storePrice, cartGoodsState, createTime, userId,
 * goodsUseIntegralValue, goodsBuyTypeStr, storeUpdateTime, storeTtotalPrice and storeNumber have
 * only setters here.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CartGoods")
public class CartGoods extends Model {
    /**
     * cartId is a String column of its own, apart from the row id that Model supplies.
     */
    @Column(name = "cartId")
    private String cartId;
    /**
     * goodsAttrIds and goodsAttrNames are single String columns, so a selection of several
     * attributes is stored in whatever joined form the caller writes.
     */
    @Column(name = "goodsAttrIds")
    private String goodsAttrIds;
    @Column(name = "goodsAttrNames")
    private String goodsAttrNames;
    @Column(name = "goodsIcon")
    private String goodsIcon;
    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsName")
    private String goodsName;
    /**
     * goodsNumber and goodsStock are separate long columns; nothing here keeps goodsNumber at or
     * below goodsStock.
     */
    @Column(name = "goodsNumber")
    private long goodsNumber;
    /**
     * goodsPrice and storePrice are separate double columns, each set on its own by callers.
     */
    @Column(name = "goodsPrice")
    private double goodsPrice;
    @Column(name = "goodsState")
    private int goodsState;
    @Column(name = "goodsStock")
    private long goodsStock;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "cartGoodsState")
    private int cartGoodsState;
    @Column(name = "createTime")
    private long createTime;
    @Column(name = "userId")
    private String userId;
    /**
     * goodsUseIntegralSet (int) and goodsUseIntegralValue (long) sit side by side; this class
     * gives their values no meaning.
     */
    @Column(name = "goodsUseIntegralSet")
    private int goodsUseIntegralSet;
    @Column(name = "goodsUseIntegralValue")
    private long goodsUseIntegralValue;
    /**
     * goodsBuyType is an int with goodsBuyTypeStr stored beside it as text; they are set
     * separately, and nothing keeps them in step.
     */
    @Column(name = "goodsBuyType")
    private int goodsBuyType;
    /**
     * The field name dBi carries over to the accessors, which are getdBi and setdBi.
     */
    @Column(name = "dBi")
    private double dBi;
    @Column(name = "goodsBuyTypeStr")
    private String goodsBuyTypeStr;
    /**
     * Store columns repeat on each goods row, so a change to a store has to be written to every
     * row that carries it.
     */
    @Column(name = "storeID")
    private String storeID;
    @Column(name = "storeSCID")
    private String storeSCID;
    @Column(name = "storeName")
    private String storeName;
    @Column(name = "storeUpdateTime")
    private long storeUpdateTime;
    /**
     * storeTtotalPrice and storeNumber are stored as given; nothing here recomputes them from the
     * goods rows.
     */
    @Column(name = "storeTtotalPrice")
    private double storeTtotalPrice;
    @Column(name = "storeNumber")
    private long storeNumber;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGoodsAttrIds(String goodsAttrIds) {
        this.goodsAttrIds = goodsAttrIds;
    }

    public String getGoodsAttrNames() {
        return goodsAttrNames;
    }

    public void setGoodsAttrNames(String goodsAttrNames) {
        this.goodsAttrNames = goodsAttrNames;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public void setGoodsStock(long goodsStock) {
        this.goodsStock = goodsStock;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public void setCartGoodsState(int cartGoodsState) {
        this.cartGoodsState = cartGoodsState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGoodsUseIntegralSet() {
        return goodsUseIntegralSet;
    }

    public void setGoodsUseIntegralSet(int goodsUseIntegralSet) {
        this.goodsUseIntegralSet = goodsUseIntegralSet;
    }

    public void setGoodsUseIntegralValue(long goodsUseIntegralValue) {
        this.goodsUseIntegralValue = goodsUseIntegralValue;
    }

    public int getGoodsBuyType() {
        return goodsBuyType;
    }

    public void setGoodsBuyType(int goodsBuyType) {
        this.goodsBuyType = goodsBuyType;
    }

    public double getdBi() {
        return dBi;
    }

    public void setdBi(double dBi) {
        this.dBi = dBi;
    }

    public void setGoodsBuyTypeStr(String goodsBuyTypeStr) {
        this.goodsBuyTypeStr = goodsBuyTypeStr;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreSCID() {
        return storeSCID;
    }

    public void setStoreSCID(String storeSCID) {
        this.storeSCID = storeSCID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreUpdateTime(long storeUpdateTime) {
        this.storeUpdateTime = storeUpdateTime;
    }

    public void setStoreTtotalPrice(double storeTtotalPrice) {
        this.storeTtotalPrice = storeTtotalPrice;
    }

    public void setStoreNumber(long storeNumber) {
        this.storeNumber = storeNumber;
    }
}
