package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for Umeng's WeChat handler, a sign-in and sharing service that is not rebuilt here:
 * WeChat is never installed on this machine.
 */
public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public boolean isClientInstalled() {
        return false;
    }
}
