// Stand-in for Fast Android Networking (not served here): a download request carried out by OkHttp.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The body is written to dirPath/fileName on OkHttp's thread; progress and the end are posted to
 * the main thread. Progress is reported each time the whole percent changes (every chunk when the
 * length is unknown).
 */
public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private final Object mTag;
    private DownloadProgressListener mProgressListener;

    private ANRequest(DownloadBuilder builder) {
        mUrl = builder.mUrl;
        mDirPath = builder.mDirPath;
        mFileName = builder.mFileName;
        mTag = builder.mTag;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        final Request request;
        try {
            // The library lets AndroidNetworking cancel requests by this tag; this stub only
            // attaches it to the OkHttp request and offers no cancel.
            request = new Request.Builder().url(mUrl).tag(mTag).build();
        } catch (IllegalArgumentException e) {
            postError(listener, new ANError("Bad URL " + mUrl, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(listener, new ANError(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The library's ANError carries the HTTP status in getErrorCode() and the
                        // body in getErrorBody(); this stub's ANError keeps the status only in its
                        // message text and drops the body.
                        postError(listener, new ANError("HTTP " + response.code() + " for " + mUrl, null));
                        return;
                    }
                    save(response.body());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException e) {
                    postError(listener, new ANError(e.toString(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        File dir = new File(mDirPath);
        dir.mkdirs();
        final long total = body.contentLength();
        long done = 0;
        long lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, mFileName))) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long percent = total > 0 ? done * 100 / total : -1;
                if (mProgressListener != null && (percent != lastPercent || total <= 0)) {
                    lastPercent = percent;
                    final long bytes = done;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressListener.onProgress(bytes, total);
                        }
                    });
                }
            }
        }
    }

    private static void postError(final DownloadListener listener, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class DownloadBuilder {
        private final String mUrl;
        private final String mDirPath;
        private final String mFileName;
        private Object mTag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /**
         * OkHttp's dispatcher has no priorities: every download runs as soon as a thread is free.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
