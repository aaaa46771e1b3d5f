/*
 * Compares a RecyclerView's item count between scroll callbacks to decide when to ask the subclass
 * for more items. Three fields carry the state from call to call: loading, the count last seen,
 * and the page number passed to onLoadMore.
 */
package com.dalbemex;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once when the last visible item comes within visibleThreshold items of the end,
 * and again only after the item count has grown. A smaller count, as after a refresh, starts over.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first rise in count from 0 (the initial page arriving) is taken as a
     * load finishing, not as a trigger.
     */
    private boolean loading = true;
    private final RecyclerView.LayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    int getLastVisibleItem() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Each span has its own last visible position, and the largest is the furthest item
            // shown; passing null lets the manager allocate the array.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // After a shrink to zero the listener waits for items as if a load were pending; after
            // a shrink to a nonzero count it can trigger at once.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: with 10 items and last visible position 5, 5 + 5 > 10 is false; at position 6,
        // 11 > 10 loads page 1 with totalItemsCount 10, and loading stays true until the count
        // passes 10.
        if (!loading && getLastVisibleItem() + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
