package com.veldemex.discovermovies.views;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls near the end of what is loaded: once for each new
 * end, so a page that is still loading is not asked for again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // The next page is asked for while fewer than this many items lie below the last visible one
    private static final int VISIBLE_THRESHOLD = 4;

    private final GridLayoutManager mLayoutManager;
    private int mPage = 1;
    // The item count at which the next page was last asked for
    private int mRequestedAtCount = 0;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        // A shorter list means it was cleared and is being loaded again from the first page
        if (totalItemCount < mRequestedAtCount) {
            mPage = 1;
            mRequestedAtCount = 0;
        }
        if (totalItemCount > mRequestedAtCount
                && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            mRequestedAtCount = totalItemCount;
            onLoadMore(++mPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
