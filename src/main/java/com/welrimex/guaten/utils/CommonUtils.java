/*
 * Shakes a view sideways for 700 ms with the YoYo animation library to show that the input was not
 * accepted.
 */
package com.welrimex.guaten.utils;

import android.content.Context;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 左右晃动控件，提示输入有误
     */
    public static void startShakeAnim(Context context, View view) {
        YoYo.with(Techniques.Shake).duration(700).playOn(view);
    }
}
