package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK, a payment service that is not rebuilt here. No payment can be
 * made: pay() answers at once that the payment was cancelled (resultStatus 6001), so every order
 * stays unpaid.
 */
public class AliPay {

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付服务不可用};result={}";
    }
}
