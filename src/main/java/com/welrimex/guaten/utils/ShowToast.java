/*
 * Shows short or long toasts through the application context from AppContext, so callers need not
 * pass a Context.
 */
package com.welrimex.guaten.utils;

import android.widget.Toast;

import com.welrimex.guaten.AppContext;

/**
 * Toast类
 */
public class ShowToast {
    public static void Short(CharSequence text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void Long(CharSequence text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
