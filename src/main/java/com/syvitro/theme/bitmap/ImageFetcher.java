package com.syvitro.theme.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentManager;

/**
 * Holds what image loading needs: the target size, the bitmap shown while loading and the memory
 * cache.
 */
public class ImageFetcher {

    private final Context mContext;
    private final int mImageWidth;
    private final int mImageHeight;
    private Bitmap mLoadingBitmap;
    private ImageCache mImageCache;
    private boolean mExitTasksEarly;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        mContext = context;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        mImageCache = ImageCache.getInstance(fragmentManager, params);
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Lets go of the cache; the retained fragment keeps it while the activity is re-created.
     */
    public void closeCache() {
        mImageCache = null;
    }
}
