/*
 * Holds a user's profile and status as returned by AppContext.userCenter, with plain accessors and
 * three getters that turn the linked address into display text. UserCenterFragment reads it from
 * the app context, refetches it with the token, and checks the error code for zero before saving
 * it back. When no address is attached, the address getters return empty strings instead of
 * failing.
 */
package com.welrimex.guaten.bean;

/**
 * 用户
 */
public class User {

    /**
     * UserCenterFragment treats 0 as a successful fetch, and any other value shows the login
     * button.
     */
    private int errcode;
    private String errmsg;
    private int user_id;
    private String user_name;
    private String alias;
    private String email;
    /**
     * UserCenterFragment.onResume treats an empty value as logged out, and compares it between
     * resumes to detect an account change.
     */
    private String token_id;
    private int sex;
    private String birthday;
    private String avatar;
    private int address_id;
    private int pay_points;
    private String reg_time;
    private String last_login;
    private int user_rank;
    private String rank_name;
    /**
     * This is the source for the three display getters below; its id is held separately in
     * address_id.
     */
    private Address address;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken_id() {
        return token_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getPay_points() {
        return pay_points;
    }

    public void setPay_points(int pay_points) {
        this.pay_points = pay_points;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public void setUser_rank(int user_rank) {
        this.user_rank = user_rank;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * The consignee, phone and full text of the user's default address, or "" without one.
     */
    public String getConsignee() {
        return address == null ? "" : address.getConsignee();
    }

    /**
     * Returns the address's mobile number as the phone.
     */
    public String getAddress_phone() {
        return address == null ? "" : address.getMobile();
    }

    /**
     * Joins province, city, district and street with no separator, so "P", "C", "D" and "12 Road"
     * give "PCD12 Road".
     */
    public String getAddress_detail() {
        return address == null ? "" : address.getProvince_name() + address.getCity_name()
                + address.getDistrict_name() + address.getAddress();
    }
}
