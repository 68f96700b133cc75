package com.syvitro.beatx.remote;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dialog.EditPasswordDialog;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.StringUtils;
import java.util.ArrayList;

/**
 * Turns taps on the remote's buttons into commands sent through mConnectMng, and receives data,
 * genre, language and file events through the interfaces it implements.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    int state = 1;
    public ClientConnectManager mConnectMng;

    private boolean isKeyboardChoose;

    public LinearLayout mPitchLayout;

    private Button mBtnPlay;
    private EditText mEditSearch;
    private int startTime;
    private int mCountTrack;
    private SyrevioDataObject mObjSyrevioDataSelected;
    private String mCurrentMsg = "";
    private boolean isOnUsb;
    private ArrayList<SyrevioDataObject> listSongAds;
    private FragmentMainHome mFragmentMainHome;
    private LinearLayout llSortYoutube;
    private RelativeLayout mLayoutRootLip;
    private FileObject mFileObject;
    private CategoryObject mOrderCategory;
    private EditText edCountCategory;
    private int countConnect = 0;
    private ArrayList<SyrevioDataObject> mListSuggestSong;

    /**
     * Only onClickErp acts: the code entered is sent as the payload of command 209, and Yes and No
     * do nothing here.
     */
    private void showPopUpVoucher() {
        final EditPasswordDialog editPasswordDialog = new EditPasswordDialog(this);
        editPasswordDialog.setMessageTitle(getString(R.string.voucher_code));
        editPasswordDialog.setMessageButtonYes(getString(R.string.title_ok));
        editPasswordDialog.setMessageButtonNo(getString(R.string.title_cancel));
        editPasswordDialog.setShowCheckBox(false);
        editPasswordDialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
            @Override
            public void onClickYes() {

            }

            @Override
            public void onClickNo() {

            }

            @Override
            public void onClickErp(String data) {
                mConnectMng.sendCommand(209, data);
            }
        });
        editPasswordDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; an id with no case here is ignored.
        switch (v.getId()) {
            case R.id.btn_ok:
                // The popup is hidden first, then the language, keyboard and text-size choices are
                // applied in that order.
                hidePopupLanguagesAndKeyboard();
                eventChangeLanguages();
                eventChangeKeyboard();
                eventChangeTextSize();
                break;
            case R.id.btn_usb:
                // Switching to USB does nothing unless a received file object exists; in that case
                // its parent directory is sent with command 19 before the file fragment is shown.
                if (!isOnUsb) {
                    if (mTotalDataMng.getDataReceiveFileObject() != null) {
                        mConnectMng.sendCommand(19, mTotalDataMng.getDataReceiveFileObject().getParentDirectory());
                        // The singer's-song fragment is reset first, when present, so it does not
                        // stay behind the fragment that opens next.
                        if (getFragmentSongOfSinger() != null) {
                            resetState(true);
                        }
                        goToFragmentFile();
                        setIconUsb(true);
                    }
                } else {
                    setIconUsb(false);
                    goToFragmentHome();
                }

                break;
            case R.id.layout_selected_insert:
                // Any exception in this block, from a selection that is not a SongObject or is
                // null, is caught and printed, so the handler still goes on to hide the selection
                // layout.
                try {
                    if (mFileObject != null) {
                        mFileObject.setProcessingData(true);
                    }
                    SongObject songObject = (SongObject) mObjSyrevioDataSelected;
                    songObject.setIsProcessingData(true);
                    notifyDataAll();
                    if (songObject != null) {
                        songObject.getId();
                        songObject.getSelectFrom();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                hideLayoutSelected();
                if (getFragmentFile() != null && mFileObject != null) {
                    // The file branch looks up the selection state under the file id plus "_U" (id
                    // "12" becomes "12_U"), while the song branch uses the bare id; states 55 and
                    // 56 stop the insert here.
                    int state_delete_ = mTotalDataMng.getTypeSelected((mFileObject.getId()) + "_U");
                    if (state_delete_ == 55 || state_delete_ == 56) {
                        return;
                    }
                    mConnectMng.sendCommand(28, mFileObject.getPath());
                    mFileObject.setProcessingData(true);
                    notifyDataAll();
                } else {
                    int state_delete = mTotalDataMng.getTypeSelected(mObjSyrevioDataSelected.getId());
                    if (state_delete == 55 || state_delete == 56) {
                        return;
                    }
                    if (mObjSyrevioDataSelected instanceof SongObject) {
                        // The song is marked as processing, and startCheckReset runs, only when
                        // onActionForSong returns true for action 4.
                        boolean res = onActionForSong((SongObject) mObjSyrevioDataSelected, 4);
                        if (res) {
                            ((SongObject) mObjSyrevioDataSelected).setIsProcessingData(true);
                            notifyDataAll();
                            startCheckReset(true);
                        }
                    }
                }
                break;
            case R.id.layout_selected_selected:
                try {
                    ((SongObject) mObjSyrevioDataSelected).setIsProcessingData(true);
                    notifyDataAll();
                    SongObject songObject = (SongObject) mObjSyrevioDataSelected;
                    if (songObject != null) {
                        songObject.getId();
                        songObject.getSelectFrom();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                hideLayoutSelected();
                if (getFragmentFile() != null && mFileObject != null) {
                    int state_delete_ = mTotalDataMng.getTypeSelected((mFileObject.getId()) + "_U");
                    // Selecting is blocked by one more state than inserting: 54 as well as 55 and
                    // 56.
                    if (state_delete_ == 55 || state_delete_ == 56 || state_delete_ == 54) {
                        return;
                    }
                    mConnectMng.sendCommand(29, mFileObject.getPath());
                    mFileObject.setProcessingData(true);
                    notifyDataAll();
                } else {
                    int state_delete = mTotalDataMng.getTypeSelected(mObjSyrevioDataSelected.getId());

                    if (state_delete == 55 || state_delete == 56 || state_delete == 54) {
                        return;
                    }
                    if (mObjSyrevioDataSelected != null && mObjSyrevioDataSelected instanceof SongObject) {
                        // Same as the insert path but with action 3; nothing changes on screen
                        // when the action returns false.
                        boolean res = onActionForSong((SongObject) mObjSyrevioDataSelected, 3);
                        if (res) {
                            ((SongObject) mObjSyrevioDataSelected).setIsProcessingData(true);
                            notifyDataAll();
                            startCheckReset(true);
                        }
                    }
                }
                break;
            case R.id.layout_selected_delete:
                hideLayoutSelected();

                // Deleting is blocked only by state 56, so selections in state 54 or 55 can still
                // be deleted.
                int state_delete = mTotalDataMng.getTypeSelected(mObjSyrevioDataSelected.getId());
                if (state_delete == 56) {
                    return;
                }
                if (mObjSyrevioDataSelected != null) {
                    onActionForSong((SongObject) mObjSyrevioDataSelected, 7);
                    try {
                        SongObject songObject = (SongObject) mObjSyrevioDataSelected;
                        if (songObject != null) {
                            songObject.getId();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.btn_wifi:
                // The counter goes up on every tap, whether or not the password dialog is then
                // passed.
                countConnect++;

                // With a password set, Wi-Fi settings open only from the dialog's Yes button;
                // Cancel and the other callback do nothing.
                if (!SettingManager.isUsePassword(getApplicationContext())) {
                    goToActivityWifiSetting();
                } else {
                    final EditPasswordDialog editPasswordDialog = new EditPasswordDialog(MainActivity.this);
                    editPasswordDialog.setMessageTitle(getString(R.string.info_enter_password));
                    editPasswordDialog.setMessageButtonNo(getString(R.string.title_cancel));
                    editPasswordDialog.setMessageButtonYes(getString(R.string.title_ok));
                    editPasswordDialog.setTestMode(false);
                    editPasswordDialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                        @Override
                        public void onClickYes() {
                            goToActivityWifiSetting();
                        }

                        @Override
                        public void onClickNo() {

                        }

                        @Override
                        public void onClickErp(String data) {

                        }
                    });
                    editPasswordDialog.show();
                }
                break;
            case R.id.btn_pitch:
                // The search keyboard is closed first so it does not cover the pitch controls.
                showKeyBoard(false, mEditSearch, false, false);
                showHidePitchLayout();
                break;
            case R.id.btn_voucher:
                showPopUpVoucher();
                break;
            case R.id.btn_menu:
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "Click_Setting");
                mFirebaseAnalytics.logEvent("click_setting", bundle);

                // Pending state is reset before the menu opens; only the singer's-song view is
                // reset with true.
                resetState(false);
                showPopupMenu(v);
                break;
            case R.id.btn_connect:
                // Command 11 goes out before the password check, so it is sent even when the user
                // then cancels the dialog.
                mConnectMng.sendCommandNoNeedData(11);
                if (!SettingManager.isUsePassword(getApplicationContext())) {
                    resetState(false);
                    goToPingDevice();
                } else {
                    final EditPasswordDialog editPasswordDialog = new EditPasswordDialog(MainActivity.this);
                    editPasswordDialog.setMessageTitle(getString(R.string.info_enter_password));
                    editPasswordDialog.setMessageButtonNo(getString(R.string.title_cancel));
                    editPasswordDialog.setMessageButtonYes(getString(R.string.title_ok));
                    editPasswordDialog.setTestMode(false);
                    editPasswordDialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                        @Override
                        public void onClickYes() {
                            resetState(false);
                            goToPingDevice();
                        }

                        @Override
                        public void onClickNo() {

                        }

                        @Override
                        public void onClickErp(String data) {

                        }
                    });
                    editPasswordDialog.show();
                }
                break;

            case R.id.btn_check_serial_refresh:
                checkSerial();
                break;
            case R.id.btn_play:
                resetState(false);
                // The icon follows the state stored before command 85 is sent: -1 shows the play
                // icon, any other value shows pause.
                state = SettingManager.getState();

                mBtnPlay.setBackgroundResource(state == -1 ? R.drawable.ic_play : R.drawable.ic_pause);
                mConnectMng.sendCommandNoNeedData(85);
                break;
            case R.id.btn_lip:
                // With a track count of 4 or 5 the lip picker is shown; any other count sends
                // command 86 straight away without a payload.
                if (mCountTrack == 4 || mCountTrack == 5) {
                    if (mLayoutRootLip.getVisibility() != View.VISIBLE) {
                        mLayoutRootLip.setVisibility(View.VISIBLE);
                    }
                } else {
                    resetState(false);
                    mConnectMng.sendCommandNoNeedData(86);
                }
                break;
            case R.id.btn_next:
                resetState(false);
                mConnectMng.sendCommandNoNeedData(87);
                break;

            case R.id.btn_eat_menu:
            case R.id.tv_eat_menu:
                if (getFragmentSongOfSinger() != null) {
                    resetState(true);
                }
                showSearch(false, "");
                controlEventMenuEat();

                break;


            case R.id.btn_replay:
                resetState(false);
                mConnectMng.sendCommandNoNeedData(88);
                break;
            case R.id.btn_home:
            case R.id.img_logo_syrevio:
            case R.id.tv_home:
                // Going home clears the AI box flag, turns karaoke sorting back on, hides the
                // YouTube sort bar and clears the current message before the home fragment is
                // shown.
                SettingManager.setVerionAIBox(getApplicationContext(), false);
                mConnectMng.sendCommandNoNeedData(44);
                llSortYoutube.setVisibility(View.GONE);
                SettingManager.setSortKaraoke(this, true);
                mCurrentMsg = "";
                goToFragmentHome();
                if (mFragmentMainHome != null) {
                    mFragmentMainHome.setFirstRecycleUI();
                }
                if (ApplicationUtils.isOnline(this)) {
                    if (mFragmentMainHome != null) {
                        Log.e(TAG, "loadDataOnline btn_home");
                        mFragmentMainHome.loadOnline();
                        // The list passed to this callback is not used; the cached ads are read
                        // instead, suggestions are appended, and the fragment is updated only when
                        // the result is non-empty. It runs on the UI thread because it touches the
                        // fragment.
                        mTotalDataMng.getSongAds(this, list -> runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listSongAds = getCachedSongAds();
                                if (listSongAds == null) {
                                    listSongAds = new ArrayList<>();
                                }

                                if (mListSuggestSong != null) {
                                    listSongAds.addAll(mListSuggestSong);
                                }

                                if (mFragmentMainHome != null) {
                                    Log.e(TAG, "setUpInfoSong: startInitData ");
                                    if (listSongAds != null && listSongAds.size() > 0) {
                                        mFragmentMainHome.setUpInfoSongWithAds(listSongAds);
                                    }
                                }
                            }
                        }));
                    }
                } else {
                    if (mFragmentMainHome != null) {
                        mFragmentMainHome.updateDataWifiDisconnect();
                    }
                }
                break;
            case R.id.btn_increasing_pitch:
                mConnectMng.sendCommandNoNeedData(214);
                break;
            case R.id.btn_decreasing_pitch:
                mConnectMng.sendCommandNoNeedData(215);
                break;
            case R.id.btn_volume_up:
                mConnectMng.sendCommandNoNeedData(9);
                break;
            case R.id.btn_volume_down:
                mConnectMng.sendCommandNoNeedData(10);
                break;


            case R.id.btn_menu_keyboard:
                showPopupLanguagesAndKeyboard();
                if (mConnectMng.isConnect()) {
                    // Command 97 is sent and startTime set to 9 only while connected; the popup
                    // opens either way.
                    mConnectMng.sendCommand(97, String.valueOf(1));
                    startTime = 9;
                }
                break;
            case R.id.tv_keyboard_value01:
                // Each tap flips the keyboard choice and passes the new value to the view.
                isKeyboardChoose = !isKeyboardChoose;
                setKeyboardChoose(isKeyboardChoose);
                break;
            case R.id.img_lip_close:
                resetState(false);
                // The lip choices send command 86 with an "<option>:true" payload, e.g. "2:true";
                // the picker hides only when sendCommand returns true, so a failed send leaves it
                // open.
                if (mConnectMng.sendCommand(86, String.valueOf(2).concat(":").concat(String.valueOf(true)))) {
                    mLayoutRootLip.setVisibility(View.GONE);
                }
                break;
            case R.id.img_lip_open:
                resetState(false);
                if (mConnectMng.sendCommand(86, String.valueOf(1).concat(":").concat(String.valueOf(true)))) {
                    mLayoutRootLip.setVisibility(View.GONE);
                }
                break;
            case R.id.img_lip_female:
                resetState(false);
                if (mConnectMng.sendCommand(86, String.valueOf(3).concat(":").concat(String.valueOf(true)))) {
                    mLayoutRootLip.setVisibility(View.GONE);
                }
                break;
            case R.id.img_lip_male:
                resetState(false);
                if (mConnectMng.sendCommand(86, String.valueOf(4).concat(":").concat(String.valueOf(true)))) {
                    mLayoutRootLip.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_category_cancel:
                hidePopupCategory();
                break;
            case R.id.btn_category_ok:
                controlCategoryOk();
                break;
            case R.id.btn_category_remove:
                controlCategoryCancel();
                break;
            case R.id.img_count_category_down:
                if (mOrderCategory != null) {
                    // An empty count is treated as "0"; text that is not a number makes
                    // Long.parseLong throw. A count above the order quantity is lowered without
                    // checkDownQuantity.
                    String s = edCountCategory.getText().toString().trim();
                    if (StringUtils.isEmptyString(s)) {
                        s = "0";
                    }
                    if (Long.parseLong(s) > mOrderCategory.getQuantity()) {
                        controlCategoryDown();
                    } else {
                        if (checkDownQuantity(mOrderCategory)) {
                            controlCategoryDown();
                        }
                    }
                }
                break;
            case R.id.img_count_category_up:
                controlCategoryUp();
                break;
            case R.id.btn_ring:
            case R.id.tv_ring:
                // The service is called before ringing starts and before the ring view is updated.
                callService();
                startRing();
                controlViewRing();
                break;
            default:
                break;
        }
    }

    /**
     * Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the layout switches
     * between VISIBLE and GONE.
     */
    private void showHidePitchLayout() {
        if (mPitchLayout.getVisibility() != View.VISIBLE) {
            mPitchLayout.setVisibility(View.VISIBLE);
        } else {
            mPitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens SettingBoxActivity with start_from set to "start_from_karaoke", sliding in from the
     * right.
     */
    private void goToPingDevice() {
        Intent intent = new Intent(this, SettingBoxActivity.class);
        intent.putExtra("start_from", "start_from_karaoke");
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
    }
}
