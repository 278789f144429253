package com.torlanex.mxy.huiwen.widgets;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the user has scrolled up to the end of a list: the scroll comes to rest
 * with the last row (the LoadMoreWrapper footer, where there is one) fully in view. Needs a
 * LinearLayoutManager (GridLayoutManager included). An empty list never asks for more.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlidingUpward) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = manager.getItemCount();
            if (itemCount > 0 && manager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                isSlidingUpward = false;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a scroll towards the end counts; a layout pass reports 0 and leaves the flag.
        if (dy != 0) {
            isSlidingUpward = dy > 0;
        }
    }

    /**
     * 加载更多数据
     */
    public abstract void onLoadMore();
}
