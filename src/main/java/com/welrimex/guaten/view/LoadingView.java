/*
 * Drives an external loading layout rather than drawing anything itself. show makes that layout
 * visible and starts a handler loop that every 300 ms sets tv_point to one, two or three dots in
 * turn. The loop reschedules itself only while the layout is shown, so dismiss ends it at the next
 * tick.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.welrimex.guaten.R;

public class LoadingView extends View {
    /**
     * The managed layout must contain R.id.tv and R.id.tv_point, which init looks up once.
     */
    private View view;

    private static final char SUFFIX = '.';

    private static final int CHANGE_TITLE_WHAT = 1;

    private static final int CHNAGE_TITLE_DELAYMILLIS = 300;

    private static final int MAX_SUFFIX_NUMBER = 3;

    private boolean cancelable = true;

    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper; since it
     * updates views, create this view on the UI thread.
     */
    private Handler handler = new Handler() {
        private int i = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_TITLE_WHAT) {
                StringBuilder sb = new StringBuilder();
                // Counting runs 1, 2, 3 and then resets: after i reaches 3, the next tick sets it
                // to 0 and then 1, showing one dot again.
                if (i >= MAX_SUFFIX_NUMBER) {
                    i = 0;
                }
                i++;
                for (int j = 0; j < i; j++) {
                    sb.append(SUFFIX);
                }
                tv_point.setText(sb.toString());
                if (view.isShown()) {
                    handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
                } else {
                    // Resetting here makes the next show start from one dot.
                    i = 0;
                }
            }
        }
    };

    private TextView tv;
    private TextView tv_point;
    private RotateAnimation mAnim;

    public LoadingView(Context context, View view) {
        super(context);
        this.view = view;
        init();
    }

    private void init() {
        tv = (TextView) view.findViewById(R.id.tv);
        tv_point = (TextView) view.findViewById(R.id.tv_point);
    }

    private void initAnim() {
        mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        LinearInterpolator lir = new LinearInterpolator();
        mAnim.setInterpolator(lir);

        mAnim.setDuration(2000);// 设置动画持续时间

        mAnim.setRepeatCount(Animation.INFINITE);// 设置重复次数
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);// 在第一帧开始

    }

    /**
     * 显示加载视图
     */
    public void show() {
        view.setVisibility(View.VISIBLE);
        // Starts the dots loop at once, in place of one still pending, so only one loop runs. The
        // loop keeps going for as long as the view stays shown.
        handler.removeMessages(CHANGE_TITLE_WHAT);
        handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
    }

    /**
     * 隐藏加载视图
     */
    public void dismiss() {
        view.setVisibility(View.GONE);
    }
}
