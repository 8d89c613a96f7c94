package com.alipay.android.msp.demo;

/**
 * Stand-in for the Alipay demo's result helper, part of the payment service that is not rebuilt
 * here: it reads the resultStatus out of a pay() answer such as
 * "resultStatus={6001};memo={...};result={}".
 */
public class Result {

    public String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }
}
