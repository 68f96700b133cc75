package com.syvitro.beatx.remote.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Pages a RecyclerView. It calls onLoadMore once the last visible item comes within
 * visibleThreshold of the end, then waits for the item count to grow before it loads again.
 * Subclasses implement onLoadMore and may override the two-int onScrolled hook.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 1;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The threshold scales with the span count so it stays ten rows. For example, 3 spans gives 30
     * items.
     */
    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = 10 * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    /**
     * The page counter returns to startPage whenever the item count shrinks.
     */
    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int startPage) {
        this.mLayoutManager = layoutManager;
        this.startingPageIndex = startPage;
    }

    public EndlessRecyclerViewScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = 10 * layoutManager.getSpanCount();
    }

    /**
     * Returns the largest position across the spans, or 0 for an empty array. For example, {4, 7,
     * 5} gives 7.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        // Staggered layouts leave firstVisibleItem at 0.
        int lastVisibleItemPosition = 0;
        int firstVisibleItem = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);

        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            firstVisibleItem = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        }

        // The hook runs on every scroll, before any paging decision.
        onScrolled(lastVisibleItemPosition, firstVisibleItem);

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            // With a count of 0, loading becomes true again, so the next non-zero count counts as
            // the first page. Otherwise loading keeps its state.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Because loading starts as true, the first data that arrives is taken as page one,
            // and no load fires before it.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // For example, with last visible 45, threshold 10 and total 50, 55 > 50, so page 2 is
            // requested. loading stays true until the item count grows.
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public void onScrolled(int lastVisibleItem, int firstVisibleItem) {
    }

    /**
     * Restores the defaults, including threshold 10 and starting page 1, whatever the constructor
     * set.
     */
    public void reset() {
        this.visibleThreshold = 10;
        this.currentPage = 1;
        this.previousTotalItemCount = 0;
        this.loading = true;
        this.startingPageIndex = 1;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
}
