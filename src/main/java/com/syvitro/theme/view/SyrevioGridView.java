/*
 * Grid version of the paging list. It listens to its own scroll events and records whether the end
 * of the grid is on screen, along with a rough scroll speed. On returning to idle at the end, it
 * asks the listener to show the footer and load the next batch, or to hide the footer when paging
 * is off. The start-adding flag blocks further load requests until the caller clears it with
 * setStartAddingPage(false) or onResetData. currentPage is only stored and reset here.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.syvitro.theme.utils.DBLog;

public class SyrevioGridView extends HeaderGridView implements AbsListView.OnScrollListener{

	public static final String TAG = "DBGridView";

	private boolean mLastItemVisible;
	private OnDBGridViewListener mOnDBGridViewListener;
	private boolean isAllowAddPage;
	private boolean isStartAddingPage;
	private int currentPage;

	private double speed;
	private int previousFirstVisibleItem;
	private long previousEventTime;
	private long timeToScrollOneElement;

	public SyrevioGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	public SyrevioGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SyrevioGridView(Context context) {
		super(context);
		init();
	}

	private void init(){

		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == SCROLL_STATE_IDLE) {
			// Without a registered listener, idle events never reach onCheckLastItem.
			if ((mOnDBGridViewListener != null) ){
				if(mLastItemVisible){
					onCheckLastItem();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Speed is items per second between moves of the first visible position. For example,
		// moves 500 ms apart give 1/500*1000 = 2.0, and a 0 ms gap gives Infinity.
		if (previousFirstVisibleItem != firstVisibleItem) {
			long currentTime = System.currentTimeMillis();
			timeToScrollOneElement = currentTime - previousEventTime;
			speed = ((double) 1 / (double) timeToScrollOneElement)*1000;

			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = currentTime;
		}

		if (totalItemCount > 0) {
			// Compares against totalItemCount - 1, so this turns true when the second-to-last item
			// is visible. With several columns, part of the last row may still be off screen.
			mLastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		} else {
			mLastItemVisible = false;
		}

	}

	public void setOnDBListViewListener(OnDBGridViewListener onDBGridViewListener) {
		this.mOnDBGridViewListener = onDBGridViewListener;
	}

	private void onCheckLastItem(){

		if(getAdapter()!=null){
			// The logged flags show which branch each idle check at the end takes.
			DBLog.d(TAG, "====================>isAllowAddPage="+isAllowAddPage);
			if (isAllowAddPage){
				if(mOnDBGridViewListener!=null){
					mOnDBGridViewListener.showFooterView();
				}
				DBLog.d(TAG, "====================>isStartAddingPage="+isStartAddingPage);
				if(!isStartAddingPage){
					isStartAddingPage=true;
					if(mOnDBGridViewListener!=null){
						mOnDBGridViewListener.onLoadNextObject();
					}
				}
			}else{
				if(mOnDBGridViewListener!=null){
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

	public void onResetData(boolean isResetData){
		// Resetting clears the latch, so the next idle check at the end can request a load again
		// once paging is re-enabled.
		currentPage=0;
		isAllowAddPage=false;
		isStartAddingPage=false;
		if(isResetData){
			setAdapter(null);
		}
	}

	public double getScrollSpeed() {
		return speed;
	}

	public interface OnDBGridViewListener {
		public void onLoadNextObject();
		public void showFooterView();
		public void hideFooterView();
	}

}
