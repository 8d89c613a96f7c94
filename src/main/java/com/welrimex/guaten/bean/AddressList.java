/*
 * Holds a list response's errcode and errmsg together with its Address entries.
 */
package com.welrimex.guaten.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表，也装分类列表
 */
public class AddressList {

    private int errcode;
    private String errmsg;
    /**
     * Starts as an empty list, so getGoodslist returns an empty list rather than null on an
     * instance that was never filled.
     */
    private List<Address> goodslist = new ArrayList<Address>();

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<Address> getGoodslist() {
        return goodslist;
    }
}
