/*
 * Shows a RecyclerView list of songs, each row with an upper-cased title, a performer line, a
 * state marker and a cover image. The constructor picks the backing list, configures the shared
 * Universal Image Loader singleton and builds three display option sets. onCreateViewHolder
 * inflates item_song into a Holder that applies the typefaces once, and onBindViewHolder fills it
 * on every bind or rebind. The marker state comes from TotalDataManager, cover loading is routed
 * by the first letter of the song id, and row clicks go to the listener field, which is read at
 * click time.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binds rows of song items. Every element of the list must be a SongObject, or binding throws
 * ClassCastException. Clicks are reported through the listener set with setSyrevioDataListener.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.Holder> implements ISyrevioConstants {
    private static final String TAG = "SongAdapter";
    private Activity mContext;
    /**
     * The constructor stores the caller's list reference rather than a copy, so a change made by
     * the caller shows after a notify call, and each bind reads this list by position.
     */
    private List<? extends Object> mListObjects;
    private long then = 0;
    /**
     * Singleton that each bind asks for the selection state of the song.
     */
    private final TotalDataManager mTotalDataMng;
    private final Typeface mTypefaceLight;
    private final Typeface mTypefaceBold;
    /**
     * Used by onBindViewHolder: this set for ids starting with T or V, the Midi set for M, and
     * mImgSongOptions for other ids not starting with Y.
     */
    private final DisplayImageOptions mImgSongATOptions;
    private final DisplayImageOptions mImgSongMidiOptions;
    private final DisplayImageOptions mImgSongOptions;
    /**
     * Receives row clicks; while it is null, clicks do nothing.
     */
    private ISyrevioDataListener syrevioDataListener;

    /**
     * A non-empty listInit wins over list. For example, a listInit of 3 items and a list of 10
     * items give a 3-row adapter, while a null or empty listInit falls back to list.
     */
    public SongAdapter(Activity activity, @NonNull ArrayList<? extends Object> list,
                       Typeface typefaceLight, Typeface typefaceBold, DisplayImageOptions imgSongATOptions,
                       DisplayImageOptions imgSongMidiOptions, DisplayImageOptions imgSongOptions,
                       List<? extends Object> listInit) {
        super();
        this.mContext = activity;
        if (listInit != null && listInit.size() > 0) {
            mListObjects = listInit;
        } else {
            mListObjects = list;
        }
        this.mTypefaceBold = typefaceBold;
        this.mTypefaceLight = typefaceLight;
        this.mTotalDataMng = TotalDataManager.getInstance();

        // Five worker threads at NORM_PRIORITY - 1, which is 4, and a memory cache of 5 * 1024 *
        // 1024 = 5,242,880 bytes. The init call below must have run before onBindViewHolder calls
        // displayImage.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize(5 * 1024 * 1024).build();

        // Initialize UniversalImageLoader with configuration
        ImageLoader.getInstance().init(config);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory per
        // cover but drops alpha. Each set shows its own loading drawable, and all three show
        // song_default_import on failure.
        mImgSongATOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default_import).showImageOnFail(R.drawable.song_default_import)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        mImgSongMidiOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default_midi).showImageOnFail(R.drawable.song_default_import)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        mImgSongOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default).showImageOnFail(R.drawable.song_default_import)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

    }

    @NonNull
    @Override
    public SongAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song, parent, false);
        return new SongAdapter.Holder(view, mTypefaceBold, mTypefaceLight);
    }

    @Override
    public void onBindViewHolder(@NonNull SongAdapter.Holder holder, int position) {

        SyrevioDataObject object = (SyrevioDataObject) mListObjects.get(position);
        // The final alias is the object that the click listener below captures for this bind.
        final SyrevioDataObject syrevioDataObject = object;
        SongObject songObject = (SongObject) object;
        // Locale.US keeps upper-casing independent of the device locale; under a Turkish locale,
        // for example, 'i' would become a dotted capital İ.
        holder.mTvFullSong.setText(songObject.getFullName().toUpperCase(Locale.US));
        String singer = songObject.getDescription();
        // Empty descriptions and the two placeholder strings, compared case-insensitively, are all
        // shown as title_unknown. For example, a description equal to title_error_unknow in
        // different letter case is still replaced.
        if (StringUtils.isEmptyString(singer) || singer.equalsIgnoreCase(mContext.getString(R.string.title_error_unknow))
                || singer.equalsIgnoreCase(mContext.getString(R.string.title_not_error_unknown))) {
            singer = mContext.getString(R.string.title_unknown);
        }
        holder.mTvSingerOfSong.setText(singer);
        int type = mTotalDataMng.getTypeSelected(songObject);
        // Selection state decides the marker icon shown on the item
        switch (type) {
            case 55:
                holder.mImgSelected.setVisibility(View.VISIBLE);
                holder.mImgSelected.setImageResource(R.drawable.ic_next_home);
                break;
            case 54:
            case 56:
                holder.mImgSelected.setVisibility(View.VISIBLE);
                holder.mImgSelected.setImageResource(R.drawable.ic_chosen_home);
                break;
            // Any other state hides the marker unless the song is processing. Visibility is set in
            // every branch because holders are recycled and may still show an earlier row's
            // marker.
            default:
                holder.mImgSelected.setVisibility(songObject.isProcessingData() ? View.VISIBLE : View.GONE);
                if (songObject.isProcessingData()) {
                    holder.mImgSelected.setImageResource(R.drawable.ic_processing_data);
                }
                break;
        }
        // The id is tested in order, so an id starting with M never reaches the T/V test, and only
        // Y ids go through Glide instead of the Image Loader. A null id throws
        // NullPointerException.
        String pathImage = songObject.getPathImage(mContext, songObject);
        if (songObject.getId().startsWith("M")) {
            ImageLoader.getInstance().displayImage(pathImage, holder.mImgSong, mImgSongMidiOptions);
        } else if (songObject.getId().startsWith("T") || songObject.getId().startsWith("V")) {
            ImageLoader.getInstance().displayImage(pathImage, holder.mImgSong, mImgSongATOptions);
        } else if (songObject.getId().startsWith("Y")) {
            Glide.with(mContext)
                    .load(pathImage)
                    .placeholder(R.drawable.youtube)
                    .into(holder.mImgSong);
        } else {
            // Covers for the remaining ids use a listener. On success it sets a bitmap of the
            // loaded image's full width and height. On a null result or a failure it shows
            // song_default, which replaces the option set's fail drawable.
            ImageLoader.getInstance().displayImage(pathImage, holder.mImgSong, mImgSongOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        int newWidth = loadedImage.getWidth();
                        int newHeight = loadedImage.getHeight();
                        Bitmap resizedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, newWidth, newHeight);
                        holder.mImgSong.setImageBitmap(resizedBitmap);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    } else {
                        holder.mImgSong.setImageResource(R.drawable.song_default);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    holder.mImgSong.setImageResource(R.drawable.song_default);
                }
            });
        }
        // A new listener is set on every bind, so a recycled row always reports the object bound
        // last.
        holder.mLayoutRoot.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syrevioDataListener != null) {
                    syrevioDataListener.onAction(syrevioDataObject, 57, 16);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mListObjects != null) {
            return mListObjects.size();
        }
        return 0;
    }

    /**
     * Can be called before or after binding, because clicks read this field only when they happen.
     */
    public void setSyrevioDataListener(ISyrevioDataListener syrevioDataListener) {
        this.syrevioDataListener = syrevioDataListener;
    }

    /**
     * A static holder cannot reach the adapter's fields, so the typefaces are passed in.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public RelativeLayout mLayoutRoot;
        public ImageView mImgSong;
        public ImageView mImgSelected;
        public TextView mTvFullSong;
        public TextView mTvSingerOfSong;

        public Holder(@NonNull View itemView, Typeface typefaceBold, Typeface typefaceLight) {
            super(itemView);
            mLayoutRoot = itemView.findViewById(R.id.layout_root);
            mImgSong = itemView.findViewById(R.id.img_song);
            mImgSelected = itemView.findViewById(R.id.img_selected);
            mTvFullSong = itemView.findViewById(R.id.tv_name_song);
            // The selected state lets a TextView run marquee scrolling when its layout sets
            // ellipsize to marquee.
            mTvFullSong.setSelected(true);
            mTvSingerOfSong = itemView.findViewById(R.id.tv_singer_of_song);
            mTvSingerOfSong.setSelected(true);
            mTvFullSong.setTypeface(typefaceBold);
            mTvSingerOfSong.setTypeface(typefaceLight);
        }
    }


    /**
     * Returns the first memory-cached bitmap whose cache key belongs to the given image URI. It
     * returns null when nothing is cached or when the lookup throws.
     */
    private Bitmap getCachedBitmapUIL(String key) {
        try {
            Bitmap cachedBmp = null;

            List<Bitmap> listBmp = MemoryCacheUtils.findCachedBitmapsForImageUri(key, ImageLoader.getInstance().getMemoryCache());
            if (listBmp != null && listBmp.size() > 0) {
                cachedBmp = listBmp.get(0);
            }

            return cachedBmp;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

}
