/*
 * ScrollView that leaves paging decisions to a listener. On each scroll change it asks the
 * listener whether the end has been reached. If so, it shows the footer and requests the next page
 * once, or hides the footer when paging is off. The start-adding flag stays set after a request
 * until the caller clears it with setIsStartAddingPage(false).
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DBScrollView extends ScrollView {
	private boolean isAllowAddPage;
	private boolean isStartAddingPage;
	private OnDBScrollViewListener mOnDBScrollViewListener = null;
	private boolean isCheckLastItem;

	public DBScrollView(Context context) {
		super(context);
	}

	public DBScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DBScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDBScrollViewListener(OnDBScrollViewListener onWorkspaceScrollViewListener){
		this.mOnDBScrollViewListener = onWorkspaceScrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mOnDBScrollViewListener != null) {
			// The view does not measure its content; only the listener's return value says whether
			// the bottom is reached. This runs on every scroll change, not only when idle, so
			// showFooterView can fire many times during one scroll.
			isCheckLastItem = mOnDBScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
			if(isCheckLastItem){
				if (isAllowAddPage){
					if(mOnDBScrollViewListener!=null){
						mOnDBScrollViewListener.showFooterView();
					}
					if(!isStartAddingPage){
						isStartAddingPage=true;
						if(mOnDBScrollViewListener!=null){
							mOnDBScrollViewListener.onLoadNextPlaceObject();
						}
					}
				}else{
					if(mOnDBScrollViewListener!=null){
						mOnDBScrollViewListener.hideFooterView();
					}
				}
			}
		}
	}

	public boolean isAllowAddPage() {
		return isAllowAddPage;
	}

	public boolean isStartAddingPage() {
		return isStartAddingPage;
	}

	public void setIsAllowAddPage(boolean isAllowAddPage) {
		this.isAllowAddPage = isAllowAddPage;
	}

	public void setIsStartAddingPage(boolean isStartAddingPage) {
		this.isStartAddingPage = isStartAddingPage;
	}

	public interface OnDBScrollViewListener{
		boolean onScrollChanged(DBScrollView view, int l, int t, int oldl, int oldt);
		public void onLoadNextPlaceObject();
		public void showFooterView();
		public void hideFooterView();
	}
}
