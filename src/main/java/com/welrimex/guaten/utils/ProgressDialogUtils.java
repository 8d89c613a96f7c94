/*
 * Builds an untitled dialog holding a spinner and a message that the back key cannot cancel. The
 * latest dialog is kept in a static field so that dismissProgressDialog can close it later.
 * Callers must show the returned dialog themselves, and creating a new one replaces the reference
 * to the old one.
 */
package com.welrimex.guaten.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的进度对话框，同一时间只有一个
 */
public class ProgressDialogUtils {

    private static Dialog mDialog;

    public static Dialog createProgressDialog(Context context, String message, Drawable drawable) {
        // 16 dp converted to pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminateDrawable(drawable);
        layout.addView(bar);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        return mDialog;
    }

    public static void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second call does
        // nothing.
        mDialog = null;
    }
}
