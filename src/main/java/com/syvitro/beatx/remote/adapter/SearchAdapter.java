/*
 * Lists mixed search results in a RecyclerView, drawing each row as either a song or a singer
 * according to the item's numeric type. onCreateViewHolder inflates item_search, and
 * onBindViewHolder hands the position to ViewHolder.bind. bind looks up the item through
 * BaseAdapter, resets the reused row, fills in the text and the selection badge, and loads the
 * artwork with Universal Image Loader or Glide depending on the first letter of the song id.
 * Typefaces and the click listener come from setters and are read from the adapter's fields, so
 * the typefaces must be set before rows are created. Selection state is read from the shared
 * TotalDataManager instance on every bind.
 */
package com.syvitro.beatx.remote.adapter;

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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.remote.DBFragmentActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.base.BaseAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Locale;

public class SearchAdapter extends BaseAdapter<SyrevioDataObject, SearchAdapter.ViewHolder> implements ISyrevioConstants {
    private Typeface mTypefaceBold;
    private Typeface mTypefaceLight;

    /**
     * Shared singleton; bind asks it for each song's selection code, so the badge reflects the
     * state at the moment the row is bound.
     */
    private TotalDataManager mTotalDataMng = TotalDataManager.getInstance();
    /**
     * Read when a row is clicked rather than when it is bound, so it may be set or replaced after
     * rows exist; while it is null, clicks do nothing.
     */
    private ISyrevioDataListener syrevioDataListener;

    /**
     * Singer artwork options. All four option sets cache in memory and on disk and decode to
     * RGB_565, which uses two bytes per pixel and drops alpha; they differ only in the drawables
     * shown while loading and on failure.
     */
    private DisplayImageOptions mImgSingerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.singer_default)
            .showImageOnFail(R.drawable.singer_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    //image song
    private DisplayImageOptions mImgSongATOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.song_default_import)
            .showImageOnFail(R.drawable.song_default_import)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    /**
     * Used for ids starting with "M"; a failed load falls back to the import drawable, not the
     * midi one.
     */
    private DisplayImageOptions mImgSongMidiOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.song_default_midi)
            .showImageOnFail(R.drawable.song_default_import)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    private DisplayImageOptions mImgSongOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.song_default)
            .showImageOnFail(R.drawable.song_default_import)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();


    /**
     * The activity is handed to BaseAdapter and no other state is set here, so typefaces and the
     * listener must come through the setters.
     */
    public SearchAdapter(DBFragmentActivity activity) {
        super(activity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }


    /**
     * Holds the views of one item_search row; as an inner class it reads the adapter's typefaces,
     * listener and option sets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLayoutRoot;
        public RelativeLayout mLayoutBottom;
        public LinearLayout mLayoutForSong;
        public RelativeLayout mLayoutImageBackground;
        public ImageView mImgSongSinger;
        public TextView mTvFullSong;
        public TextView mTvFullSinger;
        public ImageView mImgSelected;

        public TextView mTvSingerOfSong;

        /**
         * Typefaces are applied once here, so rows created before setmTypefaceBold or
         * setmTypefaceLight keep the earlier value. setSelected(true) lets single-line text scroll
         * as a marquee if the layout enables it.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mLayoutRoot = itemView.findViewById(R.id.layout_root);
            mImgSongSinger = itemView.findViewById(R.id.img_song_or_singer);
            mImgSelected = itemView.findViewById(R.id.img_selected);
            mLayoutBottom = itemView.findViewById(R.id.layout_bottom);
            mLayoutForSong = itemView.findViewById(R.id.layout_for_song);
            mTvFullSong = itemView.findViewById(R.id.tv_name_song);
            mTvFullSong.setSelected(true);
            mTvFullSong.setTypeface(mTypefaceBold);
            mTvFullSinger = itemView.findViewById(R.id.tv_full_singer);
            mTvFullSinger.setSelected(true);
            mTvFullSinger.setTypeface(mTypefaceBold);

            mTvSingerOfSong = itemView.findViewById(R.id.tv_singer_of_song);
            mTvSingerOfSong.setTypeface(mTypefaceLight);
            mTvSingerOfSong.setSelected(true);

            mLayoutImageBackground = itemView.findViewById(R.id.layout_image_background);
        }

        /**
         * Resets and refills this row for the item at position. Types -1, -5 and -6 are treated as
         * songs and -2 as a singer; for any other type only the shared resets and visibility rules
         * run.
         */
        public void bind(final int position) {
            final SyrevioDataObject mSyrevioDataObject = getItem(position);
            DBLog.e("TAG", mSyrevioDataObject.getFullName());
            // The root is made visible for a non-empty id; no branch in this method hides it.
            if (!TextUtils.isEmpty(mSyrevioDataObject.getId())) {
                mLayoutRoot.setVisibility(View.VISIBLE);
            }

            final int type = mSyrevioDataObject.getType();
            // Backgrounds are cleared first because rows are reused: the hidden-song colour or red
            // border set for a previous item would otherwise carry over.
            mLayoutBottom.setBackground(null);
            mLayoutImageBackground.setBackground(null);
            // The singer line is shown only for type -2 and the song block only for the three song
            // types; for example, type -5 shows the song block and hides the singer line.
            mTvFullSinger.setVisibility(type == -2 ? View.VISIBLE : View.GONE);
            mLayoutForSong.setVisibility(
                    type == -1 || type == -5 || type == -6
                            ? View.VISIBLE : View.GONE
            );

            // The false flag tells Universal Image Loader not to measure the view's actual size.
            // Pending requests from both libraries on this view are dropped first, so a slow load
            // started for the previous item cannot land on the reused row after the new image.
            ImageViewAware imageViewAware = new ImageViewAware(mImgSongSinger, false);
            Glide.with(getContext()).clear(mImgSongSinger);
            ImageLoader.getInstance().cancelDisplayTask(mImgSongSinger);
            if (type == -1 || type == -5 || type == -6) {
                //is song
                final SongObject mSongSubObj = (SongObject) mSyrevioDataObject;

                // Type -6 rows get the hidden-song background on top of the cleared state.
                if (mSongSubObj.getType() == -6) {
                    mLayoutBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_hiden_song));
                }

                if (!StringUtils.isEmptyString(mSongSubObj.getFullName())) {
                    mTvFullSong.setText(mSongSubObj.getFullName().toUpperCase(Locale.US));
                } else {
                    mTvFullSong.setText("");
                }

                String singerName = mSongSubObj.getDescription();
                // An empty description and both error strings are all shown as the generic unknown
                // title.
                if (StringUtils.isEmptyString(singerName) || singerName.equalsIgnoreCase(getContext().getString(R.string.title_error_unknow))
                        || singerName.equalsIgnoreCase(getContext().getString(R.string.title_not_error_unknown))) {
                    singerName = getContext().getString(R.string.title_unknown);
                }
                mTvSingerOfSong.setText(singerName);

                // Codes 54 and 56 show the chosen icon and 55 shows the next icon; any other code
                // shows the processing icon only while the song is processing and hides the badge
                // otherwise.
                int typeSelect = mTotalDataMng.getTypeSelected(mSongSubObj);
                if (typeSelect == 54 || typeSelect == 56) {
                    mImgSelected.setVisibility(View.VISIBLE);
                    mImgSelected.setImageResource(R.drawable.ic_chosen_home);
                } else if (typeSelect == 55) {
                    mImgSelected.setVisibility(View.VISIBLE);
                    mImgSelected.setImageResource(R.drawable.ic_next_home);
                } else {
                    mImgSelected.setVisibility(mSongSubObj.isProcessingData() ? View.VISIBLE : View.GONE);
                    if (mSongSubObj.isProcessingData())
                        mImgSelected.setImageResource(R.drawable.ic_processing_data);
                }


                // The loader is picked by the id's first letter, tested in this order, so the
                // first match wins; song ids must be non-null because startsWith is called on them
                // directly. Ids starting with M, T or V go through Universal Image Loader and all
                // others through Glide.
                String linkImage = mSongSubObj.getPathImage(getContext(), mSongSubObj);
                if (mSongSubObj.getId().startsWith("M")) {
                    //image song midi
                    ImageLoader.getInstance().displayImage(linkImage, imageViewAware,
                            mImgSongMidiOptions);
                } else if ((mSongSubObj.getId().startsWith("T") || mSongSubObj.getId().startsWith("V"))) {
                    //image song with T or V id
                    ImageLoader.getInstance().displayImage(linkImage, imageViewAware,
                            mImgSongATOptions);
                } else if (mSongSubObj.getId().startsWith("Y")) {
                    //youtube
                    mLayoutBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_hiden_song));
                    // Loaded at a fixed 130x130 and scaled to fit inside, with the same drawable
                    // used as placeholder and error image.
                    Glide.with(getContext())
                            .load(linkImage)
                            .fitCenter()
                            .override(130, 130)
                            .error(R.drawable.youtube)
                            .placeholder(R.drawable.youtube)
                            .into(mImgSongSinger);
                    // The red border marks offline items. It is cleared at the start of this
                    // method.
                    if (mSongSubObj.isYoutubeOffline()) {
                        mLayoutImageBackground.setBackgroundResource(R.drawable.border_red);
                    }
                } else if (mSongSubObj.getId().startsWith("S")) {

                    //sound cloud
                    mLayoutBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_hiden_song));
                    // Unlike the Y branch there is no size override or fitCenter, so Glide sizes
                    // the image from the view; the red-border rule for offline items is the same.
                    Glide.with(getContext())
                            .load(linkImage)
                            .error(R.drawable.song_default)
                            .placeholder(R.drawable.song_default)
                            .into(mImgSongSinger);
                    if (mSongSubObj.isSoundCloudOffline()) {
                        mLayoutImageBackground.setBackgroundResource(R.drawable.border_red);
                    }
                } else {
                    //image song etc
                    Glide.with(getContext())
                            .load(linkImage)
                            .placeholder(R.drawable.song_default)
                            .error(R.drawable.song_default)
                            .dontAnimate()
                            .into(mImgSongSinger);
                }

            } else if (type == -2) {
                // Hidden explicitly so that a badge left by a song bound earlier in this reused
                // row does not remain.
                mImgSelected.setVisibility(View.GONE);
                mLayoutForSong.setVisibility(View.GONE);

                mTvFullSinger.setText(mSyrevioDataObject.getFullName());

                // Loaded straight into the ImageView, not the aware wrapper, using the singer
                // defaults for loading and failure.
                String linkImgOfSinger = mSyrevioDataObject.getLinkImg(getContext());
                ImageLoader.getInstance().displayImage(linkImgOfSinger, mImgSongSinger,
                        mImgSingerOptions);
            }

            // The listener captures this item and its type: singers report action code 64 and
            // songs 57, both with 17 as the third argument. Each bind replaces the previous
            // listener, so a click always refers to the current item.
            mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (syrevioDataListener != null)
                        syrevioDataListener.onAction(mSyrevioDataObject,
                                (type == -2) ? 64 : 57,
                                17
                        );
                }
            });
        }
    }

    /**
     * Only rows created after this call pick up the new typeface; existing rows are not updated.
     */
    public void setmTypefaceBold(Typeface typefaceHelvetiaNeueBold) {
        this.mTypefaceBold = typefaceHelvetiaNeueBold;
    }

    public void setmTypefaceLight(Typeface typefaceHelvetiaNeueLight) {
        this.mTypefaceLight = typefaceHelvetiaNeueLight;
    }

    public void setSyrevioDataListener(ISyrevioDataListener syrevioDataListener) {
        this.syrevioDataListener = syrevioDataListener;
    }

}
