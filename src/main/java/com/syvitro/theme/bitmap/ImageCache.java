package com.syvitro.theme.bitmap;

import android.content.Context;

/**
 * Holds ImageCacheParams, the cache settings given to ImageFetcher, which caches nothing.
 */
public class ImageCache {

    public static class ImageCacheParams {

        public ImageCacheParams(Context context, String uniqueName) {
        }

        public void setMemCacheSizePercent(float percent) {
        }
    }
}
