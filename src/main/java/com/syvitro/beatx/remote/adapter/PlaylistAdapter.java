/*
 * Binds SongObject items into numbered playlist rows and forwards row clicks to an
 * ISyrevioDataListener. getNormalView inflates or reuses a row, sets the song's full name and its
 * 1-based position, and attaches a click handler that holds the bound song. Any exception during
 * binding is printed and swallowed. The method then returns convertView as it stands at that
 * point.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;

import java.util.ArrayList;

public class PlaylistAdapter extends DBBaseAdapter implements ISyrevioConstants {

	public static final String TAG = "PlaylistAdapter";

	private final Typeface mTypefaceLight;
	private final Typeface mTypefaceBold;

	private ISyrevioDataListener syrevioDataListener;

	public PlaylistAdapter(Activity context, ArrayList<? extends Object> eventData, Typeface typefaceBold, Typeface typefaceLight) {
		super(context, eventData);

		this.mContext = context;
		this.mTypefaceLight = typefaceLight;
		this.mTypefaceBold = typefaceBold;
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	private static class ViewHolder {
		public RelativeLayout mLayoutRoot;
		public ImageView mImgIconMenuPlayList;
		public TextView mTvPos;
		public TextView mTvFullSong;
	}

	@Override
	public View getNormalView(final int position, View convertView, ViewGroup parent) {
		try {
			final ViewHolder holder;
			// Typefaces and the selected state are applied only when a row is inflated. Recycled
			// rows keep them, so rebinding sets just the texts.
			if (convertView == null) {
				final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.item_playlist, null);
				holder = new ViewHolder();
				holder.mLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);
				holder.mImgIconMenuPlayList = (ImageView) convertView.findViewById(R.id.img_menu_playlist);
				holder.mTvPos = (TextView) convertView.findViewById(R.id.tv_pos);
				holder.mTvPos.setTypeface(mTypefaceLight);
				holder.mTvFullSong = (TextView) convertView.findViewById(R.id.tv_name_song);
				holder.mTvFullSong.setSelected(true);
				holder.mTvFullSong.setTypeface(mTypefaceBold);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Elements must be SongObject. Any other type throws ClassCastException, which the
			// catch below absorbs.
			final SongObject mSongObject = (SongObject) mListObjects.get(position);
			holder.mTvFullSong.setText(mSongObject.getFullName());
			holder.mTvPos.setText(String.valueOf(position + 1));

			// A fresh listener is attached on every bind, so a recycled row sends the song it now
			// shows, not the one it showed before.
			holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (syrevioDataListener != null) {
						// Row clicks send action 57 with 18 as the last argument. Nothing is sent
						// before setSyrevioDataListener is called.
						syrevioDataListener.onAction(mSongObject, 57, 18);
					}
				}

			});

		} catch (Exception ex) {
			// The exception is only printed; the caller still gets the view, which may be only
			// partly bound.
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Clicks read this field when they happen, so it can be set after the adapter is attached.
	 */
	public void setSyrevioDataListener(ISyrevioDataListener syrevioDataListener) {
		this.syrevioDataListener = syrevioDataListener;
	}

}
