/*
 * Carries an order-list response: an error code, a message and the orders, whose list starts empty
 * and has no setter.
 */
package com.welrimex.guaten.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderList {

    private int errcode;
    private String errmsg;
    private List<Order> orderlist = new ArrayList<Order>();

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<Order> getOrderlist() {
        return orderlist;
    }
}
