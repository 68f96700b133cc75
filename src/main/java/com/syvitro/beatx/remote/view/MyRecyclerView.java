package com.syvitro.beatx.remote.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.listener.EndlessRecyclerViewScrollListener;

/**
 * RecyclerView that asks its listener for the next page when scrolled near the end. No page is
 * asked while one is loading (setLoadMore(true)), nor after setNotShowLoadMore(true).
 */
public class MyRecyclerView extends RecyclerView {

    private boolean isLoadMore;
    private boolean isNotShowLoadMore;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setNotShowLoadMore(boolean notShowLoadMore) {
        isNotShowLoadMore = notShowLoadMore;
    }

    /**
     * The layout manager must be set first.
     */
    public void setMyRecyclerViewListener(final MyRecyclerViewListener listener) {
        addOnScrollListener(new EndlessRecyclerViewScrollListener(getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isLoadMore && !isNotShowLoadMore) {
                    listener.onLoadMore(page, totalItemsCount);
                }
            }
        });
    }

    public interface MyRecyclerViewListener {
        void onLoadMore(int page, int totalItemsCount);

        void onRefresh();
    }
}
