package com.syvitro.beatx.remote;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.fragment.FragmentMainFile;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.fragment.FragmentMainSearch;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.IObjectResultListenr;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.Base64DecoderException;
import com.syvitro.theme.utils.Base64Utils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import java.io.IOException;

public class MainActivity extends DBFragmentActivity implements View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG;
    private Button mBtnPlay;
    private AppCompatSeekBar seekBar;
    private RelativeLayout mLayoutPlayingSongInfo;
    private SyrevioWifiManager mWifiManager;
    public ClientConnectManager mConnectMng;
    private Button mBtnConnect;
    private LinearLayout llSortYoutube;
    private View viewLineBottom;
    private boolean mIsConnect;
    private FragmentMainHome mFragmentMainHome;

    // state of the box update flow
    private int startTime;

    private Handler mSyncHandler = new Handler();

    private int countConnect = 0;
    private final Handler handler = new Handler();
    long duration;
    long position;
    private int mPortSynchonization;


    public void notifyDataAll() {

        // The playlist info is refreshed first. Each screen is then notified only if it currently
        // exists.
        setUpInfoPlaylist();

        if (mFragmentMainHome != null) {
            mFragmentMainHome.notifyData();
        }

        FragmentMainSearch mFragmentMainSearch = getFragmentMainSearch();
        if (mFragmentMainSearch != null) {
            mFragmentMainSearch.notifyData();
        }

        FragmentMainSearch mFragmentMainSearchSong = getFragmentSongOfSinger();
        if (mFragmentMainSearchSong != null) {
            mFragmentMainSearchSong.notifyData();
        }

        FragmentMainFile mFragmentMainFile = getFragmentFile();
        if (mFragmentMainFile != null) {
            mFragmentMainFile.notifyData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so this key never reaches the default handling that would
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The search bar and the sort bar are closed before any back navigation.
            showSearch(false, "");
            llSortYoutube.setVisibility(View.GONE);
            if (isCheckBack()) {

            } else if (isBackFragmentFile()) {

            } else {
                // The KTV and delete screens return to settings instead of popping the back stack.
                if (getFragmentKTV() != null || getFragmentDelete() != null) {
                    goToFragmentSetting();
                } else {
                    boolean isBack = backStack(null);
                    // The USB icon is cleared only when a fragment was actually popped.
                    if (isBack) {
                        setIconUsb(false);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetworkState(boolean isConnected) {
        // The UI is updated first. Listening and the box connection then follow the network state,
        // but only once the wifi manager exists.
        updateStateWifi(isConnected);
        if (mWifiManager != null) {
            if (isConnected) {
                mWifiManager.startListening();
                mConnectMng.startConnect(mMessageListener);
            } else {
                mWifiManager.stopListening();
                mConnectMng.stopRemote();
            }
        }

    }

    private void updateStateWifi(final boolean value) {

        // Only a lost network is handled here. Reconnection is reflected later through
        // updateStateConnect.
        if (!value) {
            countConnect = 0;

            // Views must be changed on the UI thread. runOnUiThread runs the task at once when
            // already there and posts it otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SettingManager.setInitData(getApplicationContext(), true);
                    mBtnConnect.setBackgroundResource(com.syvitro.beatx.remote.R.drawable.ic_disconnect);
                    seekBar.setVisibility(View.GONE);
                    viewLineBottom.setVisibility(View.VISIBLE);
                    DBLog.e(TAG, "onConnected: onDisconnect");
                    if (mFragmentMainHome != null) {
                        mFragmentMainHome.updateDataWifiDisconnect();
                    }
                    updateDisconnect();
                }
            });

        }
    }

    private void updateDisconnect() {
        // The selected songs are cleared before notifyDataAll, so every screen redraws with an
        // empty selection.
        mTotalDataMng.setListSelectedSongs(null);
        notifyDataAll();
        mLayoutPlayingSongInfo.setVisibility(View.GONE);
        hideLayoutSelected();
        if (getFragmentSetting() != null) {
            getFragmentSetting().updateUI(false);
        }
    }

    private void updateStateConnect(final boolean value) {
        try {

            // mIsConnect and the views change only inside the main thread task. The catch resets
            // the flag only if scheduling the task throws.
            DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    mIsConnect = value;
                    SettingManager.setIsConectBox(getApplicationContext(), mIsConnect);
                    mBtnConnect.setBackgroundResource(!value ? com.syvitro.beatx.remote.R.drawable.ic_disconnect
                            : com.syvitro.beatx.remote.R.drawable.ic_connect);
                    if (!value) {
                        // On disconnect, hidden-song and USB states fall back to -1 before the
                        // shared disconnect cleanup runs.
                        updateStatusHiddenSong(-1);
                        updateStateUsb(-1);
                        seekBar.setVisibility(View.GONE);
                        viewLineBottom.setVisibility(View.VISIBLE);
                        updateDisconnect();
                    } else {
                        if (getFragmentSetting() != null) {
                            if (mConnectMng != null) {
                                // After a connect, settings are requested from the box only while
                                // the settings screen is open.
                                mConnectMng.sendCommand(99, 1);
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            mIsConnect = false;
            e.printStackTrace();
        }
    }

    /**
     * Runs one box command at a time, since the method is synchronized. Most branches catch their
     * own parse errors and only log them, so a malformed payload leaves the current state as it
     * was.
     */
    private synchronized void processCommand(int command, String data) {

        DBLog.e(TAG, "command: " + command + "\ndata: " + data);
        if (command == 77) {
            // port assigned to this app by the box
            if (!StringUtils.isEmptyString(data)) {
                try {
                    // Commands 30 and 98 compare their port field with this value, so replies
                    // meant for other clients are ignored. Data that is not a number keeps the
                    // previous port.
                    mPortSynchonization = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (command == 97) {
            // progress of the box application update
            int value = Integer.parseInt(data);
            // startTime records which update prompt is already open, so repeated 1 or 3
            // notifications don't stack dialogs. 9 ends a stage, 0 follows the new-apk notice, and
            // -1 follows the end of the download.
            switch (value) {
                case -1:
                    startTime = 9;
                    break;

                case 0:
                    showToast(com.syvitro.beatx.remote.R.string.info_apk_new);
                    startTime = 0;
                    break;

                case 1:
                    if (startTime != 1) {
                        // The box is answered with 2 before the prompt is shown. onAction answers
                        // 0 and onActionDone answers 1. The extra callback only resets the stage,
                        // so the prompt can appear again.
                        sendCommandBox(97, 2);
                        showInputDialog(com.syvitro.beatx.remote.R.string.info_install_update, com.syvitro.beatx.remote.R.string.title_ok, com.syvitro.beatx.remote.R.string.title_cancel, new IObjectResultListenr() {
                            @Override
                            public void onAction() {
                                sendCommandBox(97, 0);
                            }

                            @Override
                            public void onActionDone() {
                                sendCommandBox(97, 1);
                                startTime = 9;
                            }
                        }, new IDBCallback() {
                            @Override
                            public void onAction() {
                                startTime = 9;
                            }
                        });
                        startTime = 1;
                    }
                    break;

                case 9:
                    startTime = 9;
                    break;

                case 5:
                    // This case has no stage guard, so every 5 calls createDialogStatusDownload
                    // again.
                    createDialogStatusDownload(com.syvitro.beatx.remote.R.string.info_box_downloading);
                    break;

                case 3:
                    if (startTime != 3) {
                        // The download status dialog is closed before the install prompt replaces
                        // it.
                        dismissDialogStatusDownload();
                        showInputDialog(com.syvitro.beatx.remote.R.string.info_install_apk, com.syvitro.beatx.remote.R.string.title_ok, com.syvitro.beatx.remote.R.string.title_cancel, new IObjectResultListenr() {
                            @Override
                            public void onAction() {
                                sendCommandBox(97, 0);
                                startTime = 9;
                            }

                            @Override
                            public void onActionDone() {
                                sendCommandBox(97, 1);
                                startTime = 9;
                            }

                        }, new IDBCallback() {
                            @Override
                            public void onAction() {
                                startTime = 9;
                            }
                        });

                        startTime = 3;
                    }
                    break;
                case 6:
                    dismissDialogStatusDownload();
                    startTime = -1;
                    break;

                default:
                    break;
            }

        } else if (command == 1) {

            try {
                String dataDecrypt = StringUtils.decompress(data);
                DBLog.e(TAG, "COMMAND_SYNC_DATA: dataDecrypt = " + dataDecrypt);
                processInitDataWhenConnected(dataDecrypt);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
        } else if (command == 2) {
            if (mSyncHandler != null) {
                // Any task still pending on mSyncHandler is cancelled before the sync data from
                // the box is checked.
                mSyncHandler.removeCallbacksAndMessages(null);
            }
            checkSynchronizeDb(data);
        } else if (command == 60) {
            // error reported by the box: a code or a Base64 message
            try {
                if (!TextUtils.isEmpty(data)) {
                    // A numeric payload is an error code. Any other payload is Base64 text and is
                    // shown only when it decodes to something non-empty.
                    if (StringUtils.isNumber(data)) {
                        int code = Integer.parseInt(data);
                        showError(code);
                    } else {
                        String msg = Base64Utils.decode(data);
                        if (!TextUtils.isEmpty(msg)) {
                            createInfoDialog(com.syvitro.beatx.remote.R.string.message_result_error, com.syvitro.beatx.remote.R.string.title_ok, msg, null).show();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (command == 6) {
            processSelectStateFromServer(data);
        } else if (command == 50) {
            processDurationMedia(data);
        } else if (command == 7) {
            if (!StringUtils.isEmptyString(data)) {
                // Screens are refreshed only when the removal actually changed the selected list.
                if (mTotalDataMng.removeSelectedSong(data)) {
                    notifyDataWhenSelectTrack(data);
                    notifyDataAll();
                }
            }
        } else if (command == 85) {
            // play state; -1 means paused
            try {
                int type = Integer.parseInt(data);
                SettingManager.setState(type);
                mBtnPlay.setBackgroundResource(type == -1 ? com.syvitro.beatx.remote.R.drawable.ic_play
                        : com.syvitro.beatx.remote.R.drawable.ic_pause);
                if (type == -1) {
                    // Pausing drops the pending seek bar updates and freezes progress at position
                    // / duration as a percent. For example, 30000 / 120000 gives 25. With duration
                    // 0, the float division gives NaN (cast to 0) or infinity (cast to
                    // Integer.MAX_VALUE).
                    handler.removeCallbacksAndMessages(null);
                    seekBar.setProgress((int) (((float) position / (float) duration) * 100));
                } else {
                    setSeekBar(duration, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == 89) {
            try {
                updateStatusHiddenSong(Integer.parseInt(data));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (command == 86) {
            try {
                int statusLip = Integer.parseInt(data);
                setIconButtonLip(statusLip);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (command == 215 || command == 214) {
            try {
                int pitch = Integer.parseInt(data);
                setUpInfoForPitch(pitch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == 19) {
            // USB state or compressed USB content
            try {
                // Exactly "1" sets the USB state. Any other payload is treated as compressed USB
                // content, and a null payload throws inside the try.
                if (data.equals(String.valueOf(1))) {
                    updateStateUsb(1);
                } else {
                    String dataDecrypt = StringUtils.decompress(data);
                    DBLog.e(TAG, "===============> COMMAND_LOAD_PATH_USB = " + dataDecrypt);
                    processLoadDataUsb(dataDecrypt);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (command == 30) {
            // search result: result|port|Base64 data
            try {
                // A bare "3" has no port or data fields and is skipped.
                if (!data.equals(String.valueOf(3))) {
                    // The "\\|+" pattern treats a run of pipes as one separator, so empty fields
                    // collapse. For example, "1||5|abc" splits into ["1", "5", "abc"].
                    String[] temp = data.split("\\|+");
                    int idPort = Integer.parseInt(temp[1]);
                    if (idPort == mPortSynchonization) {
                        int result = Integer.parseInt(temp[0]);
                        // -2 carries no data. -5 passes the decoded text as it is. Any other
                        // result is first parsed for an id.
                        if (result == -2) {
                            showResultKTVFromBox(null, -10);
                        } else {
                            String resultData = Base64Utils.decode(temp[2].trim());
                            if (result == -5) {
                                showResultKTVFromBox(resultData, 1);
                            } else {
                                String idSearch = JsonParsingUtils.parsingKTVIdInformation(this, resultData);
                                showResultKTVFromBox(idSearch, result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (command == 199) {
            // Clears the stored KTV id and stamps the current time. Command 198 does the same, but
            // stores the first pipe field instead.
            SettingManager.setKtvId(getApplicationContext(), "");
            Log.e(TAG, "checkBoxExitKTV: NULL ");
            SettingManager.setTimeConfig(getApplicationContext(), System.currentTimeMillis());

            if (getFragmentSetting() != null) {
                getFragmentSetting().updateUISearchYoutube();
                getFragmentSetting().updateUISearchSoundClound();
            }
        } else if (command == 198) {
            if (!TextUtils.isEmpty(data)) {
                String[] temp = data.split("\\|+");
                SettingManager.setKtvId(getApplicationContext(), temp[0]);
                SettingManager.setTimeConfig(getApplicationContext(), System.currentTimeMillis());
                Log.d(TAG, "checkBoxExitKTV: " + temp[0]);
            }

            // The search toggles are refreshed even when the payload was empty and nothing was
            // stored.
            if (getFragmentSetting() != null) {
                getFragmentSetting().updateUISearchYoutube();
                getFragmentSetting().updateUISearchSoundClound();
            }

        } else if (command == 99) {
            // box settings: code|value, or a Base64 setting message
            try {
                if (!TextUtils.isEmpty(data)) {
                    String[] temp = data.split("\\|+");
                    // A numeric first field selects a setting code. Otherwise the whole first
                    // field is Base64 setting text for controlSettingBox.
                    if (StringUtils.isNumber(temp[0])) {
                        int code = Integer.parseInt(temp[0]);
                        switch (code) {
                            case 17:
                                boolean issearchOnline = Boolean.parseBoolean(temp[1]);
                                SettingManager.setIsSearchOnline(issearchOnline);
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeSetupSearchYoutube(issearchOnline);
                                }
                                break;
                            case 15:
                                boolean isSearchL4Server = Boolean.parseBoolean(temp[1]);
                                SettingManager.setIsSearchL4Server(this, isSearchL4Server);
                                break;
                            case 18:
                                boolean isSearchOnlineSoundCloud = Boolean.parseBoolean(temp[1]);
                                SettingManager.setIsSearchOnlineSoundClound(this, isSearchOnlineSoundCloud);
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeSetupSearchSoundClound(isSearchOnlineSoundCloud);
                                }
                                break;
                            case 8:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeUseNas(Boolean.parseBoolean(temp[0]));
                                }
                                break;
                            case 3:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeUpNext(Boolean.parseBoolean(temp[0]));
                                }
                                break;
                            case 2:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeScoreMode(Boolean.parseBoolean(temp[0]));
                                }
                                break;
                            case 11:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeSetupAssistant(Boolean.parseBoolean(temp[0]));
                                }
                                break;
                            case 9:
                                String secure = temp[1];
                                // The delete screen opens only when the second field equals this
                                // device's serial number.
                                if (ApplicationUtils.getSerialNumber().equals(secure)) {
                                    goToFragmentDelete();
                                }
                                break;
                            case 13:
                                SettingManager.setEnableL4(this, Boolean.parseBoolean(temp[1]));
                                break;
                            case 45:
                                String info = Base64Utils.decode(data.split("\\|+")[1]);
                                String[] element = info.split("\n");
                                if (element.length > 1) {
                                    String version = element[1];
                                    if (version != null) {
                                        String name = element[0];
                                        String[] parts = version.split(" ");
                                        if (parts.length > 2) {
                                            String key = parts[2];
                                            if (key != null && !TextUtils.isEmpty(key.replace(".", ""))) {
                                                TextUtils.isEmpty(name);
                                            }
                                        }
                                    }
                                }

                                // This flag is cleared whatever the decoded text holds.
                                SettingManager.setVerionAIBox(getApplicationContext(), false);
                                break;
                            case 4:
                                Log.e("Command", "processs INFORMATION");
                                AboutUsActivity.showMe(this, Base64Utils.decode(temp[1]));
                                break;
                            case 5:
                                Log.e("Command", "processs warranty");
                                // The warranty text from the box is followed by the warranty text
                                // stored on this device.
                                String message = Base64Utils.decode(temp[1]) + "\n" + SettingManager.getWarranty(this);
                                showDialogWithMessage(this, getString(com.syvitro.beatx.remote.R.string.menu_option_check_guarantee), message,
                                        getString(com.syvitro.beatx.remote.R.string.title_ok), "", new MessageDialog.onClickListener() {
                                            @Override
                                            public void onClickYes() {

                                            }

                                            @Override
                                            public void onClickNo() {

                                            }
                                        }).show();
                                break;
                            default:
                                DBLog.e(TAG, "COMMAND_KTV_SETTING - 1");
                                // Messages for unknown codes are dropped when the settings screen
                                // is not shown.
                                String msg = Base64Utils.decode(temp[1]);
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().showDialogMessage(code,
                                            msg);
                                }
                                break;
                        }
                    } else {
                        String data1 = Base64Utils.decode(temp[0]);

                        if (!TextUtils.isEmpty(data1)) {
                            controlSettingBox(data1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == 98) {
            // database sync progress: port|code, -1 while running
            try {
                if (!TextUtils.isEmpty(data)) {
                    String[] temp = data.split("\\|+");
                    if (temp != null) {
                        int idPort = Integer.parseInt(temp[0]);
                        // The port stays 0 until command 77 arrives, and the > 0 check keeps a
                        // port field of 0 from matching before then.
                        if (idPort == mPortSynchonization && mPortSynchonization > 0) {
                            int code = Integer.parseInt(temp[1]);
                            // -1 means the sync is still running. Any other code closes the
                            // progress dialog and starts the database update with that code.
                            if (code == -1) {
                                showProgressDialog();
                            } else {
                                dismissProgressDialog();
                                startUpdateDatabase(code);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (command == 8) {
            try {
                int value = Integer.parseInt(data);
                // Only 1 triggers the disconnect cleanup. Other values are ignored.
                if (value == 1) {
                    updateDisconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == 23) {
            if (!TextUtils.isEmpty(data)) {
                // The first three characters of the payload are skipped, and the rest goes to the
                // assistant screen.
                String dataNews = data.substring(3);
                if (getFragmentAssitantAI() != null) {
                    Log.e("AssistantLog", "COMMAND_KTV_ASSISTANT_LIST_MAC_CONNECT: " + dataNews);
                    getFragmentAssitantAI().updateDate(dataNews);
                }
            }
        } else if (command == 24) {
            if (!TextUtils.isEmpty(data)) {
                SettingManager.setServerYoutubePlayer(getApplicationContext(), Integer.parseInt(data));
            }
        } else if (command == 100) {
            if (!StringUtils.isEmptyString(data)) {
                // The version is saved before the download starts, so the same version string will
                // not trigger another download.
                if (!data.equals(SettingManager.getVersionYTNas(getApplicationContext()))) {
                    SettingManager.setVersionYtNas(this, data);

                    String urlYT = SettingManager.getNasYoutubeIP(getApplicationContext());
                    downloadYtNas(urlYT);
                }
            }
        } else if (command == 101) {
            if (!StringUtils.isEmptyString(data)) {
                if (!data.equals(SettingManager.getVersionScNas(getApplicationContext()))) {
                    SettingManager.setVersionScNas(this, data);
                    String urlSC = SettingManager.getNasSoundCloudIP(getApplicationContext());
                    downloadSCNas(urlSC);
                }
            }
        } else if (command == 213) {
            // Only "1" counts as success. Without the settings screen, a toast is shown instead.
            if (String.valueOf(1).equals(data)) {
                if (getFragmentSetting() != null) {
                    getFragmentSetting().handleDownloadSyrevioRandomSuccess();
                } else {
                    showToast(R.string.info_download_soundcloud_success);
                }
            }
        }
    }

}
