/*
 * Persists one user's profile in the User table through ActiveAndroid, with one column per field
 * covering identity, payment accounts, membership flags, balances and store state. Callers set the
 * values through the setters and save the instance, and the getters read them back after
 * ActiveAndroid loads a row. Column names match the field names exactly, so renaming a @Column
 * name changes which stored column the field maps to.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "User")
public class User extends Model {
    /**
     * This is separate from the Model row id. No unique constraint is declared, so saving a second
     * new instance with the same userid adds another row instead of replacing the first.
     */
    @Column(name = "userid")
    private String userid;
    @Column(name = "phone")
    private String phone;
    @Column(name = "password")
    private String password;
    @Column(name = "head")
    private String head;
    @Column(name = "username")
    private String username;
    @Column(name = "alipayAcount")
    private String alipayAcount;
    @Column(name = "alipayName")
    private String alipayName;
    /**
     * The boolean columns vip, ader, realname and newtask are stored by SQLite as 1 or 0 and read
     * back as true or false.
     */
    @Column(name = "vip")
    private boolean vip;
    @Column(name = "ader")
    private boolean ader;
    @Column(name = "realname")
    private boolean realname;
    @Column(name = "newtask")
    private boolean newtask;
    /**
     * inviter and inviterId are separate columns, and nothing here keeps the two consistent.
     */
    @Column(name = "inviter")
    private String inviter;
    @Column(name = "service")
    private String service;
    /**
     * svip and svipShow are int columns, so a row saved without setting them reads 0.
     */
    @Column(name = "svip")
    private int svip;
    @Column(name = "svipShow")
    private int svipShow;
    @Column(name = "svipMoney")
    private String svipMoney;
    @Column(name = "bankAccount")
    private String bankAccount;
    @Column(name = "bankAddress")
    private String bankAddress;
    @Column(name = "bankMasterName")
    private String bankMasterName;
    @Column(name = "bankName")
    private String bankName;
    /**
     * userLevel is an int and level_name is a separate text column, so setting one does not update
     * the other.
     */
    @Column(name = "userLevel")
    private int userLevel;
    /**
     * A double, so an amount such as 0.1 is stored as a binary approximation. Compare such amounts
     * with a tolerance rather than with ==.
     */
    @Column(name = "corporate")
    private double corporate;
    @Column(name = "tencentIMSign")
    private String tencentIMSign;
    @Column(name = "regional")
    private int regional;
    /**
     * balnace, sum and today are text columns, so arithmetic or numeric comparison on them needs
     * parsing first. As text, "9" compares above "10".
     */
    @Column(name = "balnace")
    private String balnace;
    @Column(name = "sum")
    private String sum;
    @Column(name = "today")
    private String today;
    @Column(name = "storeId")
    private String storeId;
    /**
     * An int column, so a row saved without setStoreState reads 0 and cannot be told apart from an
     * explicit 0.
     */
    @Column(name = "storeState")
    private int storeState;
    @Column(name = "level_name")
    private String level_name;
    @Column(name = "inviterId")
    private String inviterId;
    /**
     * ActiveAndroid fills isDown and lastShowTime when it loads a row and writes them back on each
     * save. A User that is loaded and then saved therefore keeps their stored values, while a
     * newly constructed one writes 0 to both.
     */
    @Column(name = "isDown")
    private int isDown;
    @Column(name = "lastShowTime")
    private long lastShowTime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlipayAcount() {
        return alipayAcount;
    }

    public void setAlipayAcount(String alipayAcount) {
        this.alipayAcount = alipayAcount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isAder() {
        return ader;
    }

    public void setAder(boolean ader) {
        this.ader = ader;
    }

    public boolean isRealname() {
        return realname;
    }

    public void setRealname(boolean realname) {
        this.realname = realname;
    }

    public boolean isNewtask() {
        return newtask;
    }

    public void setNewtask(boolean newtask) {
        this.newtask = newtask;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getSvipShow() {
        return svipShow;
    }

    public void setSvipShow(int svipShow) {
        this.svipShow = svipShow;
    }

    public String getSvipMoney() {
        return svipMoney;
    }

    public void setSvipMoney(String svipMoney) {
        this.svipMoney = svipMoney;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getBankMasterName() {
        return bankMasterName;
    }

    public void setBankMasterName(String bankMasterName) {
        this.bankMasterName = bankMasterName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setCorporate(double corporate) {
        this.corporate = corporate;
    }

    public String getTencentIMSign() {
        return tencentIMSign;
    }

    public void setTencentIMSign(String tencentIMSign) {
        this.tencentIMSign = tencentIMSign;
    }

    public void setRegional(int regional) {
        this.regional = regional;
    }

    public String getBalnace() {
        return balnace;
    }

    public void setBalnace(String balnace) {
        this.balnace = balnace;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getStoreState() {
        return storeState;
    }

    public void setStoreState(int storeState) {
        this.storeState = storeState;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }
}
