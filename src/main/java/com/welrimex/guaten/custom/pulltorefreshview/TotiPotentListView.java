/*
 * Hosts a LoadMoreListView and drives paging through the listener: initData calls onHeadRefresh
 * and loads page 1, and reaching the list's end loads the next page. Each load runs doInBackGround
 * on a new thread and posts the result back to record the page and whether more exists, then hands
 * it to callBackListData.
 */
package com.welrimex.guaten.custom.pulltorefreshview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 分页加载的列表：每页的数据由 ICommViewListener.doInBackGround 在后台线程取，
 * 再在界面线程交给 callBackListData；滚到底就取下一页，取到空页为止
 */
public class TotiPotentListView extends FrameLayout {

    public interface ICommViewListener {
        List<Object> doInBackGround(int currentPage);

        void callBackListData(List<Object> list);

        void onHeadRefresh();
    }

    private final LoadMoreListView mListView;
    /**
     * Created with the view, so results are posted to the thread that built it.
     */
    private final Handler mHandler = new Handler();
    private ICommViewListener mListener;
    private int mPage;
    private boolean mLoading;
    /**
     * Starts false, so scrolling does nothing until initData has loaded a non-empty first page.
     */
    private boolean mHasMore;

    public TotiPotentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new LoadMoreListView(context, null);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mHasMore && !mLoading) {
                    load(mPage + 1);
                }
            }
        });
    }

    public void setCommViewListener(ICommViewListener listener) {
        mListener = listener;
    }

    public LoadMoreListView getLoadMoreListView() {
        return mListView;
    }

    /**
     * 从第一页重新加载
     */
    public void initData() {
        // The listener must be set before this call; onHeadRefresh runs before page 1 is fetched.
        mListener.onHeadRefresh();
        load(1);
    }

    private void load(final int page) {
        // Set before the thread starts, so repeated scroll callbacks during the fetch do not start
        // a second load.
        mLoading = true;
        new Thread() {
            @Override
            public void run() {
                final List<Object> list = mListener.doInBackGround(page);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPage = page;
                        // Page 3 returning [] sets mPage to 3 and ends paging; a null result also
                        // ends it and skips the callback.
                        mHasMore = list != null && !list.isEmpty();
                        mLoading = false;
                        if (list != null) {
                            mListener.callBackListData(list);
                        }
                    }
                });
            }
        }.start();
    }
}
