/*
 * Extends RecyclerView with two scroll behaviours. It pauses and resumes an image loader according
 * to the scroll state, and it asks a listener for the next page when the list is scrolled down to
 * its last item. A flag latches after each request, and only loadFinish clears it. One page
 * therefore loads at a time, and a page whose load never finishes blocks all further loads.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 滚到最后一项时自动加载下一页的RecyclerView；一页加载完成后由 loadFinish 放开下一次加载
 */
public class AutoLoadRecyclerView extends RecyclerView implements LoadFinishCallBack {

    public interface onLoadMoreListener {
        void loadMore();
    }

    private onLoadMoreListener loadMoreListener;
    private boolean isLoadingMore;
    private ImageLoader imageLoader;
    private boolean pauseOnScroll;
    private boolean pauseOnFling;

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (imageLoader == null) {
                    return;
                }
                // Any other state, idle included, resumes loading. For example, with only
                // pauseOnFling set, a drag resumes loading and a fling pauses it.
                if ((newState == SCROLL_STATE_DRAGGING && pauseOnScroll)
                        || (newState == SCROLL_STATE_SETTLING && pauseOnFling)) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The layout manager must be a LinearLayoutManager and an adapter must be set, or
                // these calls throw.
                LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                // Checking dy > 0 limits this to downward scrolling; with 20 items, reaching
                // position 19 fires one request.
                if (loadMoreListener != null && !isLoadingMore && dy > 0
                        && lm.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
                    isLoadingMore = true;
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(onLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 滚动时（pauseOnScroll）或快速滑动时（pauseOnFling）暂停加载图片
     */
    public void setOnPauseListenerParams(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void loadFinish(Object data) {
        isLoadingMore = false;
    }
}
