/*
 * Binds CategoryObject items into order-category rows and reports long-enough presses to an
 * IKAMCategoryListener. getNormalView inflates or reuses a row and fills in its 1-based number,
 * name and quantity. It then picks the send icon and the divider from the login flag given to the
 * constructor. setCountItemDefault and setmIKAMCategoryListener are read on each bind and touch,
 * so set them before rows appear. All rows share one press-start timestamp, so the touch handling
 * assumes one press at a time.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.IKAMCategoryListener;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;

import java.util.ArrayList;

public class OrderCategoryAdapter extends DBBaseAdapter implements ISyrevioConstants {

	public static final String TAG = "OrderCategoryAdapter";
	private final Typeface mTypefaceLight;
	/**
	 * Time of the latest ACTION_DOWN on any row, read on the following ACTION_UP to measure how
	 * long the press lasted.
	 */
	private long then = 0;
	private IKAMCategoryListener mIKAMCategoryListener;
	/**
	 * Row index that gets the divider in login mode. It stays 0 until set, and row 0 never shows a
	 * divider because of the pos > 0 check.
	 */
	private int countItemDefault;
	private boolean mIsLogin;

	public OrderCategoryAdapter(Activity activity, ArrayList<? extends Object> objects, Typeface typefaceLight, boolean isLogin) {
		super(activity, objects);
		this.mTypefaceLight = typefaceLight;
		this.mIsLogin = isLogin;
	}

	@Override
	public View getAnimatedView(int pos, View convertView, ViewGroup parent) {
		return null;
	}

	public static class ViewHolder {
		public LinearLayout layoutRoot;
		public TextView tvStt;
		public TextView tvCategoryName;
		public TextView tvCategoryQuantity;
		public ImageView imgSend;
		public View vDivider;
	}

	@Override
	public View getNormalView(final int pos, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_list_order_category, null);
			holder = new ViewHolder();
			holder.vDivider = convertView.findViewById(R.id.view_divider);
			holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);
			holder.tvStt = (TextView) convertView.findViewById(R.id.tv_stt);
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
			holder.tvCategoryQuantity = (TextView) convertView.findViewById(R.id.tv_category_quantity);
			holder.imgSend = (ImageView) convertView.findViewById(R.id.img_send);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every element must be a CategoryObject. The number shown is pos + 1, so item 0 displays
		// "1".
		final CategoryObject obj = (CategoryObject) mListObjects.get(pos);
		holder.tvStt.setText(String.valueOf(pos + 1));
		holder.tvCategoryName.setText(obj.getName());
		holder.tvCategoryName.setSelected(true);
		holder.tvCategoryQuantity.setText(String.valueOf(obj.getQuantity()));
		holder.tvCategoryQuantity.setSelected(true);

		if (mIsLogin) {
			// Example: with countItemDefault 3, only the fourth row (label "4") shows the divider.
			// The explicit GONE branch matters because a recycled row may have shown it before.
			if (pos == countItemDefault && pos > 0) {
				holder.vDivider.setVisibility(View.VISIBLE);
			} else {
				holder.vDivider.setVisibility(View.GONE);
			}
			holder.imgSend.setImageResource(R.drawable.ic_send_login);
		} else {
			// Outside login mode the icon tracks whether the item's send has finished.
			holder.imgSend.setImageResource(obj.isSendDone() ? R.drawable.ic_send_done : R.drawable.ic_sending);
		}

		holder.layoutRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true on ACTION_DOWN keeps the gesture with this listener, so the
				// matching ACTION_UP arrives here.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					then = System.currentTimeMillis();
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only presses longer than 65 ms fire the action. Example: DOWN at 1000 ms and
					// UP at 1050 ms gives 50, so nothing is sent and false is returned. UP at 1100
					// ms gives 100 and calls onKAMAction with false as the third argument.
					if (System.currentTimeMillis() - then > 65 && mIKAMCategoryListener != null) {
						mIKAMCategoryListener.onKAMAction(obj, pos, false);
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});

		return convertView;
	}

	public void setmIKAMCategoryListener(IKAMCategoryListener mIKAMCategoryListener) {
		this.mIKAMCategoryListener = mIKAMCategoryListener;
	}

	public void setCountItemDefault(int countItemDefault) {
		this.countItemDefault = countItemDefault;
	}
}
