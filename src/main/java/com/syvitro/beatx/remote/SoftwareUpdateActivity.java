/*
 * Checks whether a newer BeatX APK exists, downloads it into app-private storage and hands it to
 * the installer. onCreate prepares the target folder and runs checkNetwork. With a connection,
 * chooseUpdateOrGetInfomation either builds the update details from intent extras and downloads at
 * once, or asks the server through getSoftwareUpdateObject and shows the download button only when
 * the server's version code is higher. The download button runs startUpdateAPK until a download
 * completes, after which isSetup turns it into an install button for the same file, and
 * isDownloadAPK stops a second download from starting while one runs.
 */
package com.syvitro.beatx.remote;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.syvitro.beatx.remote.object.SoftwareUpdateObject;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;

import java.io.File;
import java.util.Locale;

/**
 * Software update BeatX
 *
 */

public class SoftwareUpdateActivity extends DBFragmentActivity implements View.OnClickListener {

    public static final String TAG = "SoftwareUpdateActivity";

    private DBTask mDBTask;
    private TextView mTvHeader, mTvMessage, mTvDownloading;
    private Button btnDownload, btnCancel;
    /**
     * Update details from the server or from intent extras; startUpdateAPK does nothing while this
     * is null.
     */
    private SoftwareUpdateObject mSoftwareUpdate;
    private Intent mIntent;
    /**
     * Target folder for BeatX.apk, set by getFolderData before any download or install can happen.
     */
    private File mFolderData;
    private ProgressBar progressBar;
    private LinearLayout layoutProgress;
    /**
     * isDownloadNow comes from the launching intent, isDownloadAPK marks a running download, and
     * isSetup is set once the file has downloaded so the button installs instead.
     */
    private boolean isDownloadNow, isDownloadAPK, isSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_update);
        mIntent = getIntent();
        isDownloadNow = mIntent.getBooleanExtra("keyIsDownloadNow", false);

        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceNormal);
        mTvHeader.setText(getString(R.string.menu_software_update).toUpperCase(Locale.US));

        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvMessage.setTypeface(mTypefaceNormal);

        layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);

        mTvDownloading = (TextView) findViewById(R.id.tv_downloading);
        mTvDownloading.setTypeface(mTypefaceNormal);

        btnDownload = (Button) findViewById(R.id.btn_download);
        btnDownload.setTypeface(mTypefaceNormal);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setTypeface(mTypefaceNormal);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));

        // The folder must exist before checkNetwork can lead on to startUpdateAPK writing into it.
        getFolderData();

        checkNetwork();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToHome();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_cancel:
                backToHome();
                break;
            case R.id.btn_download:
                // After a successful download the same button installs the saved file; after an
                // error, downloadError clears isSetup so it downloads again.
                if (isSetup) {
                    ApplicationUtils.installAPK(this, mFolderData.getPath() + "/BeatX.apk");
                } else {
                    startUpdateAPK();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void backToHome() {
        finish();
    }

    public void getSoftwareUpdateObject() {
        try {
            mDBTask = new DBTask(new IDBTaskListener() {

                @Override
                public void onPreExcute() {
                    showProgressDialog(R.string.title_checking);
                    // Cleared first so that a failed request shows the server-failure message
                    // instead of old data.
                    if (mSoftwareUpdate != null) {
                        mSoftwareUpdate = null;
                    }
                }

                @Override
                public void onDoInBackground() {
                    mSoftwareUpdate = SyrevioNetUtils.getSoftwareUpdateObject();
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (mSoftwareUpdate != null) {// Return a server
                        int versionCode = mSoftwareUpdate.getVersionCode();
                        int appVer = ApplicationUtils.getVersionCode(SoftwareUpdateActivity.this);
                        // Example: a server code of 12 against an installed 11 shows the server
                        // message and the download button; 11 against 11, or a negative installed
                        // code, shows the up-to-date message.
                        if (appVer >= 0 && versionCode > appVer) {// Have update
                            mTvMessage.setText(mSoftwareUpdate.getMessage());
                            btnDownload.setVisibility(View.VISIBLE);
                        } else {// Don't have update
                            mTvMessage.setText(getString(R.string.message_upadate_software_success));
                            btnDownload.setVisibility(View.GONE);
                        }
                    } else {// No response from server
                        mTvMessage.setText(getString(R.string.message_server_fail));
                    }
                }
            });
            mDBTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startUpdateAPK() {
        // A second tap during a download is ignored; downloadSuccess and downloadError clear this
        // flag again.
        if (isDownloadAPK) {
            return;
        }
        if (mSoftwareUpdate != null) {
            isDownloadAPK = true;
            // The message is cleared while the progress bar reports the download.
            mTvMessage.setText(null);
            // Saves to mFolderData/BeatX.apk, the same path both install calls use; the tag labels
            // the request within the networking library.
            AndroidNetworking.download(
                    mSoftwareUpdate.getLink(),
                    mFolderData.getPath(),
                    "BeatX.apk"
            ).setTag("DownloadSoftwareUpdate")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                            if (layoutProgress.getVisibility() != View.VISIBLE) {
                                layoutProgress.setVisibility(View.VISIBLE);
                            }
                            // The progress bar update is posted to the main-thread executor.
                            DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Percent of bytes received, e.g. 512 of 2048 bytes gives
                                    // round(25.0) = 25.
                                    int progress = Math.round(bytesDownloaded * 100.0F / totalBytes);
                                    progressBar.setProgress(progress);
                                }
                            });
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The screen switches to its install-ready state before the installer
                            // is launched, so coming back without installing leaves an install
                            // button.
                            downloadSuccess();
                            String apkPath = mFolderData.getPath() + "/BeatX.apk";
                            ApplicationUtils.installAPK(SoftwareUpdateActivity.this, apkPath);
                        }

                        @Override
                        public void onError(ANError anError) {
                            downloadError();
                        }
                    });
        }
    }

    public void getFolderData() {
        // Builds filesDir/PlayXOne/datas inside internal app storage, which needs no storage
        // permission.
        final File storage = getFilesDir();
        File folderData = new File(storage, "PlayXOne");
        if (!folderData.exists()) {
            folderData.mkdir();
        }
        mFolderData = new File(folderData, "datas");
        if (!mFolderData.exists()) {
            mFolderData.mkdirs();
        }
    }

    public void downloadSuccess() {
        isDownloadAPK = false;
        layoutProgress.setVisibility(View.GONE);
        mTvMessage.setText(getString(R.string.message_download_software_success));
        btnDownload.setText(getString(R.string.title_setup_software));
        isSetup = true;
    }

    public void downloadError() {
        // Resets the state so the button downloads again and a new tap is accepted.
        isDownloadAPK = false;
        layoutProgress.setVisibility(View.GONE);
        mTvMessage.setText(getString(R.string.message_download_error));
        btnDownload.setText(getString(R.string.title_download));
        isSetup = false;
    }

    public void checkNetwork() {
        mDBTask = new DBTask(new IDBTaskListener() {
            // Written in onDoInBackground and read in onPostExcute of the same task.
            private boolean isNetwork;

            @Override
            public void onPreExcute() {
                showProgressDialog();
            }

            @Override
            public void onDoInBackground() {
                isNetwork = ApplicationUtils.isInternetAvailable();
            }

            @Override
            public void onPostExcute() {
                dismissProgressDialog();
                if (isNetwork) {
                    chooseUpdateOrGetInfomation();
                } else {
                    mTvMessage.setText(getString(R.string.info_no_internet));
                    // Without a connection no update check runs and the download button is hidden.
                    btnDownload.setVisibility(View.GONE);
                }
            }
        });
        mDBTask.execute();
    }

    public void chooseUpdateOrGetInfomation() {
        if (isDownloadNow) {
            // The extras supply the update details directly, and a missing versionCode becomes -1.
            // No server check or version comparison happens before this download starts.
            mSoftwareUpdate = new SoftwareUpdateObject(
                    mIntent.getIntExtra("versionCode", -1) ,//int versionCode
                    mIntent.getStringExtra("versionName") ,//String versionName
                    mIntent.getStringExtra("link") ,//String link
                    mIntent.getStringExtra("message") );//String message
            mTvMessage.setText(mSoftwareUpdate.getMessage());
            btnDownload.setVisibility(View.VISIBLE);
            startUpdateAPK();
        } else {
            getSoftwareUpdateObject();
        }
    }
}
