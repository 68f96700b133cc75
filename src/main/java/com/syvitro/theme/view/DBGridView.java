/*
 * Grid view that drives paged loading from its own scroll events and estimates scroll speed. It
 * registers itself as its scroll listener, records in onScroll whether the end is near, and when
 * scrolling comes to rest there, asks the listener to show a footer and load the next page.
 * isStartAddingPage blocks repeat requests until the caller clears it with
 * setStartAddingPage(false) or onResetData.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.syvitro.theme.utils.DBLog;

public class DBGridView extends GridView implements AbsListView.OnScrollListener {
    public static final String TAG = "DBGridView";

    private OnDBGridViewListener mOnDBGridViewListener;
    private boolean mLastItemVisible;

    private boolean isAllowAddPage;
    private boolean isStartAddingPage;

    private int previousFirstVisibleItem;
    private long previousEventTime;
    private double speed;
    private int currentPage;

    private long timeToScrollOneElement;

    public DBGridView(Context context) {
        super(context);
        init();
    }

    public DBGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DBGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The view is its own scroll listener, and AbsListView holds only one, so a later
        // setOnScrollListener call stops paging and speed tracking.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
        // Checks only when scrolling stops, not on every frame of a fling.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mOnDBGridViewListener != null && mLastItemVisible) {
            onCheckLastItem();
        }
    }

    @Override
    public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        if (previousFirstVisibleItem != firstVisibleItem) {
            long currentTime = System.currentTimeMillis();
            timeToScrollOneElement = currentTime - previousEventTime;
            // Speed is items per second from the time between first-visible changes, e.g. 250 ms
            // gives 1000/250 = 4. The first change is timed from previousEventTime 0, so its speed
            // is near zero.
            speed = ((double) 1 / timeToScrollOneElement) * 1000;

            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currentTime;
        }
        // True within one item of the end, e.g. first 10 plus 8 visible is 18, which is at least
        // 19 - 1 for a total of 19.
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }

    public void setOnDBListViewListener(OnDBGridViewListener listener) {
        mOnDBGridViewListener = listener;
    }

    private void onCheckLastItem() {
        if (getAdapter() != null) {

            DBLog.d(TAG, "====================>isAllowAddPage=" + isAllowAddPage);
            if (isAllowAddPage) {
                if (mOnDBGridViewListener != null) {
                    mOnDBGridViewListener.showFooterView();
                }

                DBLog.d(TAG, "====================>isStartAddingPage=" + isStartAddingPage);

                // Set before calling the listener so that later idle events at the end do not
                // start a second load.
                if (!isStartAddingPage) {
                    isStartAddingPage = true;

                    if (mOnDBGridViewListener != null) {
                        mOnDBGridViewListener.onLoadNextObject();
                    }
                }
            } else {
                if (mOnDBGridViewListener != null) {
                    mOnDBGridViewListener.hideFooterView();
                }
            }
        }
    }

    public boolean isAllowAddPage() {
        return isAllowAddPage;
    }

    public void setAllowAddPage(boolean isAllowAddPage) {
        this.isAllowAddPage = isAllowAddPage;
    }

    public boolean isStartAddingPage() {
        return isStartAddingPage;
    }

    public void setStartAddingPage(boolean isStartAddingPage) {
        this.isStartAddingPage = isStartAddingPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Clearing the adapter makes onCheckLastItem do nothing until a new adapter is set.
     */
    public void onResetData(boolean reLoadFirstPage) {
        currentPage = 0;
        isAllowAddPage = false;
        isStartAddingPage = false;
        if (reLoadFirstPage) {
            setAdapter(null);
        }
    }

    public double getScrollSpeed() {
        return speed;
    }

    public interface OnDBGridViewListener {
        public abstract void onLoadNextObject();

        public abstract void showFooterView();

        public abstract void hideFooterView();
    }
}
