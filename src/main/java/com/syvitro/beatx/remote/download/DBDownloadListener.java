/*
 * Callbacks that report each stage of a DBDownloadTask, from start to finish or error.
 */
package com.syvitro.beatx.remote.download;

public interface DBDownloadListener {
    void preDownload(DBDownloadTask task);

    void preFinishDownload(DBDownloadTask task);

    void finishDownload(DBDownloadTask task);

    void updateProcess(DBDownloadTask task);

    void errorDownload(DBDownloadTask task, Throwable error);
}
