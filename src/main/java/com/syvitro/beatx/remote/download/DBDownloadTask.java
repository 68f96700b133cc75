/*
 * Downloads one URL into a temporary file under a root directory and renames it to its final name
 * once the byte count matches the reported size. execute posts preDownload to the main-thread
 * executor, runs doInBackground on a background executor, then posts onPostExecute back to the
 * main-thread executor. doInBackground calls download, which requests the URL with OkHttp, checks
 * the size and free space, and then streams the body through copyData. Progress and the
 * preFinishDownload callback are called directly from that worker. Failures are stored in the
 * error field and reported by onPostExecute through errorDownload. The interrupt flag stops the
 * copy loop; the cancel flag is only checked before the download starts and on progress updates.
 */
package com.syvitro.beatx.remote.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.StatFs;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.syvitro.beatx.remote.download.error.FileAlreadyExistException;
import com.syvitro.beatx.remote.download.error.NoMemoryException;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DBDownloadTask {
    public static final String TAG = "DBDownloadTask";
    /**
     * Data is written to the final name plus this suffix and renamed only after a complete
     * download.
     */
    public static final String TEMP_SUFFIX = ".download";
    /**
     * Largest number of bytes read per loop pass, so progress is reported about every 2048 bytes.
     */
    private static final int BUFFER_SIZE = 2048;
    private static final int TIMEOUT_CONNECTION = 10000;
    private static final int TIMEOUT_READ = 30000;

    private String mStrUrl;
    private URL mURL;
    /**
     * Percent from 0 to 100, taken directly from the value copyData computes.
     */
    private int downloadPercent;

    private Throwable error = null;
    private DBDownloadListener mDownloadListener;
    private String mRootPath;
    /**
     * Set from the response Content-Length; download rejects a value of zero or less.
     */
    private long totalSize;
    private boolean interrupt = false;
    private BufferedSource mSource;
    private BufferedSink sink;
    private File mDownloadFile;
    private File mTempDownloadFile;
    private Context mContext;
    /**
     * The call in progress; doInBackground's finally block and onCancelDownload both cancel it and
     * set it to null.
     */
    private Call client;
    private boolean isCancel;
    private long downloadSize;

    public DBDownloadTask(Context cxt, String strUrl, String rootPath, String fileName, DBDownloadListener downloadListener) throws MalformedURLException {
        mContext = cxt;
        mStrUrl = strUrl;
        // The URL is parsed here, so a malformed string fails at construction instead of during
        // the download.
        mURL = new URL(strUrl);
        mDownloadListener = downloadListener;
        mRootPath = rootPath;

        mDownloadFile = new File(mRootPath, fileName);
        mTempDownloadFile = new File(mRootPath, fileName + TEMP_SUFFIX);

        // Any earlier final or temporary file is deleted, so every task starts writing into an
        // empty temp file.
        if (mDownloadFile.exists() && mDownloadFile.isFile()) {
            mDownloadFile.delete();
        }
        if (mTempDownloadFile.exists() && mTempDownloadFile.isFile()) {
            mTempDownloadFile.delete();
        }
    }

    public DBDownloadTask(Context cxt, String strUrl, String rootPath, DBDownloadListener downloadListener) throws MalformedURLException {
        mContext = cxt;
        mStrUrl = strUrl;
        mURL = new URL(strUrl);
        mDownloadListener = downloadListener;
        mRootPath = rootPath;
        File file = new File(mURL.getFile());
        String fileName = file.getName();

        mDownloadFile = new File(mRootPath, fileName);
        mTempDownloadFile = new File(mRootPath, fileName + TEMP_SUFFIX);

        if (mDownloadFile.exists() && mDownloadFile.isFile()) {
            mDownloadFile.delete();
        }
        if (mTempDownloadFile.exists() && mTempDownloadFile.isFile()) {
            mTempDownloadFile.delete();
        }
    }

    public File getDownloadFile() {
        return mDownloadFile;
    }

    public String getUrl() {
        return mStrUrl;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    /**
     * preDownload is only queued ahead of the background work; both run on separate executors.
     */
    public void execute() {
        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (mDownloadListener != null) {
                    mDownloadListener.preDownload(DBDownloadTask.this);
                }
            }
        });
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                final Long result = doInBackground();
                DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    /**
     * Runs download and completion on the caller's thread and never calls preDownload. On Android,
     * network access on the main thread throws, so this must be called from a worker thread.
     */
    public void executeNoInThread() {
        Long result = doInBackground();
        onPostExecute(result);
    }

    /**
     * Only checked at the start of doInBackground and in onProgressUpdate; it does not stop the
     * copy loop, which is what setInterrupt does.
     */
    public void cancel(boolean b) {
        isCancel = b;
    }

    public boolean isCancelled() {
        return isCancel;
    }

    /**
     * Returns the number of bytes copied, or -1. Each exception is stored in error, so
     * onPostExecute reports it.
     */
    protected Long doInBackground() {
        long nReadSize = -1;
        try {

            if (isCancelled()) {
                return -1L;
            }
            nReadSize = download();
        } catch (NetworkErrorException e) {
            nReadSize = -1L;
            error = e;
        } catch (FileAlreadyExistException e) {
            nReadSize = -1L;
            error = e;
        } catch (NoMemoryException e) {
            nReadSize = -1L;
            error = e;
        } catch (IOException e) {
            // nReadSize still holds its initial -1 here, because download threw before the
            // assignment.
            error = e;
        } catch (RuntimeException e) {
            nReadSize = -1L;
            error = e;
        } finally {
            // Cancelling in finally releases the OkHttp call on both success and failure.
            if (client != null) {
                client.cancel();
                client = null;
            }
        }
        return Long.valueOf(nReadSize);
    }

    /**
     * Called with (0, total) once, then with one percent value per chunk. For example, 1024 of
     * 4096 bytes arrives as 25.
     */
    protected void onProgressUpdate(Integer... values) {
        try {
            if (isCancelled()) {
                return;
            }
            // The two-value call (0, total) only records the size when it is not already known.
            // Single-value calls carry a percent from 0 to 100.
            if (values.length > 1) {
                if (totalSize <= 0) {
                    totalSize = values[1];
                }
                return;
            }
            if (totalSize > 0) {
                downloadSize = values[0];
                // values[0] is already a percent, not a byte count.
                downloadPercent = (int) downloadSize;
                DBLog.e(TAG, "downloadPercent " + downloadPercent + "\n" + totalSize + "\n" + downloadSize);
                if (mDownloadListener != null) {
                    mDownloadListener.updateProcess(DBDownloadTask.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPostExecute(Long result) {
        try {
            // A cancel before the download starts returns -1 with error still null, so
            // errorDownload can receive a null Throwable.
            if ((result == -1L) || (interrupt) || (error != null)) {
                if (error != null)
                    DBLog.v(TAG, "Download failed." + error.getMessage());
                if (mDownloadListener != null) {
                    mDownloadListener.errorDownload(this, error);
                }
            } else if (mDownloadListener != null) {
                DBLog.d(TAG, "Download finish.");
                mDownloadListener.finishDownload(DBDownloadTask.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterrupt(boolean bInterrupt) {
        interrupt = bInterrupt;
    }

    private long download() throws NetworkErrorException, FileAlreadyExistException, NoMemoryException, IOException {
        // Checked before any request is made, so an offline device fails fast with
        // NetworkErrorException.
        if ((!ApplicationUtils.isOnline(mContext)) || StringUtils.isEmptyString(mStrUrl)) {
            throw new NetworkErrorException("Network blocked.");
        }

        initializeSSLContext(mContext);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS);
        builder.readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();

        //Tao request voi thong tin url
        Request request = new Request.Builder().url(mStrUrl).build();
        client = okHttpClient.newCall(request);
        // Thuc hien request
        Response response = client.execute();

        // OkHttp reports -1 when the length is unknown, which the next check turns into a failure.
        totalSize = response.body().contentLength();
        DBLog.d(TAG, "=============>totalSize=" + totalSize + "==>mStrUrl=" + mStrUrl);
        //Total File size error
        if (totalSize <= 0) {
            throw new NetworkErrorException("Total File size error. Skipping download.");
        }
        //File already exists
        if (mDownloadFile != null && mDownloadFile.exists() && totalSize == mDownloadFile.length()) {
            throw new FileAlreadyExistException("Output file already exists. Skipping download.");
        }
        long storageSize = getAvailableStorage(mRootPath);
        // Example: 10,000,000 bytes to fetch with an empty temp file and a StatFs failure, which
        // reports 0 bytes free, throws NoMemoryException.
        if (totalSize - mTempDownloadFile.length() > storageSize) {
            throw new NoMemoryException("HDD storage error: no memory.");
        }

        // If the task is interrupted before copying starts, it returns -1 without touching the
        // temp file.
        if (!interrupt) {
            mSource = response.body().source();
            // Records the size in onProgressUpdate; the int cast means sizes above
            // Integer.MAX_VALUE do not survive this call.
            onProgressUpdate(0, (int) totalSize);

            // Thuc hien ghi file
            long nReadSize = copyData(mSource);
            // For example, an interrupt after 4096 of 10000 bytes ends the loop early and makes
            // this throw, so the temp file is never renamed.
            if ((nReadSize != totalSize) && (totalSize != -1)) {
                // Download incomplete
                throw new IOException("Download incomplete: " + nReadSize + " != " + totalSize);
            } else {
                DBLog.d(TAG, "Download completed successfully.");
            }

            //Download finish. Trying to rename the file name.
            mTempDownloadFile.renameTo(mDownloadFile);
            //Finish successfully.
            if (mDownloadListener != null) {
                // Called on the download worker, before finishDownload is posted by onPostExecute.
                mDownloadListener.preFinishDownload(this);

            }
            return nReadSize;
        }
        return -1;
    }

    /**
     * Reads up to BUFFER_SIZE bytes per pass into the sink's buffer and emits them to the temp
     * file, reporting progress after each chunk. It stops on end of stream, on interrupt, or when
     * the device goes offline.
     */
    public long copyData(BufferedSource source) throws IOException, NetworkErrorException {
        if (source == null) {
            return -1L;
        }
        sink = Okio.buffer(Okio.sink(mTempDownloadFile));
        long nRead = 0L;
        try {
            while (!interrupt) {
                //Thuc hien ghi file
                long bw = source.read(sink.buffer(), BUFFER_SIZE);
                // Emitting before the end-of-stream check still writes any buffered bytes on the
                // final pass.
                sink.emit();
                if (bw == -1) {
                    break;
                }
                nRead += bw;

                // The float math avoids long truncation; 3072 of 4096 bytes gives (3072 * 100f) /
                // 4096 = 75.
                int percent = (int) ((nRead * 100f) / totalSize);
                onProgressUpdate(percent);

                if (!ApplicationUtils.isOnline(mContext)) {
                    throw new NetworkErrorException("Network blocked.");
                }
            }
        } finally {
            try {
                if (sink != null) {
                    sink.flush();
                    sink.close();
                    sink = null;
                }

                if (source != null) {
                    source.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nRead;
    }

    /**
     * Closes the sink, the source and the call, each only if still set, and clears the references
     * to them.
     */
    public void onCancelDownload() {
        try {

            if (sink != null) {
                sink.flush();
                sink.close();
                sink = null;
            }

            if (mSource != null) {
                mSource.close();
                mSource = null;
            }

            if (client != null) {
                client.cancel();
                client = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getAvailableStorage(String storagePath) {
        long byteTotal;
        try {
            StatFs stat = new StatFs(storagePath);
            // Casting to long before multiplying keeps the product from overflowing int; for
            // example, 1000 blocks of 4096 bytes gives 4,096,000. A RuntimeException yields 0,
            // which fails the space check for any positive remaining size.
            byteTotal = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            return byteTotal;
        } catch (RuntimeException ex) {
            return 0L;
        }
    }

    public static void initializeSSLContext(Context mContext) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Asks Google Play services to update the security provider. Failures are only
            // printed, so the download goes ahead with the existing provider.
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            //Google Play services is out of date or disabled
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }
}
