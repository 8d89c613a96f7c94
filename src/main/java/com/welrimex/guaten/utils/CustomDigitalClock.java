/*
 * Counts down to an end time on a TextView, redrawing hours, minutes and seconds once a second
 * through a Handler loop. setEndTime starts or restarts the loop, and the ticker reposts itself
 * until the time runs out. A listener hears once when five minutes remain and once at the end;
 * detaching from the window stops the loop until setEndTime is called again.
 */
package com.welrimex.guaten.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：每秒显示距结束时间还剩的 时:分:秒
 */
public class CustomDigitalClock extends TextView {

    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();
    }

    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    private final Handler mHandler = new Handler();
    private long endTime;
    private ClockListener mClockListener;
    private boolean fiveMinutesTold;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // The time left is read from the wall clock on every tick, so late ticks never build
            // up drift.
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                setText("00:00:00");
                if (mClockListener != null) {
                    mClockListener.timeEnd();
                }
                return;
            }
            // The flag limits this to one call per end time; while no listener is set the flag
            // stays false, so a listener set later still hears it.
            if (left <= FIVE_MINUTES && !fiveMinutesTold && mClockListener != null) {
                fiveMinutesTold = true;
                mClockListener.remainFiveMinutes();
            }
            // Example: 3,723,500 ms left gives s = 3723, shown as 01:02:03; partial seconds are
            // dropped.
            long s = left / 1000;
            setText(String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        fiveMinutesTold = false;
        // Removing the pending tick first keeps two loops from running at once, and calling run
        // directly shows the new time without waiting a second.
        mHandler.removeCallbacks(mTicker);
        mTicker.run();
    }

    public void setClockListener(ClockListener clockListener) {
        mClockListener = clockListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTicker);
    }
}
