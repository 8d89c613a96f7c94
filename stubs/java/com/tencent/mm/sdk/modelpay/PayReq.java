package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for WeChat's pay request, part of a payment service that is not rebuilt here: the
 * fields the app fills in.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
