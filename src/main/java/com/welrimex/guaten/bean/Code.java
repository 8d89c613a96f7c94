/*
 * A serializable bag of fields for several unrelated responses: a result code and message, a phone
 * captcha, notification settings, a set of payment-request parameters and one goods line. Each
 * response fills only its own subset and the rest stay at Java defaults. Order embeds one instance
 * of it.
 */
package com.welrimex.guaten.bean;

import java.io.Serializable;

/**
 * 接口的返回码，以及验证码、推送设置、微信支付参数等
 */
public class Code implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * OrderDetailActivity treats errcode 0 on an OrderList as success; this class itself attaches
     * no meaning to the value.
     */
    private int errcode;
    private String errmsg;
    private String mobile_captcha;
    private String result;
    /**
     * is_notification is an int and notification_time a string as received; neither is parsed or
     * validated here.
     */
    private int is_notification;
    private String notification_time;
    /**
     * appid through sign form one group of payment-request parameters, all stored as strings,
     * timestamp included, so no number conversion happens in this class.
     */
    private String appid;
    private String partnerid;
    private String timestamp;
    private String noncestr;
    private String prepayid;
    /**
     * package is a reserved word in Java, so a field cannot take that exact name.
     */
    private String packages;
    private String sign;
    /**
     * rec_id through goods_number describe one goods line and have setters only; goods_price is a
     * double while jf and goods_number are ints.
     */
    private int rec_id;
    private String goods_thumb;
    private String goods_name;
    private int jf;
    private double goods_price;
    private int goods_number;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getMobile_captcha() {
        return mobile_captcha;
    }

    public void setMobile_captcha(String mobile_captcha) {
        this.mobile_captcha = mobile_captcha;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getIs_notification() {
        return is_notification;
    }

    public void setIs_notification(int is_notification) {
        this.is_notification = is_notification;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setJf(int jf) {
        this.jf = jf;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }
}
