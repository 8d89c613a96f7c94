/*
 * A CheckBox subclass that adds nothing beyond the XML constructor.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 支付方式的选择框
 */
public class MyCheckbox extends CheckBox {

    public MyCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
