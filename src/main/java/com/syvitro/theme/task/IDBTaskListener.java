package com.syvitro.theme.task;

/**
 * The three steps of a DBTask: onPreExcute and onPostExcute run on the main thread,
 * onDoInBackground on a background thread.
 */
public interface IDBTaskListener {
    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
