// Stand-in for Fast Android Networking (not served here): end of a download, called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}
