/*
 * Wraps the caller's adapter so that each row becomes a SwipeMenuLayout, which lays the row's own
 * view over a right-aligned strip of buttons built by mMenuCreator. onTouchEvent tracks one row
 * per gesture. A mostly horizontal move beyond the touch slop starts a swipe, cancels the list's
 * own handling and drags the row's content sideways. On release the row snaps open or shut; at
 * most one row stays open, kept in mOpenView and closed when another row is touched.
 */
package com.welrimex.guaten.custom.pulltorefreshview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可以向左滑出菜单的列表：每一行右边藏着 SwipeMenuCreator 建的菜单，左滑过一半就打开
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private float mDownX;
    private float mDownY;
    /**
     * Adapter position under the last ACTION_DOWN, or ListView.INVALID_POSITION when the touch
     * missed every row.
     */
    private int mTouchPosition = -1;
    private SwipeMenuLayout mTouchView;
    /**
     * The one row left open by the last swipe, or null; it is closed by the next touch that lands
     * elsewhere.
     */
    private SwipeMenuLayout mOpenView;
    /**
     * True from the move that passes the slop test until the gesture ends; while it is true,
     * ListView gets no moves.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Each row view given to the list is a SwipeMenuLayout around the caller's view, while
        // counts, items and ids pass straight through.
        super.setAdapter(new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
                // The recycled wrapper's inner view is offered back to the caller's adapter, which
                // may reuse it or return a new one.
                View content = adapter.getView(position, layout == null ? null : layout.content, parent);
                // A new wrapper is built only when there is none or the adapter did not reuse the
                // old inner view, since content is final.
                if (layout == null || layout.content != content) {
                    layout = new SwipeMenuLayout(getContext(), content);
                }
                // Rebinding closes the row and rebuilds its menu, so a recycled wrapper that was
                // open never appears open at a new position.
                layout.bind(position);
                return layout;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // getChildAt takes an index among visible children, so the position is offset by
                // the first visible one; an invalid position yields no child and therefore no
                // swipe.
                View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // Touching any other row, or empty space, closes the open one before the gesture
                // goes further.
                if (mOpenView != null && mOpenView != mTouchView) {
                    mOpenView.close();
                    mOpenView = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe starts once per gesture, on a row, when the sideways distance beats both
                // the slop and the vertical distance; dx 20 against dy 5 with slop 8 starts one.
                if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                    // Giving ListView a cancel copy ends its own press or scroll tracking, so the
                    // row neither clicks nor scrolls while it is being dragged.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchView.swipe(dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row's settled state decides whether it becomes the open row; a row that
                    // closes clears mOpenView.
                    mOpenView = mTouchView.settle() ? mTouchView : null;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 一行：上面是内容，右边藏着菜单；菜单只在滑开时可见、可点，收着时点到的是这一行
     */
    private class SwipeMenuLayout extends FrameLayout {
        private final View content;
        private final LinearLayout menuView;
        private SwipeMenu menu;
        private int position;
        /**
         * Content offset when a swipe begins: 0 when closed, minus the menu width when open, so
         * dragging an open row right closes it.
         */
        private float start;

        SwipeMenuLayout(Context context, View content) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            // The menu is added first so that the content, added after it, is drawn on top and
            // hides it until slid aside.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END));
            addView(content);
        }

        void bind(int position) {
            this.position = position;
            close();
            menuView.removeAllViews();
            menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackgroundDrawable(item.getBackground());
                itemView.setImageResource(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (mOnMenuItemClickListener != null) {
                            // Reads the field rather than a captured value, so a click reports the
                            // position from the latest bind.
                            mOnMenuItemClickListener.onMenuItemClick(SwipeMenuLayout.this.position, menu, index);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        void swipe(float dx) {
            menuView.setVisibility(VISIBLE);
            // Clamps the offset between minus the menu width and 0; with width 200 and start -200,
            // dx 50 gives -150 and dx -100 stays at -200.
            content.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, start + dx)));
        }

        /**
         * 滑过菜单宽度的一半就打开，否则收回；返回是否打开
         */
        boolean settle() {
            // With a 200-pixel menu, an offset of -120 opens it (120 > 100) and -80 closes it.
            boolean open = -content.getTranslationX() > menuView.getWidth() / 2f;
            content.setTranslationX(open ? -menuView.getWidth() : 0);
            start = content.getTranslationX();
            menuView.setVisibility(open ? VISIBLE : INVISIBLE);
            return open;
        }

        void close() {
            content.setTranslationX(0);
            start = 0;
            menuView.setVisibility(INVISIBLE);
        }
    }
}
