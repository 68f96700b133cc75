/*
 * Shows a RecyclerView grid of items that are either songs or singers, built from the
 * item_gridview layout. The getType() value of each item decides which views are visible and how
 * the shared image view is filled. Song covers are routed by id prefix to Universal Image Loader
 * option sets or to Glide, and singer pictures use the singer option set. The image view's tag
 * remembers the path last loaded into it, so a rebind with the same path skips reloading. Row
 * clicks are forwarded with the position, the kind of item and the delete flag to the listener set
 * through setIFunctionDeleteListener.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.listener.IFunctionDeleteListener;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Locale;

public class SongAndSingerAdapter extends RecyclerView.Adapter<SongAndSingerAdapter.ViewHolder> {
    private static final String TAG = "SongAndSingerAdapter";
    private Activity mContext;
    /**
     * Holds the caller's list reference and is read by position on each bind; a null list makes
     * the adapter empty.
     */
    private ArrayList<? extends Object> mList;
    private final TotalDataManager mTotalDataMng;
    private final Typeface mTypefaceLight;
    private final Typeface mTypefaceBold;
    /**
     * Each option set is the one passed to the constructor, or a built default when that argument
     * is null.
     */
    private final DisplayImageOptions mImgSingerOptions;
    private final DisplayImageOptions mImgSongATOptions;
    private final DisplayImageOptions mImgSongMidiOptions;
    private final DisplayImageOptions mImgSongOptions;
    private IFunctionDeleteListener mIFunctionDeleteListener;
    /**
     * One LayoutParams object shared by the image background of every bound item: full width, with
     * the height taken from R.dimen.height_song_singer.
     */
    private LinearLayout.LayoutParams setHeight;

    public SongAndSingerAdapter(Activity activity, @NonNull ArrayList<? extends Object> list
            , Typeface typefaceLight, Typeface typefaceBold, DisplayImageOptions imgSingerOptions
            , DisplayImageOptions imgSongATOptions, DisplayImageOptions imgSongMidiOptions
            , DisplayImageOptions imgSongOptions) {
        super();
        this.mContext = activity;
        this.mList = list;
        this.mTypefaceLight = typefaceLight;
        this.mTypefaceBold = typefaceBold;
        this.mTotalDataMng = TotalDataManager.getInstance();

        // In the defaults, the song sets show song_default_import on failure and the singer set
        // uses singer_default for both loading and failure. All of them decode as RGB_565 and
        // cache in memory and on disk.
        this.mImgSingerOptions = imgSingerOptions != null ? imgSingerOptions : new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.singer_default).showImageOnFail(R.drawable.singer_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        this.mImgSongATOptions = imgSongATOptions != null ? imgSongATOptions : new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default_import).showImageOnFail(R.drawable.song_default_import)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        this.mImgSongMidiOptions = imgSongMidiOptions != null ? imgSongMidiOptions : new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default_midi).showImageOnFail(R.drawable.song_default_import)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        this.mImgSongOptions = imgSongOptions != null ? imgSongOptions : new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default).showImageOnFail(R.drawable.song_default_import)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // getDimension returns pixels as a float and the cast truncates, so 120.75 becomes 120.
        setHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) this.mContext.getResources().getDimension(R.dimen.height_song_singer));
    }

    /**
     * The listener is read at click time, so it may be set after items are bound; while it is
     * null, clicks do nothing.
     */
    public void setIFunctionDeleteListener(IFunctionDeleteListener deleteListener) {
        this.mIFunctionDeleteListener = deleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gridview, parent, false);
        // Forces layout_root visible on each inflated view, whatever visibility the layout gives
        // it.
        view.findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The element must be a SyrevioDataObject, and for song types also a SongObject, or the
        // casts throw ClassCastException.
        final SyrevioDataObject syrevioDataObject = (SyrevioDataObject) mList.get(position);
        final int type = syrevioDataObject.getType();
        // -2 is a singer item; -1, -5 and -6 are song items
        if (type == -2) {
            holder.mTvFullSinger.setVisibility(View.VISIBLE);
        } else {
            holder.mTvFullSinger.setVisibility(View.GONE);
        }
        // For any type other than -2, -1, -5 or -6, both the singer title and the song layout are
        // hidden, and the switch below leaves the image view unchanged.
        if (type == -1 || type == -5 || type == -6) {
            holder.mLayoutForSong.setVisibility(View.VISIBLE);
        } else {
            holder.mLayoutForSong.setVisibility(View.GONE);
        }
        // The delete marker follows the flag as it was at bind time, so a change to the flag shows
        // only after a rebind.
        boolean isDelete = syrevioDataObject.isDelete();
        if (isDelete) {
            holder.mImgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mImgDelete.setVisibility(View.GONE);
        }
        // Wraps the image view for the Image Loader with checkActualViewSize set to false. It is
        // created on every bind, including branches that use Glide or no loader at all.
        ImageViewAware imageAware = new ImageViewAware(holder.mImgSongSinger, false);
        switch (type) {
            case -6:
            case -5:
            case -1:
                // Every song and singer item gets the shared setHeight params.
                holder.mLayoutImageBackground.setLayoutParams(setHeight);
                SongObject songObject = (SongObject) syrevioDataObject;
                holder.mTvFullSong.setText(songObject.getFullName().toUpperCase(Locale.US));
                String singer = songObject.getDescription();
                if (StringUtils.isEmptyString(singer) || singer.equalsIgnoreCase(mContext.getString(R.string.title_error_unknow))
                        || singer.equalsIgnoreCase(mContext.getString(R.string.title_not_error_unknown))) {
                    singer = mContext.getString(R.string.title_unknown);
                }
                holder.mTvSingerOfSong.setText(singer);
                String pathImage = songObject.getPathImage(mContext, songObject);
                // The tag caches the path last loaded into this view. When it equals pathImage
                // nothing is reloaded; for example, rebinding the same song after a notify keeps
                // the cover on screen without a new request.
                if (holder.mImgSongSinger.getTag() == null || !(holder.mImgSongSinger.getTag()).equals(pathImage)) {
                    if (!StringUtils.isEmptyString(pathImage)) {
                        if (songObject.getId().startsWith("M")) {
                            ImageLoader.getInstance().displayImage(pathImage, imageAware, mImgSongMidiOptions);
                        } else if (songObject.getId().startsWith("V") || songObject.getId().startsWith("T")) {
                           ImageLoader.getInstance().displayImage(pathImage, imageAware, mImgSongATOptions);
                        } else if (songObject.getId().startsWith("Y")) {
                            // Glide loads straight into the ImageView, with youtube as both
                            // placeholder and error drawable. The tag is still set afterwards, so
                            // the next bind with an equal path skips Glide as well.
                            Glide.with(mContext)
                                    .load(pathImage)
                                    .placeholder(R.drawable.youtube)
                                    .error(R.drawable.youtube)
                                    .into(holder.mImgSongSinger);
                        } else {
                            // Ids with no matched prefix fall back to the mImgSongATOptions set.
                            ImageLoader.getInstance().displayImage(pathImage, imageAware, mImgSongATOptions);
                        }
                        holder.mImgSongSinger.setTag(pathImage);
                    } else {
                        if (songObject.getId().startsWith("M")) {
                            holder.mImgSongSinger.setImageResource(R.drawable.song_default_midi);
                        } else if (songObject.getId().startsWith("V") || songObject.getId().startsWith("T")) {
                            holder.mImgSongSinger.setImageResource(R.drawable.song_default_import);
                        } else if (songObject.getId().startsWith("Y")) {
                            // Y ids go through Glide even with an empty path, which leaves its
                            // youtube placeholder or error drawable on screen.
                            Glide.with(mContext)
                                    .load(pathImage)
                                    .error(R.drawable.youtube)
                                    .placeholder(R.drawable.youtube)
                                    .into(holder.mImgSongSinger);
                        } else {
                            holder.mImgSongSinger.setImageResource(R.drawable.song_default);
                        }
                        holder.mImgSongSinger.setTag(null);
                    }
                }
                break;
            case -2:
                holder.mLayoutImageBackground.setLayoutParams(setHeight);
                // Singer items hide the selection marker and, again, the song layout.
                holder.mImgSelected.setVisibility(View.GONE);
                holder.mLayoutForSong.setVisibility(View.GONE);
                holder.mTvFullSinger.setText(syrevioDataObject.getFullName());
                // The singer picture path comes from getLinkImg. The same tag check as in the song
                // branch applies, and singer_rect_default is shown when the path is empty.
                String pathImg = syrevioDataObject.getLinkImg(mContext);
                if (holder.mImgSongSinger.getTag() == null || !(holder.mImgSongSinger.getTag()).equals(pathImg)) {
                    if (!StringUtils.isEmptyString(pathImg)) {
                        ImageLoader.getInstance().displayImage(pathImg, imageAware, mImgSingerOptions);
                        holder.mImgSongSinger.setTag(pathImg);
                    } else {
                        holder.mImgSongSinger.setImageResource(R.drawable.singer_rect_default);
                        holder.mImgSongSinger.setTag(null);
                    }
                }
                break;
        }

        // position and syrevioDataObject are captured at bind time, and 12 is passed for a singer
        // item and 11 otherwise. isDelete() is called at click time, so it reports the flag's
        // current value rather than the value at bind time.
        holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIFunctionDeleteListener != null) {
                    mIFunctionDeleteListener.onChooseDelete(position, type == -2 ? 12 : 11, syrevioDataObject.isDelete(), syrevioDataObject);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * The holder is an inner class, not static, so its constructor can read the adapter's
     * typefaces. These are final fields set in the adapter constructor, which has run before any
     * holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayoutRoot;
        public ImageView mImgSongSinger;
        public ImageView mImgSelected;
        public RelativeLayout mLayoutBottom;
        public RelativeLayout mLayoutImageBackground;
        public LinearLayout mLayoutForSong;
        public TextView mTvFullSong;
        public TextView mTvFullSinger;
        public TextView mTvSingerOfSong;
        public ImageView mImgDelete;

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
            mImgDelete = itemView.findViewById(R.id.img_delete);
        }
    }
}
