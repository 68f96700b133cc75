package com.syvitro.theme.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ResolutionUtils {

    /**
     * Width and height of the display in pixels.
     */
    public static int[] getDeviceResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
