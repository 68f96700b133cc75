/*
 * ListView that watches its own scrolling to drive paged loading and to keep a rough scroll speed.
 * It is its own scroll listener. onScroll records whether the end is on screen, and when scrolling
 * goes idle at the end, onCheckLastItem tells the registered listener to show or hide a footer and
 * to load the next page. After one load request the start-adding flag stays set until the caller
 * clears it with setStartAddingPage(false) or onResetData. With expand set, measuring lets the
 * list grow to the full height of its rows.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class DBListView extends ListView implements AbsListView.OnScrollListener{

	public static final String TAG = "DBListView";

	private boolean mLastItemVisible;
	private OnDBListViewListener mOnDBListViewListener;
	private boolean isAllowAddPage;
	/**
	 * Set when a load is requested and cleared only from outside, so repeated idle events at the
	 * end give a single onLoadNextPlaceObject call.
	 */
	private boolean isStartAddingPage;
	private int currentPage;

	private double speed = 0;
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private long timeToScrollOneElement;
	private boolean expand;

	public DBListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}


	public DBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}
	public DBListView(Context context) {
		super(context);
		init();
	}

	private void init(){

		// Every constructor calls this, so a later setOnScrollListener from outside would replace
		// this view as listener and stop both paging and speed tracking.
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged (AbsListView view, int scrollState) {

		// Checking only on idle means a fling past the end requests a page once it stops, not on
		// every scroll frame.
		if (scrollState == SCROLL_STATE_IDLE) {
			if ((mOnDBListViewListener != null) ){
				if(mLastItemVisible){
					onCheckLastItem();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Speed changes only when the top position moves, as positions per second from the gap
		// between two moves. For example, 250 ms gives 1/250*1000 = 4.0. The first move is timed
		// from 0, so its speed is near zero, and a 0 ms gap gives Infinity.
		if (previousFirstVisibleItem != firstVisibleItem) {
			long currentTime = System.currentTimeMillis();
			timeToScrollOneElement = currentTime - previousEventTime;
			speed = ((double) 1 / (double) timeToScrollOneElement)*1000;

			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = currentTime;
		}

		if (totalItemCount > 0) {
			// Becomes true once the second-to-last item is on screen. With first 5, 4 visible and
			// 10 total, 5+4=9 >= 9 although item 9 is not yet shown.
			mLastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		} else {
			mLastItemVisible = false;
		}

	}

	public void setOnDBListViewListener(OnDBListViewListener onDBListViewListener) {
		mOnDBListViewListener = onDBListViewListener;
	}

	private void onCheckLastItem(){

		if(getAdapter()!=null){

			// With paging off the footer is hidden instead, so turning paging off is how the
			// caller ends loading.
			if (isAllowAddPage){
				if(mOnDBListViewListener!=null){
					mOnDBListViewListener.showFooterView();
				}
				if(!isStartAddingPage){
					isStartAddingPage=true;
					if(mOnDBListViewListener!=null){
						mOnDBListViewListener.onLoadNextPlaceObject();
					}
				}
			}else{
				if(mOnDBListViewListener!=null){
					mOnDBListViewListener.hideFooterView();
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
	 * Clears the paging state; passing true also drops the adapter, which empties the list.
	 */
	public void onResetData(boolean isResetData){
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

	public interface OnDBListViewListener {
		public void onLoadNextPlaceObject();
		public void showFooterView();
		public void hideFooterView();
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(expand){
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST with
			// it lets every row be measured, and the layout height is then pinned to that result.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
