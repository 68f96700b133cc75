/*
 * Adapts an IDBTaskListener to AsyncTask. The listener's three steps run in order: onPreExcute and
 * onPostExcute on the main thread, and onDoInBackground between them on the task's background
 * thread.
 */
package com.syvitro.theme.task;

import android.os.AsyncTask;

/**
 * Runs an IDBTaskListener as an AsyncTask. After cancel(...) onPostExcute is not called.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {

    /**
     * Must be non-null, because every step calls it without a check.
     */
    private final IDBTaskListener mListener;

    public DBTask(IDBTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExcute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        mListener.onDoInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onPostExcute();
    }
}
