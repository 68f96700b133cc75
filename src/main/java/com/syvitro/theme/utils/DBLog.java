/*
 * Static logging helpers that pass the tag and message straight to android.util.Log at debug,
 * error and verbose levels.
 */
package com.syvitro.theme.utils;

import android.util.Log;

/**
 * Forwards to android.util.Log.
 */
public class DBLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
