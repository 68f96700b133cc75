package com.syvitro.beatx.remote;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.SyrevioFileManager;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.download.DBDownloadListener;
import com.syvitro.beatx.remote.download.DBDownloadTask;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppButton;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Main remote screen. It turns messages from the box into list, setting and seek-bar updates, and
 * starts the NAS JSON downloads. Message handlers below parse pipe-separated payloads and catch
 * every exception, so bad input is logged and dropped.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG;
    public ClientConnectManager mConnectMng;
    /**
     * Only the seek ticker posts to this handler, so removeCallbacksAndMessages(null) on it stops
     * ticking without cancelling work posted to mHandler.
     */
    private final Handler handler = new Handler();

    /**
     * Reads the fields, not captured values, so each tick continues from the position stored by
     * the previous tick.
     */
    private final Runnable r = new Runnable() {

        public void run() {
            updateSeekProgress(duration,position);
        }
    };
    private Keyboard keyboardQwerty;
    private Handler mHandler = new Handler();
    private DBTask mDbLoadDataUsb;
    private FragmentMainHome mFragmentMainHome;
    private AppButton mBtnVoucher;
    public LinearLayout mPitchLayout;
    private KeyboardView keyboardView;

    long position;
    long duration;

    DBDownloadTask mDbDownloadTaskScNas, mDbDownloadTaskYtNas;
    String pathFileUpdated;
    String linkDownload;

    private AppCompatSeekBar seekBar;
    private View viewLineBottom;


    private void downloadSCNas(String ip) {
        String path = mTotalDataMng.getDownloadUpdatePath(this);
        this.linkDownload = String.format("http://%1$s:%2$s", new Object[]{ip, "8888"}) + "/data_nas/tabsc.json";
        DBLog.e(TAG, "downloadSCNAS link: " + this.linkDownload);
        try {
            mDbDownloadTaskScNas = new DBDownloadTask(this, this.linkDownload, path, new DBDownloadListener() {
                public void preDownload(DBDownloadTask task) {
                }

                public void updateProcess(DBDownloadTask task) {
                    DBLog.e("downloadSCNAS", "processDownload: YtNas " + mDbDownloadTaskScNas.getDownloadPercent());
                }

                public void errorDownload(DBDownloadTask task, Throwable error) {
                    DBLog.e("downloadAPK", "errorDownload path : YtNas" + error.getMessage());
                }

                @Override
                public void preFinishDownload(DBDownloadTask task) {

                }

                public void finishDownload(DBDownloadTask task) {
                    pathFileUpdated = task.getDownloadFile().getAbsolutePath();
                    DBLog.e("downloadSCNAS", "finishDownload path : ScNas" + pathFileUpdated);
                    // The download is renamed to a fixed name in the download folder, so the
                    // reader always opens the same file. pathFileUpdated points to that name
                    // afterwards.
                    File file = new File(path);
                    if (file.exists()) {
                        String json = "SCJson.json";
                        File oldFile = new File(pathFileUpdated);
                        File newPath = new File(path, json);
                        if (oldFile.exists()) {
                            oldFile.renameTo(newPath);
                        }
                        pathFileUpdated = newPath.getAbsolutePath();
                        if (!StringUtils.isEmptyString(pathFileUpdated)) {
                            // Reading the JSON runs on a background executor rather than in the
                            // download callback.
                            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                                public void run() {
                                    readJsonSoundcloudData(pathFileUpdated);
                                }
                            });
                        }
                    }
                }
            });
            mDbDownloadTaskScNas.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private String getTabInfo() {
        String version = String.format(this.getString(R.string.format_version), new Object[]{ApplicationUtils.getVersionName(this)});
        String date = String.format(this.getString(R.string.format_date_publish), new Object[]{"09/03/2023"});
        return getString(R.string.app_name) + "\n" + version + "\n" + date + "\n" + getString(R.string.info_support) + "\n" + getString(R.string.title_hotline) + " " + getString(R.string.hotlile_1900) + "- (+84)555 010 100" + "\n" + getString(R.string.title_website) + " http://support.example/";
    }

    /**
     * When there is no live connection the command is dropped without notice. The value is sent as
     * a decimal string.
     */
    public void sendCommandBox(int commandId, int value) {
        if (this.mConnectMng != null && this.mConnectMng.isConnect()) {
            this.mConnectMng.sendCommand(commandId, String.valueOf(value));
        }
    }

    private void processLoadDataUsb(final String data) {
        try {
            // Cancelling the previous load means only the latest USB payload is applied.
            if (mDbLoadDataUsb != null) {
                mDbLoadDataUsb.cancel(true);
                mDbLoadDataUsb = null;
            }
            mDbLoadDataUsb = new DBTask(new IDBTaskListener() {
                public void onPreExcute() {
                }

                public void onDoInBackground() {
                    // Empty data leaves the stored file object unchanged. The post step still
                    // refreshes USB state from whatever is stored.
                    if (!StringUtils.isEmptyString(data)) {
                        mTotalDataMng.setDataReceiveFileObject(SyrevioFileManager.parsingListFileObject(data));
                    }
                }

                public void onPostExcute() {
                    if (!StringUtils.isEmptyString(data) && getFragmentFile() != null) {
                        getFragmentFile().showFolder();
                    }
                    boolean isCheckConnectUsb = false;
                    if (mTotalDataMng.getDataReceiveFileObject() != null) {
                        isCheckConnectUsb = mTotalDataMng.getDataReceiveFileObject().isCheckConnectUsb();
                    }
                    // The state is 1 when the stored object reports a USB connection, otherwise
                    // -1, including when nothing is stored.
                    updateStateUsb(isCheckConnectUsb ? 1 : -1);
                    // When USB is not connected, the stored file list is emptied so old entries
                    // are not shown.
                    if (!isCheckConnectUsb && mTotalDataMng.getDataReceiveFileObject() != null) {
                        ArrayList<FileObject> fileObjects = mTotalDataMng.getDataReceiveFileObject().getListFileObjects();
                        if (fileObjects != null && fileObjects.size() > 0) {
                            fileObjects.clear();
                        }
                    }
                }
            });
            mDbLoadDataUsb.execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void processSelectStateFromServer(final String data) {
        try {
            if (!StringUtils.isEmptyString(data)) {
                // One or more pipes count as a single separator, so "3||data" gives ["3", "data"].
                // Fields after the second are ignored. A non-numeric first field throws and the
                // message is dropped.
                String[] value = data.split("\\|+");
                if (value != null && value.length >= 2) {
                    int action = Integer.parseInt(value[0]);
                    String decryptData = StringUtils.decompress(value[1]);
                    if (!StringUtils.isEmptyString(decryptData)) {
                        addSongToList(action, decryptData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void processDurationMedia(final String data) {
        try {
            if (!StringUtils.isEmptyString(data)) {
                // Same format as the selection message: total duration, then current position,
                // both parsed as long.
                String[] value = data.split("\\|+");
                if (value != null && value.length >= 2) {
                    long totalDuration = Long.parseLong(value[0]);
                    long currentPosition = Long.parseLong(value[1]);
                    setSeekBar(totalDuration, currentPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void addSongToList(final int action, final String decryptData) {
        try {
            if (!StringUtils.isEmptyString(decryptData)) {
                // Views are refreshed before parsing, so they update even when the song is skipped
                // or the JSON fails to parse. They refresh again only when addSong reports a
                // change.
                notifyDataAll();
                Gson gson = new GsonBuilder().create();
                Log.e("addSongToList", "decryptData: " + decryptData);
                SongObject mSongObject = gson.fromJson(decryptData, SongObject.class);
                if (mSongObject != null) {
                    // An empty description is replaced with the localized "unknown" text before
                    // the song is stored.
                    if (TextUtils.isEmpty(mSongObject.getDescription())) {
                        mSongObject.setDescription(getString(R.string.title_unknown));
                    }
                    if (mSongObject.isOnline()) {
                        mTotalDataMng.getLinkImgOfSongs(mSongObject, mSongObject.isActive());
                    }
                    int type = mTotalDataMng.getTypeSelected(mSongObject.getId());
                    // skip a song that is already selected with the same kind of action
                    if (action == 55 && type == 55) {
                        return;
                    }
                    if ((action == 54 || action == 56) && (type == 54 || type == 56)) {
                        return;
                    }
                    // The current type is passed in so addSong can decide how the new action
                    // relates to the existing one.
                    if (mTotalDataMng.addSong(mSongObject, action, type)) {
                        notifyDataAll();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fragments that currently exist are told. Callers pass null after the selected list
     * changes.
     */
    public void notifyDataWhenSelectTrack(String id) {
        if (mFragmentMainHome != null) {
            mFragmentMainHome.selectTrack(id);
        }
        if (getFragmentMainSearch() != null) {
            getFragmentMainSearch().selectTrack(id);
        }
        if (getFragmentSongOfSinger() != null) {
            getFragmentSongOfSinger().selectTrack(id);
        }
        if (getFragmentFile() != null) {
            getFragmentFile().selectTrack(id);
        }
    }

    private void showError(int error) {
        switch (error) {
            case -1:
                showToast((int) R.string.info_device_loading);
                break;
            case -2:
                showToast((int) R.string.info_no_data_on_device);
                break;
            case -3:
                notifyDataWhenSelectTrack(null);
                break;
            // Clears track selection and shows the limit message filled with 100.
            case -4:
                notifyDataWhenSelectTrack(null);
                showToast(String.format(getString(R.string.format_selected_limit), new Object[]{String.valueOf(100)}));
                break;
            default:
        }
    }

    private void processInitDataWhenConnected(String data) {
        try {
            final String dataDecrypt = data;
            // Parsing runs off the main thread. The result is posted back through mHandler, and a
            // null parse result applies nothing.
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                public void run() {
                    final SyncDataObject mSyncDataObject = JsonParsingUtils.parsingSyncDataObject(dataDecrypt);
                    if (mSyncDataObject != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                DBLog.e(TAG, "processInitDataWhenConnected " + String.valueOf(mSyncDataObject));
                                postExecuteProcessInitData(mSyncDataObject);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postExecuteProcessInitData(final SyncDataObject syncDataObject) {
        if (syncDataObject != null) {
            try {
                updateKtvId(getApplicationContext(), syncDataObject.getKtvId());
                updateStatusHiddenSong(syncDataObject.getHidden());
                updateNas(syncDataObject.getNas());
                Log.e("syncData", "syncDataObject.getNasYoutubeIp()" + syncDataObject.getNasYoutubeIp());
                // Empty values are skipped so the previously saved IP or version is kept. The
                // settings after this block are always overwritten.
                if (!StringUtils.isEmptyString(syncDataObject.getNasYoutubeIp())) {
                    SettingManager.setNasYoutubeIP(getApplicationContext(), syncDataObject.getNasYoutubeIp());
                }
                if (!StringUtils.isEmptyString(syncDataObject.getNasSoundcloudIp())) {
                    SettingManager.setNasSoundCloudIP(getApplicationContext(), syncDataObject.getNasSoundcloudIp());
                }
                if (!StringUtils.isEmptyString(syncDataObject.getVersionYoutubeApp())) {
                    SettingManager.setVersionAppYoutube(getApplicationContext(), syncDataObject.getVersionYoutubeApp());
                }
                SettingManager.setScoreModeYT(syncDataObject.isScoreModeYt());
                SettingManager.setServerYoutubePlayer(this, syncDataObject.getServer_youtube());
                if (!StringUtils.isEmptyString(syncDataObject.getIpV4())) {
                    SettingManager.setIpV4(getApplicationContext(), syncDataObject.getIpV4());
                }

                // This method is reached through the mHandler post above, so this runs on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnVoucher.setVisibility(syncDataObject.isMallMode() ? View.VISIBLE : View.GONE);
                    }
                });
                SettingManager.setEnableMallMode(syncDataObject.isMallMode());
                updateListSelectedSong(syncDataObject);
                updateStateOfRemoteButton(syncDataObject);
                checkSerialBox(syncDataObject);
                SettingManager.setShowYoutubePlayer(getApplicationContext(), syncDataObject.isYoutubePlayer());
                SettingManager.setEnableL4(getApplicationContext(), syncDataObject.isEnableL4());
                SettingManager.setYoutubeSafeSearch(getApplicationContext(), syncDataObject.getSafe_search());
                SettingManager.setEnableYoutubeNas(getApplicationContext(), syncDataObject.isEnableYtNas());
                SettingManager.setEnableSoundCloudNas(getApplicationContext(), syncDataObject.isNasSoundCloudOff());
                setOptionYoutube(syncDataObject.getOptionYoutube());

                // Runs last, after every setting from this sync has been stored.
                updateSoundCloudStatus(syncDataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setOptionYoutube(String optionYoutube) {
        // Null leaves both settings unchanged. Otherwise the cached option is cleared before the
        // new option is stored.
        if (optionYoutube != null) {
            SettingManager.setOptionYoutubeCached(getApplicationContext(), "");
            SettingManager.setOptionYoutube(getApplicationContext(), optionYoutube);
        }
    }

    private void downloadYtNas(String ip) {
        String path = mTotalDataMng.getDownloadUpdatePath(this);
        // Same flow as downloadSCNas, for tabyt.json, saved as ytJson.json and read with
        // readJsonData.
        this.linkDownload = String.format("http://%1$s:%2$s", new Object[]{ip, "8888"}) + "/data_nas/tabyt.json";
        DBLog.e(TAG, "downloadYtNAS link: " + this.linkDownload);
        try {
            mDbDownloadTaskYtNas = new DBDownloadTask(this, this.linkDownload, path, new DBDownloadListener() {
                public void preDownload(DBDownloadTask task) {
                }

                public void updateProcess(DBDownloadTask task) {
                    DBLog.e("downloadAPK", "processDownload: YtNas " + mDbDownloadTaskYtNas.getDownloadPercent());
                }

                public void errorDownload(DBDownloadTask task, Throwable error) {
                    DBLog.e("downloadAPK", "errorDownload path : YtNas" + error.getMessage());
                }

                @Override
                public void preFinishDownload(DBDownloadTask task) {

                }

                public void finishDownload(DBDownloadTask task) {
                    pathFileUpdated = task.getDownloadFile().getAbsolutePath();
                    DBLog.e("downloadAPK", "finishDownload path : YtNas" + pathFileUpdated);
                    File file = new File(path);
                    if (file.exists()) {
                        String json = "ytJson.json";
                        File oldFile = new File(pathFileUpdated);
                        File newPath = new File(path, json);
                        if (oldFile.exists()) {
                            oldFile.renameTo(newPath);
                        }
                        pathFileUpdated = newPath.getAbsolutePath();
                        if (!StringUtils.isEmptyString(pathFileUpdated)) {
                            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                                public void run() {
                                    readJsonData(pathFileUpdated);
                                }
                            });
                        }
                    }
                }
            });
            mDbDownloadTaskYtNas.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void setSeekBar(long totalDuration, long currentPosition) {
        // A duration of 0 or less never starts ticking, so updateSeekProgress always sees a
        // positive duration from here.
        if (totalDuration > 0) {
            if (mTotalDataMng != null) {
                SongObject playingSong = mTotalDataMng.getPlaySong();
                // With no playing song, or one without an id, the progress bar is replaced by the
                // plain bottom line.
                if (playingSong == null || playingSong.getId() == null){
                    viewLineBottom.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    return;
                }
                // Only ids starting with "Y" or "S" get a live seek bar on this path. Other ids
                // keep it hidden.
                boolean isYoutube = playingSong.getId().startsWith("Y");
                boolean isSoundCloud = playingSong.getId().startsWith("S");
                if (!(isSoundCloud || isYoutube)) {
                    viewLineBottom.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    return;
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    viewLineBottom.setVisibility(View.GONE);
                    // Clearing the handler first leaves one tick chain running. Two chains would
                    // each add 1000 ms per second.
                    duration = 0;
                    position = 0;
                    handler.removeCallbacksAndMessages(null);
                    updateSeekProgress(totalDuration,currentPosition);
                    return;
                }
            }
            boolean isSoundCloud = mTotalDataMng.getPlaySong().getId().startsWith("S");
            boolean isYoutube = mTotalDataMng.getPlaySong().getId().startsWith("Y");
            boolean isTypeM = mTotalDataMng.getPlaySong().getId().startsWith("M");
            if (!(isSoundCloud || isYoutube || isTypeM)) {
                viewLineBottom.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
                return;
            } else {
                seekBar.setVisibility(View.VISIBLE);
                viewLineBottom.setVisibility(View.GONE);
                duration = 0;
                position = 0;
                handler.removeCallbacksAndMessages(null);
                updateSeekProgress(totalDuration,currentPosition);
            }
        } else {
            viewLineBottom.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            return;
        }
    }
    // advances the shown position by one second and schedules the next tick
    private void updateSeekProgress(long totalDuration, long currentPosition) {
        position = currentPosition + 1000;
        duration = totalDuration;
        seekBar.setProgress((int) ((float) position / duration * 100));
        handler.postDelayed(r, 1000);
    }
    private void updateListSelectedSong(final SyncDataObject syncDataObject) {
        try {
            // The list is stored off the main thread. The UI refresh and seek update are posted
            // back, and are skipped when the list is null.
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                public void run() {
                    ArrayList<SongObject> mListSong = syncDataObject.getListSongObjects();
                    if (mListSong != null) {
                        mTotalDataMng.setListSelectedSongs(mListSong);
                        mHandler.post(new Runnable() {
                            public void run() {
                                notifyDataWhenSelectTrack(null);
                                setUpInfoPlaylist();
                                notifyDataAll();
                               updateSeek(syncDataObject);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSeek(SyncDataObject syncDataObject) {
        // For state -1 the seek bar needs a playing song with a "Y" or "S" id and a positive
        // duration. Otherwise it is hidden.
        if (syncDataObject.getStatePlay() == -1) {
            if (mTotalDataMng.getPlaySong() != null) {
                boolean isYoutube = mTotalDataMng.getPlaySong().getId().startsWith("Y");
                boolean isSoundCloud = mTotalDataMng.getPlaySong().getId().startsWith("S");
                if (isYoutube || isSoundCloud) {
                    if (syncDataObject.getDuration() > 0) {
                        setSeekBar(syncDataObject.getDuration(), syncDataObject.getPosition());
                    } else {
                        seekBar.setVisibility(View.GONE);
                        viewLineBottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    seekBar.setVisibility(View.GONE);
                    viewLineBottom.setVisibility(View.VISIBLE);
                }
            } else if (mTotalDataMng.getNextSong() != null) {
                handler.removeCallbacksAndMessages(null);
                seekBar.setProgress((int) ((float) position / duration * 100));
            } else {
                seekBar.setVisibility(View.GONE);
                viewLineBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (syncDataObject.getDuration() > 0) {
                setSeekBar(syncDataObject.getDuration(), syncDataObject.getPosition());
            } else {
                seekBar.setVisibility(View.GONE);
                viewLineBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always hides the pitch panel and restores the QWERTY keyboard. The USB icon is cleared only
     * when isRemove is set and backStack returns true.
     */
    public void resetState(boolean isRemove) {
        mPitchLayout.setVisibility(View.GONE);
        if (isRemove) {
            if (backStack(null)) {
                setIconUsb(false);
            }
        }

        if (keyboardView != null && keyboardQwerty != null) {
            keyboardView.setKeyboard(keyboardQwerty);
        }
    }
}
