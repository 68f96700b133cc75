/*
 * Binds a grid of singer and song items. For each item it picks the visible parts, status badge
 * and image loader from the item's type, id prefix and selection state. getNormalView reuses or
 * inflates a cell, cancels image loads left over from the previous item, resets backgrounds, then
 * runs either the song branch or the singer branch. Images load through Universal Image Loader,
 * using option sets built in the constructor, or through Glide, so both are cleared on every bind.
 * A click handler built on each bind passes the item and an action code to the listener set
 * through setSyrevioDataListener.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid adapter for singer and song items. Every element must be a SyrevioDataObject, and its type
 * decides which branch binds the row.
 */
public class SyrevioDataAdapter extends DBBaseAdapter implements ISyrevioConstants {

	public static final String TAG = "SyrevioDataAdapter";

	/**
	 * Singleton fetched once; it reports each song's selection state during binding.
	 */
	private final TotalDataManager mTotalDataMng;
	private final DisplayImageOptions mImgSingerOptions;
	private final DisplayImageOptions mImgSongATOptions;
	private final DisplayImageOptions mImgSongMidiOptions;
	private final DisplayImageOptions mImgSongOptions;
	private final Typeface mTypefaceBold;
	private final Typeface mTypefaceLight;

	private long then = 0;
	private ISyrevioDataListener syrevioDataListener;
	private RelativeLayout.LayoutParams setHeight;

	public SyrevioDataAdapter(Activity activity, ArrayList<? extends Object> objects, Typeface typefaceLight, Typeface typefaceBold, DisplayImageOptions mImgSingerOptions, DisplayImageOptions mImgSongATOptions, DisplayImageOptions mImgSongMidiOptions, DisplayImageOptions mImgSongOptions) {
		super(activity, objects);
		this.mTypefaceBold = typefaceBold;
		this.mTypefaceLight = typefaceLight;
		this.mTotalDataMng = TotalDataManager.getInstance();

		// The four option sets differ in placeholder images; all cache in memory and on disk and
		// decode at RGB_565. Singers fall back to singer_default, while the three song sets show
		// song_default_import on failure.
		this.mImgSingerOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.singer_default).showImageOnFail(R.drawable.singer_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		this.mImgSongATOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.song_default_import).showImageOnFail(R.drawable.song_default_import).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		this.mImgSongMidiOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.song_default_midi).showImageOnFail(R.drawable.song_default_import).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		this.mImgSongOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.song_default).showImageOnFail(R.drawable.song_default_import).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public View getAnimatedView(final int pos, View convertView, ViewGroup parent) {
		// Returns the given view unchanged, null included.
		return convertView;
	}

	private static class ViewHolder {
		public LinearLayout mLayoutRoot;
		public ImageView mImgSongSinger;
		public ImageView mImgSelected;
		public TextView mTvFullSong;
		public TextView mTvFullSinger;
		public TextView mTvSingerOfSong;
		public RelativeLayout mLayoutBottom;
		public LinearLayout mLayoutForSong;
		public RelativeLayout mLayoutImageBackground;
	}

	@Override
	public View getNormalView(final int pos, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_gridview, null);
			holder = new ViewHolder();
			holder.mLayoutRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);
			holder.mImgSongSinger = (ImageView) convertView.findViewById(R.id.img_song_or_singer);
			holder.mImgSelected = (ImageView) convertView.findViewById(R.id.img_selected);
			holder.mLayoutBottom = (RelativeLayout) convertView.findViewById(R.id.layout_bottom);
			holder.mLayoutForSong = (LinearLayout) convertView.findViewById(R.id.layout_for_song);
			holder.mTvFullSong = (TextView) convertView.findViewById(R.id.tv_name_song);
			holder.mTvFullSong.setSelected(true);
			holder.mTvFullSong.setTypeface(mTypefaceBold);
			holder.mTvFullSinger = (TextView) convertView.findViewById(R.id.tv_full_singer);
			holder.mTvFullSinger.setSelected(true);
			holder.mTvFullSinger.setTypeface(mTypefaceBold);
			holder.mTvSingerOfSong = (TextView) convertView.findViewById(R.id.tv_singer_of_song);
			holder.mTvSingerOfSong.setTypeface(mTypefaceLight);
			holder.mTvSingerOfSong.setSelected(true);
			holder.mLayoutImageBackground = (RelativeLayout) convertView.findViewById(R.id.layout_image_background);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SyrevioDataObject mSyrevioDataObject = (SyrevioDataObject) mListObjects.get(pos);
		// The root is switched to visible only for items with a non-empty id; this method never
		// hides it.
		if (!TextUtils.isEmpty(mSyrevioDataObject.getId())) {
			holder.mLayoutRoot.setVisibility(View.VISIBLE);
		}

		// Type -2 is a singer item; -1, -5 and -6 are song items
		final int type = mSyrevioDataObject.getType();
		// Example: type -2 shows the singer name and hides the song block, type -5 does the
		// reverse, and any other type hides both.
		holder.mTvFullSinger.setVisibility(type == -2 ? View.VISIBLE : View.GONE);
		holder.mLayoutForSong.setVisibility(type == -1 || type == -5 || type == -6 ? View.VISIBLE : View.GONE);

		// This wrapper is used only by the M and T/V branches below; the singer branch hands the
		// ImageView to the loader directly.
		ImageViewAware mImgViewSong = new ImageViewAware(holder.mImgSongSinger, false);

		// Either library may still have a request running for the item this cell showed before.
		// Cancelling first keeps a late image from landing on the new item, and clearing the
		// backgrounds drops an old bottom color or red border.
		Glide.with(mContext).clear(holder.mImgSongSinger);
		ImageLoader.getInstance().cancelDisplayTask(holder.mImgSongSinger);
		holder.mLayoutBottom.setBackground(null);
		holder.mLayoutImageBackground.setBackground(null);

		final String linkImg;
		if (type == -1 || type == -5 || type == -6) {

			// Items of types -1, -5 and -6 must be SongObject instances.
			SongObject mSongObject = (SongObject) mSyrevioDataObject;

			// Type -6 songs get color_hiden_song on the bottom bar; the Y and S branches below set
			// the same color.
			if (mSongObject.getType() == -6) {
				holder.mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_hiden_song));
			}

			if (!StringUtils.isEmptyString(mSongObject.getFullName())) {
				// Locale.US keeps upper-casing independent of the device locale.
				holder.mTvFullSong.setText(mSongObject.getFullName().toUpperCase(Locale.US));
			} else {
				holder.mTvFullSong.setText("");
			}

			String description = mSongObject.getDescription();
			// An empty description, or one equal to either error title, is shown as the unknown
			// title.
			if (StringUtils.isEmptyString(description) || description.equalsIgnoreCase(mContext.getString(R.string.title_error_unknow)) || description.equalsIgnoreCase(mContext.getString(R.string.title_not_error_unknown))) {
				description = mContext.getString(R.string.title_unknown);
			}

			holder.mTvSingerOfSong.setText(description);

			// 54 and 56 mark the song as chosen, 55 as next
			int typeSelected = mTotalDataMng.getTypeSelected(mSongObject);
			if (typeSelected == 54 || typeSelected == 56) {
				holder.mImgSelected.setVisibility(View.VISIBLE);
				holder.mImgSelected.setImageResource(R.drawable.ic_chosen_home);
			} else if (typeSelected == 55) {
				holder.mImgSelected.setVisibility(View.VISIBLE);
				holder.mImgSelected.setImageResource(R.drawable.ic_next_home);
			} else {
				// When the song is neither chosen nor next, the badge appears only while the song
				// is processing, with the processing icon.
				holder.mImgSelected.setVisibility(mSongObject.isProcessingData() ? View.VISIBLE : View.GONE);
				if (mSongObject.isProcessingData()) {
					holder.mImgSelected.setImageResource(R.drawable.ic_processing_data);
				}
			}

			// The id prefix decides how the song image is loaded
			linkImg = mSongObject.getPathImage(mContext, mSongObject);
			// Prefixes are tested in order and the first match wins. M loads through Universal
			// Image Loader with the MIDI options, and T or V with mImgSongATOptions. Y and S load
			// through Glide, with a red border when offline, and anything else loads through Glide
			// without animation.
			if (mSongObject.getId().startsWith("M")) {
				ImageLoader.getInstance().displayImage(linkImg, mImgViewSong, mImgSongMidiOptions);
			} else if (mSongObject.getId().startsWith("T") || mSongObject.getId().startsWith("V")) {
				ImageLoader.getInstance().displayImage(linkImg, mImgViewSong, mImgSongATOptions);
			} else if (mSongObject.getId().startsWith("Y")) {
				holder.mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_hiden_song));
				// YouTube thumbnails are fitted into 130 by 130 pixels, with the youtube drawable
				// as placeholder and error image.
				Glide.with(mContext).load(linkImg).fitCenter().override(130, 130).error(R.drawable.youtube).placeholder(R.drawable.youtube).into(holder.mImgSongSinger);
				if (mSongObject.isYoutubeOffline()) {
					holder.mLayoutImageBackground.setBackgroundResource(R.drawable.border_red);
				}
			} else if (mSongObject.getId().startsWith("S")) {
				holder.mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_hiden_song));
				Glide.with(mContext).load(linkImg).placeholder(R.drawable.song_default).error(R.drawable.song_default).into(holder.mImgSongSinger);
				if (mSongObject.isSoundCloudOffline()) {
					holder.mLayoutImageBackground.setBackgroundResource(R.drawable.border_red);
				}
			} else {
				Glide.with(mContext).load(linkImg).placeholder(R.drawable.song_default).error(R.drawable.song_default).dontAnimate().into(holder.mImgSongSinger);
			}
		} else {
			// Types other than -1, -2, -5 and -6 bind nothing here, so such a cell keeps its
			// cancelled image load and hidden texts.
			if (type == -2) {
				holder.mImgSelected.setVisibility(View.GONE);
				holder.mLayoutForSong.setVisibility(View.GONE);
				holder.mTvFullSinger.setText(mSyrevioDataObject.getFullName());
				// Singer images go straight to the ImageView with the singer options, so a failed
				// load shows singer_default.
				linkImg = mSyrevioDataObject.getLinkImg(mContext);
				ImageLoader.getInstance().displayImage(linkImg, holder.mImgSongSinger, mImgSingerOptions);
			}
		}

		// type is captured when the row is bound, so the action code matches the item this cell
		// was bound to.
		holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (syrevioDataListener != null) {
					// Singers send action 64 and songs send 57, and every click from this adapter
					// passes 17. Clicks before setSyrevioDataListener is called are dropped.
					syrevioDataListener.onAction(mSyrevioDataObject, type == -2 ? 64 : 57, 17);
				}
			}
		});

		return convertView;
	}

	/**
	 * Read when a click happens, so it can be set after the grid is shown.
	 */
	public void setSyrevioDataListener(ISyrevioDataListener syrevioDataListener) {
		this.syrevioDataListener = syrevioDataListener;
	}
}
