/*
 * A serializable order bean with identity and status codes, amounts, payment and shipping details,
 * consignee contact, per-line goods fields, an embedded Code and a goodslist of Goods.
 * OrderDetailActivity picks its status label from order_status, then pay_status, then
 * shipping_status, in that order of precedence. It then shows order_sn, add_time, consignee,
 * mobile, address, goods_amount, order_amount and each goodslist entry.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errcode;
    private String errmsg;
    private int order_id;
    private String order_sn;
    /**
     * On the detail page, order_status 2, 3 and 4 each map straight to a label and override
     * payment and shipping; any other value falls through to pay_status.
     */
    private int order_status;
    /**
     * Used as an index into the detail page's six shipping labels, so 0 to 5 are the values it can
     * show; it is consulted only when pay_status is neither 0 nor 1.
     */
    private int shipping_status;
    private String consignee;
    /**
     * order_amount is shown as the amount due and goods_amount as the goods total, both as "¥"
     * plus the double; e.g. 58.5 displays as "¥58.5".
     */
    private double order_amount;
    private double goods_amount;
    /**
     * On the detail page, 0 shows as awaiting payment and 1 as paying, and any other value passes
     * the label to shipping_status; e.g. order_status 0, pay_status 2, shipping_status 0 shows the
     * not-shipped label.
     */
    private int pay_status;
    private double money_paid;
    /**
     * order_time and add_time are separate strings; the detail page shows add_time as the order
     * time.
     */
    private String order_time;
    private double total_fee;
    private int integral;
    private int is_comment;
    private String pay_name;
    private String payment;
    private String pay_code;
    private String add_time;
    private String pay_time;
    private String shipping_time;
    private String mobile;
    private String address;
    private String invoice_no;
    private String goods_name;
    private String shipping_name;
    /**
     * state is an int held alongside order_status; nothing in this class relates the two.
     */
    private int state;
    /**
     * shipping_fee is a double, while shipping_desc and shipping_name are plain strings.
     */
    private double shipping_fee;
    private String shipping_desc;
    /**
     * rec_id through goods_thumb describe one goods line directly on the order, apart from
     * goodslist; which of the two a response fills is up to the server, not this class.
     */
    private int rec_id;
    private double goods_price;
    private int integral_goods;
    private String goods_thumb;
    /**
     * Starts as a new Code, so getCode returns a non-null object on an instance that was never
     * filled.
     */
    private Code code = new Code();
    /**
     * The detail page iterates this list to build one row per entry, so an empty list renders no
     * rows; it starts empty, so a fresh instance never returns null here.
     */
    private List<Goods> goodslist = new ArrayList<Goods>();

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getShipping_status() {
        return shipping_status;
    }

    public void setShipping_status(int shipping_status) {
        this.shipping_status = shipping_status;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public double getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(double money_paid) {
        this.money_paid = money_paid;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getShipping_desc() {
        return shipping_desc;
    }

    public void setShipping_desc(String shipping_desc) {
        this.shipping_desc = shipping_desc;
    }

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public int getIntegral_goods() {
        return integral_goods;
    }

    public void setIntegral_goods(int integral_goods) {
        this.integral_goods = integral_goods;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public Code getCode() {
        return code;
    }

    public List<Goods> getGoodslist() {
        return goodslist;
    }
}
