package com.syvitro.theme.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands queued objects to the listener one at a time, in order, on its own background thread.
 * After onDestroy nothing more runs and queueObject must not be called.
 */
public class DBSynchronousThread {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile OnDBSynchronousListener mListener;

    public void setOnDBSynchronousListener(OnDBSynchronousListener listener) {
        mListener = listener;
    }

    public void queueObject(final Object object) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                OnDBSynchronousListener listener = mListener;
                if (listener != null) {
                    listener.onExecute(object);
                }
            }
        });
    }

    /**
     * Drops the objects still queued and interrupts the one being handled.
     */
    public void onDestroy() {
        mExecutor.shutdownNow();
    }

    public interface OnDBSynchronousListener {
        void onExecute(Object object);
    }
}
