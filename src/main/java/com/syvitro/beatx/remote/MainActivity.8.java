package com.syvitro.beatx.remote;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.KeyboardListener;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.utils.newpipe.ExtractorHelper;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.Base64Utils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.IOUtils;
import com.syvitro.theme.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.utils.Utils;

public class MainActivity extends DBFragmentActivity implements View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants,
        GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG;

    private Handler mHandler = new Handler();
    public ClientConnectManager mConnectMng;
    public CouchBaseManager mCouchBaseMng;
    private Button mBtnPlay;
    private boolean isDownloadingDB;
    private int mCountTrack;

    private Button btnUsb;

    private LinearLayout llSortYoutube;
    private Handler mResetHandler = new Handler();
    private EditText mEditSearch;
    private KeyboardListener mKeyboardListener;
    JsonObject track;


    public void startUpdateDatabase(final boolean updateKaraoke, final boolean updateKaraokeDownload) {
        if (isDownloadingDB) {
            dismissProgressDialog();
            return;
        }
        final String ipGateway = ApplicationUtils.getIpGateway(MainActivity.this);
        if (!StringUtils.isEmptyString(ipGateway)) {
            isDownloadingDB = true;
            final File mFolder = new File(Environment.getExternalStorageDirectory(), "PlayXOne");
            if (!mFolder.exists()) {
                mFolder.mkdir();
            }
            final File mFolderData = new File(mFolder, "datas");
            if (!mFolderData.exists()) {
                mFolderData.mkdirs();
            }
            if (null != mCouchBaseMng) {
                mCouchBaseMng.setInitDone(false);
            }

            if (updateKaraoke) {
                final String urlKaraoke = String.format("http://%1$s:8787/", ipGateway) + "datas/karaoke.cblite";
                if (updateKaraokeDownload) {
                    DBLog.e(TAG,"Download FILE_KARAOKE_DATABASE & FILE_KARAOKE_DOWNLOAD_DATABASE");
                    downloadDatabase(urlKaraoke, mFolderData, "karaoke.cblite", new IDBCallback() {
                        @Override
                        public void onAction() {
                            String urlDownload = String.format("http://%1$s:8787/", ipGateway) + "datas/karaoke_download.cblite";
                            downloadDatabase(urlDownload, mFolderData, "karaoke_download.cblite", null, updateKaraoke, updateKaraokeDownload);
                        }
                    }, updateKaraoke, updateKaraokeDownload);
                } else {
                    DBLog.e(TAG,"Download FILE_KARAOKE_DATABASE");
                    downloadDatabase(urlKaraoke, mFolderData, "karaoke.cblite", null, updateKaraoke, updateKaraokeDownload);
                }
            } else if (updateKaraokeDownload) {
                DBLog.e(TAG,"Download FILE_KARAOKE_DOWNLOAD_DATABASE");
                String urlDownload = String.format("http://%1$s:8787/", ipGateway) + "datas/karaoke_download.cblite";
                downloadDatabase(urlDownload, mFolderData, "karaoke_download.cblite", null, updateKaraoke, updateKaraokeDownload);
            }
        } else {
            dismissProgressDialog();
        }
    }

    private void startCheckDatabase(final File mFolderData, final boolean updateKaraoke, final boolean updateKaraokeDownload) {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                boolean hasAction = false;

                try {
                    final File fKaraoke = new File(mFolderData, "karaoke.cblite");
                    final File fKaraokeDownload = new File(mFolderData, "karaoke_download.cblite");

                    final boolean isKaraokeFile = fKaraoke.exists() && fKaraoke.isFile();
                    final boolean isKaraokeFileDownload = fKaraokeDownload.exists() && fKaraokeDownload.isFile();

                    if (!isKaraokeFile && !isKaraokeFileDownload) {
                        hasAction = mTotalDataMng.checkDatabase();
                    } else {
                        if (isKaraokeFile && updateKaraoke) {
                            final File fCheckFileSystem = new File(mFolderData, "checks.dat");
                            DBLog.e(TAG, "==========> StartCopyFile DB Basic = " + fKaraoke.getAbsolutePath() + " ==> to" + fCheckFileSystem.getAbsolutePath());
                            IOUtils.copyFile(fKaraoke, fCheckFileSystem);
                        }
                        if (isKaraokeFileDownload && updateKaraokeDownload) {
                            final File fCheckFileSystem = new File(mFolderData, "checks_download.dat");
                            DBLog.e(TAG, "==========> StartCopyFile DB Download = " + fKaraokeDownload.getAbsolutePath() + " ==> to" + fCheckFileSystem.getAbsolutePath());
                            IOUtils.copyFile(fKaraokeDownload, fCheckFileSystem);
                        }
                        hasAction = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalHasAction = hasAction;
                if (finalHasAction) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            startInitData(null, false);
                            isDownloadingDB = false;
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showToast(R.string.info_synchonize_error);
                            isDownloadingDB = false;
                        }
                    });
                }
            }
        });
    }

    public void startUpdateDatabase(int actionType) {
        if (isDownloadingDB) {
            return;
        }
        final String ipGateway = ApplicationUtils.getIpGateway(MainActivity.this);
        if (!StringUtils.isEmptyString(ipGateway)) {
            isDownloadingDB = true;
            final File mFolder = new File(Environment.getExternalStorageDirectory(), "PlayXOne");
            if (!mFolder.exists()) {
                mFolder.mkdir();
            }
            final File mFolderData = new File(mFolder, "datas");
            if (!mFolderData.exists()) {
                mFolderData.mkdirs();
            }
            if (null != mCouchBaseMng) {
                mCouchBaseMng.setInitDone(false);
            }
            final String urlKaraoke = String.format("http://%1$s:8787/", ipGateway) + "datas/datas.zip";
            final String urlDownload = String.format("http://%1$s:8787/", ipGateway) + "datas/datas_download.zip";
            switch (actionType) {
                case 3:
                    downloadDatabaseZip(urlKaraoke, mFolderData, "datas.zip", new IDBCallback() {
                        @Override
                        public void onAction() {
                            downloadDatabaseZip(urlDownload, mFolderData, "datas_download.zip", null, true, true);
                        }
                    }, true, true);
                    break;
                case 2:
                    downloadDatabaseZip(urlDownload, mFolderData, "datas_download.zip", null, false, true);
                    break;
                case 1:
                    downloadDatabaseZip(urlKaraoke, mFolderData, "datas.zip", null, true, false);
                    break;
                case -2:
                    showToast(R.string.info_no_data_on_device);
                    break;
            }
        }
    }

    private void updateStateOfRemoteButton(final SyncDataObject syncDataObject) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mCountTrack = syncDataObject.getTrack();
                    mBtnPlay.setBackgroundResource(syncDataObject.getStatePlay() == -1 ? R.drawable.ic_play : R.drawable.ic_pause);
                    final int stateLip = syncDataObject.getStateLip();
                    setIconButtonLip(stateLip);
                    setUpInfoForPitch(syncDataObject.getTone());
                    updateNumberSelected(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void updateStatusHiddenSong(int value) {
        if (value != 0) {
            try {
                boolean isHidden = mTotalDataMng.isHiddenSong();
                mTotalDataMng.setHiddenSong(value != -1);
                if (isHidden != mTotalDataMng.isHiddenSong()) {
                    goToFragmentHome();
                    setUpInfoPlaylist();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateStateUsb(int value) {
        try {
            boolean stateUsb = mTotalDataMng.isStateUsb();
            mTotalDataMng.setStateUsb(value != -1);
            btnUsb.setVisibility(value == -1 ? View.GONE : View.VISIBLE);
            llSortYoutube.setVisibility(View.GONE);
            if (stateUsb != mTotalDataMng.isStateUsb()) {
                goToFragmentHome();
                setUpInfoPlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNas(String value) {
        if (!TextUtils.isEmpty(value)) {
            SettingManager.setEnableNas(MainActivity.this, true);
            SettingManager.setNasIp(MainActivity.this, value);
        } else {
            SettingManager.setEnableNas(MainActivity.this, false);
            SettingManager.setNasIp(MainActivity.this, "");
        }
    }


    private void goToFragmentHome() {
        if (getFragmentSongOfSinger() != null) {
            resetState(true);
        }
        resetState(true);
        showSearch(false, "");
    }


    public synchronized boolean onActionForSong(SongObject song, int actionType) {
        try {
            if (mConnectMng.isConnect()) {
                if (song != null) {
                    if (actionType == 3 || actionType == 4) {
                        if (song.getId().startsWith("Y")) {
                            if (mTotalDataMng != null) {
                                song.setIsOnline(true);
                                if (song.getVideoPath().startsWith("https://www.youtube.com/watch?v=")) {
                                    senDataFromTabToBox(song, actionType);
                                    Log.e(TAG, "not get link stream youtube: " + song.getVideoPath());
                                }
                            }
                        } else if (song.getId().startsWith("S")) {
                            senDataFromTabToBox(song, actionType);
                        } else if (song.getVideoPath().startsWith("https://www.mixcloud.com/")) {
                            if (mTotalDataMng != null) {
                                song.setIsOnline(true);
                                senDataFromTabToBox(song, actionType);
                            }
                        } else {
                            senDataFromTabToBox(song, actionType);
                        }
                    } else {
                        if (actionType == 7 || actionType == 5) {
                            mConnectMng.sendCommand(actionType, song.getId());
                        }
                    }
                    return true;
                }
            } else {
                showToast(R.string.info_request_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public List<AudioStream> getAudioStreamsSoundCloud(String webUrl) {

        final List<AudioStream> audioStreams = new ArrayList<>();
        try {
            track = ExtractorHelper.resolveFor(SyrevioApplication.getDownloader(), webUrl);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ExtractionException e) {
            e.printStackTrace();

        }
        if (track.getBoolean("streamable")) {
            try {
                final JsonArray transcodings = track.getObject("media").getArray("transcodings");
                if (transcodings != null) {
                    extractAudioStreams(transcodings, checkMp3ProgressivePresence(transcodings), audioStreams);

                }
            } catch (NullPointerException e) {
                try {
                    throw new ExtractionException("Could not get SoundCloud's tracks audio URL", e);
                } catch (ExtractionException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return audioStreams;
    }

    private static boolean checkMp3ProgressivePresence(final JsonArray transcodings) {
        boolean exists = false;
        for (final JsonObject transcoding : (Iterable<JsonObject>) (Iterable) transcodings) {
            if (transcoding.getString("preset").contains("mp3")) {
                if (transcoding.getObject("format").getString("protocol").equals("progressive")) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    private void extractAudioStreams(final JsonArray transcodings,
                                     final boolean checkMp3ProgressiveExistence,
                                     final List<AudioStream> audioStreams) {
        for (final JsonObject transcoding : (Iterable<JsonObject>) (Iterable) transcodings) {
            final String url = transcoding.getString("url");
            if (Utils.isNullOrEmpty(url)) {
                continue;
            }

            MediaFormat mediaFormat = null;
            final String preset = transcoding.getString("preset");
            final String protocol = transcoding.getObject("format").getString("protocol");

            if (preset.contains("mp3")) {
                if (checkMp3ProgressiveExistence && protocol.equals("hls")) {
                    continue;
                }
                mediaFormat = MediaFormat.MP3;
            } else if (preset.contains("opus")) {
                mediaFormat = MediaFormat.OPUS;
            }

            if (mediaFormat != null) {
                try {
                    getTranscodingUrl(url, protocol).isEmpty();

                } catch (Exception ex) {
                }

            }

        }

    }

    @Nonnull
    private String getTranscodingUrl(final String contentUrl, final String format)
            throws IOException, ExtractionException {
        final String apiUrl = contentUrl + "?client_id=" + ExtractorHelper.clientId();
        final String response = SyrevioApplication.getDownloader().get(apiUrl).responseBody();

        final JsonObject urlObject;
        try {
            urlObject = JsonParser.object().from(response);
        } catch (JsonParserException e) {
            throw new ParsingException("Could not parse streamable url", e);
        }
        String mp3UrlString = urlObject.getString("url");
        if (format.equals("progressive")) {
            return mp3UrlString;
        } else if (format.equals("hls")) {
            try {
                mp3UrlString = getSingleUrlFromHlsManifest(mp3UrlString);
            } catch (ParsingException ignored) {
                mp3UrlString = "";
            }
            return mp3UrlString;
        }
        return "";
    }

    private String getSingleUrlFromHlsManifest(final String manifestUrl)
            throws ParsingException {
        final Downloader downloader = SyrevioApplication.getDownloader();

        final String hlsManifest;
        try {
            hlsManifest = downloader.get(manifestUrl).responseBody();
        } catch (IOException | ReCaptchaException e) {
            throw new ParsingException("Could not get SoundCloud HLS manifest");
        }

        String[] lines = hlsManifest.split("\\r?\\n");

        // The last non-comment manifest line starting with https is used
        for (int i = lines.length - 1; i >= 0; i--) {
            final String line = lines[i];
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }

            if (line.startsWith("https")) {
                String[] splitLine = line.split("/");
                return "https://" + splitLine[2] + "/media/0/" + splitLine[5] + "/" + splitLine[6];
            }
        }

        throw new ParsingException("Could not get any URL from HLS manifest");
    }

    private void senDataFromTabToBox(SongObject ownObject, int actionType) {
        final String jsonSong = ownObject.toString();
        if (!TextUtils.isEmpty(jsonSong)) {
            DBLog.e(TAG, "===> senDataFromTabToBox = " + jsonSong);
            final String base64Song = Base64Utils.encode(jsonSong);

            mConnectMng.sendCommand(actionType, base64Song);
        }
    }


    public void startCheckReset(boolean isStart) {
        try {
            if (mResetHandler != null) {
                mResetHandler.removeCallbacksAndMessages(null);
            }

            if (isStart) {
                mResetHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataWhenSelectTrack(null);
                    }
                }, 30000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEditTextOnKeyboard(EditText mEditText, boolean isSearch) {
        if (mKeyboardListener != null) {
            mKeyboardListener.setmEditText(mEditText);
        }
    }

    private synchronized void showSearch(boolean isShown, String text) {
        if (isShown) {
            mEditSearch.setHint("");
        } else {
            mEditSearch.setText(text);
            mEditSearch.setHint(R.string.info_hint_search);
        }
        showKeyBoard(isShown, mEditSearch, false, true);
    }

    public synchronized void showKeyBoard(boolean isShown, EditText mEditSearch, boolean isViewUpDegree, boolean isSearch) {
        if (!isShown) {
            if (SettingManager.hasCustomKeyboard(this)) {
                hideKeyboardLayout();
            } else {
                ApplicationUtils.hiddenVirtualKeyboard(this, mEditSearch);
            }
            mEditSearch.setFocusable(false);
            mEditSearch.setFocusableInTouchMode(false);
        } else {
            if (SettingManager.hasCustomKeyboard(this)) {
                setEditTextOnKeyboard(mEditSearch, isSearch);
                showKeyboardLayout(isViewUpDegree);
            }
            mEditSearch.setFocusable(true);
            mEditSearch.setFocusableInTouchMode(true);
        }
    }


}
