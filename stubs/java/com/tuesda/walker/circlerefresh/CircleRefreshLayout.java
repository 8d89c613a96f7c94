package com.tuesda.walker.circlerefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the CircleRefreshLayout library, which no registry serves: a small working
 * replacement. Pulling its content down past its top and letting go starts a refresh, shown as a
 * circle above the content, until finishRefreshing() is called.
 */
public class CircleRefreshLayout extends FrameLayout {

    public interface OnCircleRefreshListener {
        void refreshing();

        void completeRefresh();
    }

    private final int mTouchSlop;
    private final float mTrigger;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleRefreshListener mListener;
    private float mDownY;
    private float mPull;
    private boolean mRefreshing;

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 64 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.rgb(117, 174, 2));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnCircleRefreshListener listener) {
        mListener = listener;
    }

    public void finishRefreshing() {
        mRefreshing = false;
        setPull(0);
        if (mListener != null) {
            mListener.completeRefresh();
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setPull(float pull) {
        mPull = pull;
        View content = content();
        if (content != null) {
            content.setTranslationY(pull);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (mRefreshing || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - mDownY > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setPull(Math.max(0, Math.min((ev.getY() - mDownY) / 2, mTrigger * 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull >= mTrigger && mListener != null) {
                    mRefreshing = true;
                    setPull(mTrigger);
                    mListener.refreshing();
                } else {
                    setPull(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPull > 0) {
            canvas.drawCircle(getWidth() / 2f, mPull / 2, Math.min(mPull, mTrigger) / 4, mPaint);
        }
    }
}
