/*
 * Base for the app's screens, adding a right-swipe-to-go-back gesture and a Volley request queue
 * shared across the process. dispatchTouchEvent gives each touch to the gesture detector first,
 * and a fling that qualifies calls onBackPressed; subclasses can turn this off with
 * setNeedBackGesture. executeRequest builds the static queue on first use from the application
 * context and after that only adds requests to it.
 */
package com.welrimex.guaten;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 界面的基类：Volley请求队列，以及向右滑动返回的手势
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static, so one queue serves every activity; it is built from the application context so it
     * does not keep the first activity that asked for it.
     */
    private static RequestQueue mRequestQueue;

    private boolean needBackGesture = true;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can report a fling without the start event, so a missing one is
                // ignored rather than dereferenced.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // A back swipe must move right by more than a third of the screen width and at
                // least twice as far sideways as up or down. On a screen 1080 pixels wide the
                // threshold is 360, so dx 400 with dy 150 passes (400 > 300), but dx 400 with dy
                // 250 fails (400 is not above 500).
                if (dx > getResources().getDisplayMetrics().widthPixels / 3 && dx > dy * 2) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 是否可以向右滑动返回，默认可以
     */
    public void setNeedBackGesture(boolean needBackGesture) {
        this.needBackGesture = needBackGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so the views below do not also handle a back fling;
        // mGestureDetector is null only until onCreate sets it.
        if (needBackGesture && mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void executeRequest(Request<?> request) {
        executeRequest(this, request);
    }

    /**
     * 加入整个应用共用的Volley请求队列
     */
    public static void executeRequest(Context context, Request<?> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
