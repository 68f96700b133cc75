package com.syvitro.theme.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Memory cache of bitmaps, sized in kilobytes. It is kept in a retained fragment of the
 * FragmentManager, so the same cache survives a configuration change of the activity.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final BitmapLruCache mMemoryCache;

    private ImageCache(ImageCacheParams params) {
        mMemoryCache = new BitmapLruCache(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * The cache of that name kept by the manager; it is created on the first call.
     */
    static ImageCache getInstance(FragmentManager manager, ImageCacheParams params) {
        String tag = TAG + "_" + params.uniqueName;
        RetainFragment fragment = (RetainFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RetainFragment();
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
        if (fragment.mImageCache == null) {
            fragment.mImageCache = new ImageCache(params);
        }
        return fragment.mImageCache;
    }

    public static class ImageCacheParams {
        /** 5 MB unless setMemCacheSizePercent is called. */
        private int memCacheSize = 5 * 1024;
        private final String uniqueName;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /**
         * Sizes the cache as a share of the app's maximum heap: 0.25f gives a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Holds the cache across activity re-creation.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
