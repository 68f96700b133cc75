/*
 * Binds RoomObject items into rows showing the room name and area, and passes row clicks to an
 * IKAMRoomListener. getNormalView inflates or reuses a row, fills both texts, and attaches a click
 * handler that holds the bound room and its position. Clicks made before setmIKAMRoomListener is
 * called are ignored.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.object.RoomObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;

import java.util.ArrayList;

public class RoomAdapter extends DBBaseAdapter {

	public static final String TAG = "RoomAdapter";
	private final Typeface mTypefaceNormal;

	/**
	 * Read at click time, so it may be set or replaced after rows exist.
	 */
	private IKAMRoomListener mIKAMRoomListener;

	public RoomAdapter(Activity activity, ArrayList<? extends Object> objects, Typeface mTypefaceNormal) {
		super(activity, objects);
		this.mTypefaceNormal = mTypefaceNormal;
	}

	@Override
	public View getAnimatedView(int pos, View convertView, ViewGroup parent) {
		return null;
	}

	public static class ViewHolder {
		public LinearLayout layoutRoot;
		public TextView tvRoomName;
		public TextView tvRoomArea;
	}

	@Override
	public View getNormalView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_room_kam, null);
			holder = new ViewHolder();

			holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);
			holder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
			// Both text views get the typeface only at inflation, and recycled rows keep it.
			holder.tvRoomName.setTypeface(mTypefaceNormal);
			holder.tvRoomArea = (TextView) convertView.findViewById(R.id.tv_room_area);
			holder.tvRoomArea.setTypeface(mTypefaceNormal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Elements must be RoomObject.
		final RoomObject roomObject = (RoomObject) mListObjects.get(position);

		holder.tvRoomName.setText(roomObject.getName());
		holder.tvRoomArea.setText(roomObject.getArea());

		// Rebinding replaces the previous click handler, so a reused row reports its current room
		// and position.
		holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIKAMRoomListener != null) {
					mIKAMRoomListener.onAction(roomObject, position);
				}
			}
		});

		return convertView;
	}

	public void setmIKAMRoomListener(IKAMRoomListener mIKAMRoomListener) {
		this.mIKAMRoomListener = mIKAMRoomListener;
	}

	/**
	 * Receives the clicked room and its index in the list.
	 */
	public interface IKAMRoomListener {
		void onAction(RoomObject roomObject, int position);
	}

}
