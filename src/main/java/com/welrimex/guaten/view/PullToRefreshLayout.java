/*
 * Moves its first child up or down with the finger when that child reports it is at its top or
 * bottom, and draws a hint text in the gap left behind. Interception starts a drag only once the
 * finger passes the touch slop. Releasing at or beyond the trigger distance holds the child at
 * that distance and sets a busy flag that blocks touches. It then calls onRefresh for a downward
 * pull or onLoadMore for an upward one. refreshFinish or loadmoreFinish clears the flag and slides
 * the child back.
 */
package com.welrimex.guaten.view;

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
 * 下拉刷新、上拉加载更多的布局。内容是一个 Pullable 的列表：在顶部再往下拉并松手就刷新，
 * 在底部再往上拉并松手就加载更多，完成后由 refreshFinish / loadmoreFinish 收回。
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private final int mTouchSlop;
    /**
     * The pull distance needed to trigger is 60 dp, which is 120 px at density 2.
     */
    private final float mTrigger;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener mListener;
    private float mDownY;
    private float mPull;
    /**
     * Set from a triggering release until a finish call; while it is set, both touch methods
     * return false and the layout takes no part in gestures.
     */
    private boolean mBusy;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 60 * getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshFinish(int refreshResult) {
        // Both finish calls clear the busy flag and slide the child back in the same way.
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        finish();
    }

    private void finish() {
        mBusy = false;
        setPull(0);
    }

    private Pullable content() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child instanceof Pullable ? (Pullable) child : null;
    }

    private void setPull(float pull) {
        mPull = pull;
        // A child is required here; the layout never moves itself, only the translation of its
        // first child.
        getChildAt(0).setTranslationY(pull);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Pullable content = content();
        if (mBusy || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // Only a move past the slop towards a side the child can be pulled from takes over the
            // gesture, so taps and small moves still reach the child.
            return (dy > mTouchSlop && content.canPullDown()) || (dy < -mTouchSlop && content.canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Pullable content = content();
        if (mBusy || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Halving the finger distance makes the child trail the finger; a 300 px drag down
                // gives a pull of 150.
                float pull = (ev.getY() - mDownY) / 2;
                // A pull towards a side the child cannot be pulled from is flattened to zero.
                if ((pull > 0 && !content.canPullDown()) || (pull < 0 && !content.canPullUp())) {
                    pull = 0;
                }
                // The pull is clamped to twice the trigger in either direction, e.g. 240 px at
                // density 2.
                setPull(Math.max(-mTrigger * 2, Math.min(pull, mTrigger * 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null && Math.abs(mPull) >= mTrigger) {
                    mBusy = true;
                    boolean refresh = mPull > 0;
                    // The child is held exactly at the trigger distance while the listener works;
                    // with no listener set, the child simply springs back.
                    setPull(refresh ? mTrigger : -mTrigger);
                    if (refresh) {
                        mListener.onRefresh(this);
                    } else {
                        mListener.onLoadMore(this);
                    }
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
        // The hint sits halfway into the gap, mPull / 2 below the top, or the same distance above
        // the bottom for an upward pull.
        if (mPull > 0) {
            canvas.drawText(mBusy ? "正在刷新..." : mPull >= mTrigger ? "释放立即刷新" : "下拉刷新",
                    getWidth() / 2f, mPull / 2, mTextPaint);
        } else if (mPull < 0) {
            canvas.drawText(mBusy ? "正在加载..." : -mPull >= mTrigger ? "释放立即加载" : "上拉加载更多",
                    getWidth() / 2f, getHeight() + mPull / 2, mTextPaint);
        }
    }
}
