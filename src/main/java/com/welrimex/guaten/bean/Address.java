/*
 * A serializable bean for a delivery address that also carries category fields (cat_id, cat_name,
 * parent_id, child, picture), so one type can hold either kind of record. It holds no logic beyond
 * getters and setters, and only some fields have getters.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;

/**
 * 收货地址，也用作分类
 */
public class Address implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from deriving an ID from the class shape,
     * so adding or removing fields does not by itself make stored instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int address_id;
    private String address_name;
    private int user_id;
    private String consignee;
    private String email;
    /**
     * country, province, city and district are numeric region ids; their display names are kept
     * separately in the *_name fields, and nothing here keeps the two in step.
     */
    private int country;
    private int province;
    private int city;
    private int district;
    /**
     * Free-text street part of the address, kept apart from the region ids and names.
     */
    private String address;
    private String zipcode;
    /**
     * tel and mobile are both plain strings with no format checks; only mobile has a getter.
     */
    private String tel;
    private String mobile;
    private String sign_building;
    private String best_time;
    private String country_name;
    private String province_name;
    private String city_name;
    private String district_name;
    /**
     * Stored as an int rather than a boolean; this class gives its values no meaning of its own.
     */
    private int is_default;
    /**
     * Category fields start here; any the response does not fill stay at Java defaults, 0 or null.
     */
    private int cat_id;
    private String cat_name;
    private int parent_id;
    /**
     * child is a plain int read through getChild; no count or flag meaning is enforced here.
     */
    private int child;
    private String picture;

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSign_building(String sign_building) {
        this.sign_building = sign_building;
    }

    public void setBest_time(String best_time) {
        this.best_time = best_time;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
