/*
 * Shows one shared loading dialog, built from the customprogressdialog layout and centred on
 * screen. showNetReqDialog builds the dialog and keeps it in pd, reusing it until hideNetReqDialog
 * or a back-key cancel dismisses it and clears pd. createDialog also stores the newest dialog's
 * window and layout params in static fields, which show with a position and size then edits. All
 * of this state is static and shared by every caller.
 */
package com.welrimex.guaten.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welrimex.guaten.R;

/**
 * 数据加载状态进度条dialog类
 */
public class CustomProgressDialog extends Dialog {
    private static CustomProgressDialog customProgressDialog = null;
    private static Window dialogWindow;

    private static LoadingLayout mLoadingLayout;
    /**
     * These belong to the dialog from the most recent createDialog call, not necessarily to the
     * instance whose show(x, y, ...) uses them.
     */
    private static WindowManager.LayoutParams lp;
    protected static CustomProgressDialog pd;

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context,boolean outsidetouchhide) {
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.customprogressdialog);

        mLoadingLayout = (LoadingLayout) customProgressDialog.findViewById(R.id.id_loading_view);
        // A zero delay still defers the change to a later pass of the UI thread's message queue.
        mLoadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
        }, 0);

        dialogWindow = customProgressDialog.getWindow();
        lp = dialogWindow.getAttributes();
        customProgressDialog.setOnCancelListener(new CancelListener());
        // Touches outside never close the dialog, so a user can cancel it only with the back key,
        // and only when keylistener is not installed.
        customProgressDialog.setCanceledOnTouchOutside(false);
        if (outsidetouchhide) {
            customProgressDialog.setOnKeyListener(keylistener);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * x and y are offsets from the centred position, since the window gravity is CENTER; alpha
     * runs from 0 for transparent to 1 for opaque.
     */
    public void show(int x, int y, int width, int height, float alpah) {
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = height;
        lp.alpha = alpah;
        dialogWindow.setAttributes(lp);
        this.show();
    }

    public void setMessage(String strMessage) {

    }

    static OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Both the down and up events of a single back press have repeat count 0, so both are
            // consumed and back does not cancel the dialog.
            return ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0));
        }
    };

    public static void showNetReqDialog(Context context) {
        showNetReqDialog("正在请求数据....", context);
    }

    public static void showNetReqDialog(String msg, Context context) {
        if (pd == null) {
            pd = createDialog(context, false);
            pd.show();
        } else {
            if (!pd.isShowing())
                pd.show();
        }
    }

    /**
     * Always builds a fresh dialog with this outsidetouchhide; a dialog still shown is dismissed
     * first, so hideNetReqDialog can close what this shows.
     */
    public static void showNetReqDialog(String msg, Context context, boolean outsidetouchhide) {
        hideNetReqDialog();
        if (pd == null) {
            pd = createDialog(context, outsidetouchhide);
            pd.show();
        } else {
            if (!pd.isShowing())
                pd.show();
        }
    }

    public static void hideNetReqDialog() {
        if (pd != null) {
            pd.dismiss();
            // Does nothing when no dialog is held; clearing pd makes the next showNetReqDialog
            // build a new dialog for its Context.
            pd = null;
        }
    }

    public static class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs on a back-key cancel and clears pd the same way as hideNetReqDialog, so the
            // cancelled dialog is not reused.
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
        }
    }
}
