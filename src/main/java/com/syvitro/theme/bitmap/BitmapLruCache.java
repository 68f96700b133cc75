/*
 * Holds bitmaps under string keys and evicts the least recently used once full.
 */
package com.syvitro.theme.bitmap;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    public static final String TAG = "BitmapLruCache";

    /**
     * Since sizeOf isn't overridden, each bitmap counts as one, so maxSize caps the entry count.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
