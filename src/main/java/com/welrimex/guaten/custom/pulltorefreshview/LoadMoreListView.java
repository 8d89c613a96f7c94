/*
 * Adds a load-more callback to the swipe list by installing a scroll listener that fires whenever
 * the last row is on screen.
 */
package com.welrimex.guaten.custom.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 滚到最后一行时要求加载下一页的侧滑列表
 */
public class LoadMoreListView extends SwipeMenuListView {

    interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on every scroll callback while the last row shows, e.g. first 10 plus
                // 5 visible reaches 15 total, so the listener must ignore repeats; an empty list
                // never fires.
                if (mOnLoadMoreListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }
}
