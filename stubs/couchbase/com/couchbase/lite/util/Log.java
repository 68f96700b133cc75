// Stand-in for Couchbase Lite 1.x written for this project: its logger, writing to the Android log.
package com.couchbase.lite.util;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
