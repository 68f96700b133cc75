/*
 * Shows each singer as a row with its name and a rounded, centre-cropped 100x100 image loaded with
 * Glide. The image URL comes from the NAS address in SettingManager when one is set, and otherwise
 * from the object's own link or a URL built from its id. The constructor also initializes the
 * Universal Image Loader singleton if nothing else has done so. A click passes the row's object to
 * the listener set through setSyrevioDataListener.
 */
package com.syvitro.beatx.remote.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows singers from an untyped list. Every element must be a SyrevioDataObject because of the cast
 * in onBindViewHolder.
 */
public class SingerAdapter extends RecyclerView.Adapter<SingerAdapter.Holder> implements ISyrevioConstants {
    /**
     * Kept for building Glide requests and reading settings during binding.
     */
    private Context mContext;
    private List<? extends Object> mListObjects;
    private ISyrevioDataListener syrevioDataListener;
    private List<SyrevioDataObject> mListSingerOnline;

    private final ImageLoader mImageLoader;
    private final Typeface mTypefaceLight;

    private final DisplayImageOptions mImgSingerOptions;
    private boolean isSeverOnline = false;

    /**
     * The list is stored by reference, not copied, so later changes to it appear only after the
     * usual RecyclerView notify calls.
     */
    public SingerAdapter(Context context,
                         ArrayList<? extends Object> mListObjects,
                         Typeface mTypefaceLight,
                         DisplayImageOptions options,
                         List<SyrevioDataObject> mListSingerOnline
                         ) {
        this.mContext = context;
        this.mListObjects = mListObjects;
        this.mTypefaceLight = mTypefaceLight;
        mImgSingerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.singer_default)
                .showImageOnFail(R.drawable.singer_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();


        // Applied only if the singleton is still uninitialized, so later constructions reuse
        // whatever configuration was set first. Five loader threads run at priority MIN_PRIORITY +
        // 3, which is 4, with a memory cache of 5242880 bytes (5 MiB) that keeps one size per
        // image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.MIN_PRIORITY + 3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(5242880)
                .build();
        mImageLoader = ImageLoader.getInstance();
        if (!mImageLoader.isInited())
            mImageLoader.init(config);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_singer, parent, false);
        return new Holder(view, mTypefaceLight);

    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Throws ClassCastException if the element is not a SyrevioDataObject.
        final SyrevioDataObject mSyrevioDataObject = (SyrevioDataObject) mListObjects.get(position);

        holder.mTvFullSinger.setText(mSyrevioDataObject.getFullName());

        // Load the singer image with Glide, from the NAS when one is configured
        if (!StringUtils.isEmptyString(SettingManager.getNasIp(mContext))) {
            // For example, with id "42" this requests the path /singer_images/42.jpg on the NAS
            // host over plain HTTP.
            String singerLinkImage = "http://" + SettingManager.getNasIp(mContext) + "/singer_images/"+mSyrevioDataObject.getId()+".jpg";
            DBLog.e("", "Singer link: " + singerLinkImage);
            // The root is made visible only in this branch.
            holder.mLayoutRoot.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(singerLinkImage)
                    .placeholder(R.drawable.singer_default)
                    .error(R.drawable.singer_default)
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .override(100, 100)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.mImgSinger);
        } else {
            // The object's own link is tried first; an empty one falls back to a URL built from
            // the id. No placeholder is set here, so the image stays empty while loading, unlike
            // in the NAS branch.
            String singerLinkImage = mSyrevioDataObject.getLinkImg(mContext);
            if (StringUtils.isEmptyString(singerLinkImage)) {
                singerLinkImage = "https://storage.example/singerimg/" + mSyrevioDataObject.getId() + ".jpg";
            }

            Glide.with(mContext).load(singerLinkImage)
                    .error(R.drawable.singer_default)
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .override(100, 100)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.mImgSinger);
        }


        // Each bind installs a listener tied to this row's object; a click reports action code 64
        // with 16 and does nothing while no listener is set.
        holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syrevioDataListener != null)
                    syrevioDataListener.onAction(
                            mSyrevioDataObject,
                            64,
                            16
                    );
            }
        });
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        if (mListObjects != null) {
            return mListObjects.size();
        }
        return 0;
    }

    public void setSyrevioDataListener(ISyrevioDataListener syrevioDataListener) {
        this.syrevioDataListener = syrevioDataListener;
    }

    /**
     * Static, so the typeface is passed in rather than read from the adapter.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public LinearLayout mLayoutRoot;
        public ImageView mImgSinger;
        public TextView mTvFullSinger;

        public Holder(View itemView, Typeface typeface) {
            super(itemView);

            mLayoutRoot = itemView.findViewById(R.id.layout_root);
            mImgSinger = itemView.findViewById(R.id.img_singer);
            mTvFullSinger = itemView.findViewById(R.id.tv_full_singer);
            mTvFullSinger.setSelected(true);
            mTvFullSinger.setTypeface(typeface);
        }
    }
}
