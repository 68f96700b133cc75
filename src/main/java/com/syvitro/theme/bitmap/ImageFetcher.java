package com.syvitro.theme.bitmap;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * The launcher's image loading settings. AppListAdapter draws the icons straight from the
 * PackageManager, so nothing is loaded or cached through this class and it keeps no state.
 */
public class ImageFetcher {

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
    }

    public void setLoadingImage(int resId) {
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
    }

    public void closeCache() {
    }
}
