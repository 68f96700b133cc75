package com.syvitro.beatx.remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.ResultObject;
import com.syvitro.beatx.remote.object.SettingBoxObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.SyrevioTVOUtils;
import com.syvitro.theme.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Main screen of the remote. It hosts the home fragment, sends commands to the box through
 * mConnectMng and keeps the local data in step through mCouchBaseMng.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener,
        DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener,
        ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    // main
    private FragmentMainHome mFragmentMainHome;

    // bean
    public ClientConnectManager mConnectMng;

    // handler
    private Handler mSyncHandler = new Handler();
    private Handler mHandler = new Handler();

    // synchonization
    private int mCountTrack;
    public CouchBaseManager mCouchBaseMng;
    private int mPortSynchonization;
    private boolean mIsConnect;
    private DBTask mTaskChangeDB;
    private boolean isDownloadingDB;

    // data
    private ArrayList<SyrevioDataObject> listSongAds;
    private ArrayList<SyrevioDataObject> mListSuggestSong;
    private ArrayList<SyrevioDataObject> mListSuggestSinger;
    private ArrayList<GenreObject> mListSuggestGenre;

    // layout checkserial
    private RelativeLayout mLayoutCheckSerial;
    private TextView mTvCheckSerial;
    private TextView mTvCheckSerialState;

    // for lip
    private Button mBtnLip;
    private RelativeLayout mLayoutRootLip;
    private ImageView mImgRootLip;
    private ImageView mImgLipOpen;
    private ImageView mImgLipClose;
    private ImageView mImgLipMale;
    private ImageView mImgLipFemale;
    private ImageView mImgAdsKTV;
    private boolean isShowDialogCheckSerialBox;

    // ===========> KTV <===============
    public void senDataKTV(int command, String value) {
        // The payload is "command|port|value", e.g. command 5, port 7000 and value "abc" give
        // "5|7000|abc". An empty value gives "5|7000". Both are sent as command 30.
        if (!TextUtils.isEmpty(value)) {
            // A non-empty value is sent only while the KTV fragment exists. An empty value is sent
            // even without it.
            if (getFragmentKTV() != null)
                mConnectMng.sendCommand(30,
                        new StringBuilder().append(command).append("|").append(mPortSynchonization).append("|").append(value).toString());
        } else {
            mConnectMng.sendCommand(30,
                    new StringBuilder().append(command).append("|").append(mPortSynchonization).toString());
        }
    }

    public void showResultKTVFromBox(final String netId, int status) {
        if (getFragmentKTV() != null) {
            getFragmentKTV().updateUI(status, netId, false);
        }
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    // ===========> SYNC <===============
    private void checkSerialBox(SyncDataObject objSync) {
        // An empty serial leaves the stored serial as it was and shows no dialog.
        String serial = objSync.getSerial();
        if (!TextUtils.isEmpty(serial)) {
            String preSerial = SettingManager.getSerial(MainActivity.this);
            // The new serial is stored before the comparison, so the dialog comes up only once per
            // change. The next sync with the same serial finds the two equal.
            SettingManager.setSerial(MainActivity.this, serial);

            // No dialog on the first serial ever stored, since the previous one is empty then.
            if (!TextUtils.isEmpty(preSerial) && !preSerial.equals(serial)) {
                if (mCouchBaseMng != null) {
                    // Sync stops before the question is asked, and onClickNo does not restart it.
                    mCouchBaseMng.stopSyncGateway();
                }
                String info;
                // This reads back the serial stored just above. A leading "b" picks the BeatX
                // wording and anything else picks PlayX.
                if (SettingManager.getSerial(getApplicationContext()).startsWith("b"))
                    info = String.format(getString(R.string.info_confirm_sync_change_ktv), "BeatX");
                else info = String.format(getString(R.string.info_confirm_sync_change_ktv), "PlayX");
                MessageDialog dialog = showDialogWithMessage(this, getString(R.string.title_info), info
                        , getString(R.string.title_yes)
                        , getString(R.string.title_no), new MessageDialog.onClickListener() {
                            @Override
                            public void onClickYes() {
                                // Needs a known sync port and a CouchBase manager. Otherwise only
                                // a toast is shown.
                                if (mPortSynchonization > 0 && mCouchBaseMng != null) {
                                    showProgressDialog(R.string.title_checking);
                                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Command 2 carries only the sync port and is sent off
                                            // the main thread.
                                            mConnectMng.sendCommand(2,
                                                    mPortSynchonization);
                                            if (mSyncHandler != null) {
                                                // The progress dialog closes after at most 60000 ms,
                                                // one minute, even if the box never answers.
                                                mSyncHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                dismissProgressDialog();
                                                            }
                                                        });
                                                    }
                                                }, 60000);
                                            }
                                        }
                                    });
                                } else {
                                    showToast(R.string.info_request_connection);
                                }
                            }

                            @Override
                            public void onClickNo() {
                                // Only the No answer clears this flag.
                                isShowDialogCheckSerialBox = false;
                            }
                        });
                dialog.show();
            }
        }
    }

    // ============> DATABASE <=============//
    private void downloadDatabaseZip(final String urlDownload,
                                     final File mFolderData, final String zipFolder,
                                     final IDBCallback dbCallback, final boolean isDBBasic, final boolean isDBDownload) {
        // Downloads the zip named zipFolder into mFolderData and unzips it there. After that,
        // either dbCallback runs on the main thread or startCheckDatabase runs on the background
        // thread.
        DBLog.e(TAG, "downloadDatabaseZip: urlDownload = " + urlDownload);
        AndroidNetworking.download(urlDownload, mFolderData.getPath(), zipFolder)
                .setTag("DownloadDatabaseZip")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(final long bytesDownloaded, final long totalBytes) {
                        // Progress arrives off the main thread, and the dialog must be updated on
                        // it.
                        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                // e.g. 512 of 2048 bytes gives 25 and the text "25%".
                                int percent = Math.round((bytesDownloaded * 100f) / totalBytes);
                                String str = getString(R.string.format_synchonize_percent);
                                str = String.format(str, String.valueOf(percent) + "%");
                                showProgressDialog(str);
                            }
                        });
                    }

                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (SyrevioTVOUtils.unzipFiles(mFolderData.getPath().toString(),
                                        zipFolder)) {
                                    try {
                                        File zipFile = new File(mFolderData
                                                .getAbsolutePath()
                                                + File.separator + zipFolder);
                                        // The zip is deleted only after a successful unzip. A
                                        // failed delete is printed and skipped.
                                        zipFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (dbCallback != null) {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                dbCallback.onAction();
                                            }
                                        });
                                    } else startCheckDatabase(mFolderData, isDBBasic, isDBDownload);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgressDialog();
                        // On error, a given callback still runs so the caller can go on. Without a
                        // callback, the flag is reset and data init restarts with (null, true).
                        if (dbCallback != null) {
                            dbCallback.onAction();
                        } else {
                            showToast(R.string.info_synchonize_error);
                            isDownloadingDB = false;
                            Log.e(TAG, "setUpInfoSong: startInitData downloadDatabaseZip onError");
                            startInitData(null, true);
                        }
                    }
                });
    }

    /**
     * Loads the newest songs, plus singers and genres when isUpdate is true, on a DBTask. A
     * running task is cancelled first so only the latest load reaches the home screen.
     */
    private void reloadNewestData(final boolean isUpdate) {
        if (mFragmentMainHome == null || mCouchBaseMng == null) return;

        if (mTaskChangeDB != null) {
            mTaskChangeDB.cancel(true);
            mTaskChangeDB = null;
        }

        mTaskChangeDB = new DBTask(new IDBTaskListener() {

            private ArrayList<SyrevioDataObject> listSong;
            private ArrayList<SyrevioDataObject> listSing;
            private ArrayList<GenreObject> listGenre;
            // Shadows the activity field of the same name. The assignment in onPostExcute writes
            // this one, not the field.
            private ArrayList<SyrevioDataObject> listSongAds = new ArrayList<>();

            @Override
            public void onPreExcute() {
            }

            @Override
            public void onDoInBackground() {
                listSong = mCouchBaseMng.getNewestDatas(-1, 100);
                // The suggestion lists are replaced only by a non-empty result. Null or empty
                // keeps the previous contents.
                if (listSong != null && listSong.size() > 0) {
                    if (mListSuggestSong != null) {
                        mListSuggestSong.clear();
                    } else {
                        mListSuggestSong = new ArrayList<>();
                    }
                    mListSuggestSong.addAll(listSong);
                    DBLog.e(TAG, "==========>listSong: " + listSong.size());
                }

                if (listSong != null && listSong.size() > 0) {
                    if (mListSuggestSong != null) {
                        mListSuggestSong.clear();
                    } else {
                        mListSuggestSong = new ArrayList<>();
                    }
                    mListSuggestSong.addAll(listSong);
                    DBLog.e(TAG, "==========>listSong: " + listSong.size());
                }

                // Without isUpdate, singers and genres stay as the last update left them.
                if (isUpdate) {
                    listSing = mCouchBaseMng.getSingerDatas(-2, 100);
                    if (listSing != null && listSing.size() > 0) {
                        if (mListSuggestSinger != null) {
                            mListSuggestSinger.clear();
                        } else {
                            mListSuggestSinger = new ArrayList<>();
                        }
                        mListSuggestSinger.addAll(listSing);
                        DBLog.e(TAG, "==========>listSing: " + listSing.size());
                    }

                    listGenre = mTotalDataMng.getListGenreObjects();
                    if (listGenre != null && listGenre.size() > 0) {
                        if (mListSuggestGenre != null) {
                            mListSuggestGenre.clear();
                        } else {
                            mListSuggestGenre = new ArrayList<>();
                        }
                        mListSuggestGenre.addAll(listGenre);
                        DBLog.e(TAG, "==========>listGenre: " + listGenre.size());
                    }
                }
            }

            @Override
            public void onPostExcute() {
                mTotalDataMng.getSongAds(MainActivity.this,
                        list -> {

                            listSongAds = getCachedSongAds();
                            if (listSongAds == null) {
                                listSongAds = new ArrayList<>();
                            }
                            // Cached ads come first, followed by the suggested songs.
                            listSongAds.addAll(mListSuggestSong);

                            if (mFragmentMainHome != null) {
                                Log.e(TAG, "setUpInfoSong: startInitData ");
                                // The home lists are set only when songs, singers and genres are
                                // all non-empty. The playlist is set up either way.
                                if (mListSuggestSong != null && mListSuggestSong.size() > 0 &&
                                        mListSuggestSinger != null && mListSuggestSinger.size() > 0
                                        && mListSuggestGenre != null && mListSuggestGenre.size() > 0)
                                    mFragmentMainHome.setUpInfoSong(
                                            listSongAds, mListSuggestSinger, mListSuggestGenre, false);
                                setUpInfoPlaylist();
                            }
                        });
                Log.e(TAG, "setUpInfoSong: reloadNewestData ");
            }
        });
        mTaskChangeDB.execute();
    }

    // ==============> SETTING <============//
    private void controlSettingBox(final String messSetting) {
        // JSON is parsed off the main thread. A null parse result is dropped without a UI update.
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                final SettingBoxObject boxSetting = JsonParsingUtils.parsingSettingBoxObject(messSetting);
                if (boxSetting != null) {
                    // Posted through mHandler so the fragment is updated on the main thread.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (getFragmentSetting() != null) {
                                getFragmentSetting().updateUI(boxSetting);
                            }
                        }
                    });
                }
            }
        });
    }

    public void goToActivityWifiSetting() {
        // State is reset before control passes to the system Wi-Fi settings.
        resetState(false);
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }
    //======================================================

    private void checkSerial() {
        // The serial check panel is shown only while the device is not active. Otherwise only the
        // serial text is hidden.
        if (!SettingManager.getDeviceActive(MainActivity.this)) {
            mLayoutCheckSerial.setVisibility(View.VISIBLE);
            // query the serial state in the background, then show the result
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {

                // These fields carry the background results into the UI runnable below.
                private String serialNumber;
                private boolean isNetwork;
                private ResultObject result;

                @Override
                public void run() {
                    // The online check and the serial read run in the background. checkDevice is
                    // called only when online.
                    isNetwork = ApplicationUtils.isOnline(getApplicationContext());
                    serialNumber = ApplicationUtils.getSerialNumber();
                    if (isNetwork) {
                        result = SyrevioNetUtils.checkDevice(serialNumber);
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Green means the server returned data for the serial and red means it
                            // did not. When offline, only the message changes and the colours stay
                            // as they were.
                            if (isNetwork) {
                                if (result != null && result.isData()) {
                                    mTvCheckSerial.setText(getString(R.string.test_mode_msg_serial_exist, serialNumber));
                                    mTvCheckSerial.setTextColor(Color.GREEN);
                                    mTvCheckSerialState.setText(String.valueOf(true));
                                    mTvCheckSerialState.setTextColor(Color.GREEN);
                                } else {
                                    mTvCheckSerial.setText(getString(R.string.test_mode_msg_serial_error, serialNumber));
                                    mTvCheckSerial.setTextColor(Color.RED);
                                    mTvCheckSerialState.setText(String.valueOf(false));
                                    mTvCheckSerialState.setTextColor(Color.RED);
                                }
                            } else {
                                mTvCheckSerial.setText(getString(R.string.test_mode_msg_serial_no_internet, serialNumber));
                            }
                        }
                    });
                }
            });
        } else mTvCheckSerial.setVisibility(View.GONE);
    }

    // ================> Layout LIP <===============//
    private void initPopupLipUI() {
        mLayoutRootLip = findViewById(R.id.layout_root_lip);
        mImgRootLip = findViewById(R.id.img_popup_lip);
        mImgLipOpen = findViewById(R.id.img_lip_open);
        mImgLipClose = findViewById(R.id.img_lip_close);
        mImgLipMale = findViewById(R.id.img_lip_male);
        mImgLipFemale = findViewById(R.id.img_lip_female);

        // A touch anywhere on the popup image closes the lip layout. Returning true consumes the
        // touch.
        mImgRootLip.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLayoutRootLip.getVisibility() == View.VISIBLE)
                    mLayoutRootLip.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Resets the options through setUILayoutLip first, then sets the button icon and hides the
     * option matching the current state. State 1 and unknown states both map to "open".
     */
    private void setIconButtonLip(int state) {
        setUILayoutLip(mCountTrack);
        switch (state) {
            case 3:
                mBtnLip.setBackgroundResource(R.drawable.ic_female);
                mImgLipFemale.setVisibility(View.GONE);
                break;
            case 4:
                mBtnLip.setBackgroundResource(R.drawable.ic_male);
                mImgLipMale.setVisibility(View.GONE);
                break;
            case 2:
                mBtnLip.setBackgroundResource(R.drawable.ic_lip_close);
                mImgLipClose.setVisibility(View.GONE);
                break;
            case 1:
                mBtnLip.setBackgroundResource(R.drawable.ic_lip_open);
                mImgLipOpen.setVisibility(View.GONE);
                break;
            default:
                mBtnLip.setBackgroundResource(R.drawable.ic_lip_open);
                mImgLipOpen.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Open and close are always shown. A track count of 4 adds female only, 5 adds both, and any
     * other count adds neither.
     */
    private void setUILayoutLip(int countTrack) {
        mImgLipOpen.setVisibility(View.VISIBLE);
        mImgLipClose.setVisibility(View.VISIBLE);
        switch (countTrack) {
            case 4:
                mImgLipFemale.setVisibility(View.VISIBLE);
                mImgLipMale.setVisibility(View.GONE);
                break;
            case 5:
                mImgLipMale.setVisibility(View.VISIBLE);
                mImgLipFemale.setVisibility(View.VISIBLE);
                break;
            default:
                mImgLipMale.setVisibility(View.GONE);
                mImgLipFemale.setVisibility(View.GONE);
                break;
        }

    }

    // ======================> ads ktv <================
    private void showAdsKTV(String urlls) {
        // The view is shown even for an empty URL, in which case it keeps whatever it showed
        // before.
        mImgAdsKTV.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmptyString(urlls)) {
            Glide.with(MainActivity.this)
                    .load(urlls)
                    .placeholder(null)
                    .into(mImgAdsKTV);
        }
    }

    private void hideAdsKTV() {
        mImgAdsKTV.setVisibility(View.GONE);
    }

    private void showAdsKTVTimer() {
    }

    /**
     * An empty id clears the stored id and returns false.
     */
    private boolean updateKtvId(Context mContext, String ktvId) {
        if (!TextUtils.isEmpty(ktvId)) {
            SettingManager.setKtvId(mContext, ktvId);
            return true;
        }
        SettingManager.setKtvId(mContext, "");
        return false;
    }

    private void updateSoundCloudStatus(SyncDataObject mValue) {
    }

    private String downloadlinkStream(String streamUrl) {
        return "";
    }

    /**
     * State is reset and search hidden before the assistant replaces the main container.
     */
    public void gotoFragmentAssistantAI() {
        resetState(true);
        showSearch(false, "");
        Bundle bundle = new Bundle();
        goToFragment("TAG_FRAGMENT_ASSISTANT", R.id.layout_container, FragmentAssitantAI.class.getName(), R.id.fragment_main_home, bundle);
    }
    //======================================================================//
}
