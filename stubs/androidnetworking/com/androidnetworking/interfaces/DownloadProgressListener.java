// Stand-in for Fast Android Networking (not served here): download progress, called on the main thread.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    /**
     * totalBytes is the response's Content-Length, -1 when the server does not send one.
     */
    void onProgress(long bytesDownloaded, long totalBytes);
}
