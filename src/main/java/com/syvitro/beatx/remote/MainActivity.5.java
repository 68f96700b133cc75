package com.syvitro.beatx.remote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PlaylistAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.AdvancedBatteryManager;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.dialog.EditPasswordDialog;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.fragment.FragmentDelete;
import com.syvitro.beatx.remote.fragment.FragmentKTV;
import com.syvitro.beatx.remote.fragment.FragmentLogin;
import com.syvitro.beatx.remote.fragment.FragmentMainFile;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.fragment.FragmentMainSearch;
import com.syvitro.beatx.remote.fragment.FragmentMenu;
import com.syvitro.beatx.remote.fragment.FragmentSetting;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.KeyboardListener;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.utils.DirectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * Main remote-control screen. It hosts the fragment navigation and the overflow menu whose
 * commands go through mConnectMng, and it releases managers, tasks and cached data in onDestroy.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {

    public CouchBaseManager mCouchBaseMng;
    private AdvancedBatteryManager mBatteryManager;
    private SyrevioWifiManager mWifiManager;

    private Handler mResetHandler = new Handler();
    private Handler mSyncHandler = new Handler();
    private KeyboardListener mKeyboardListener;
    private Keyboard keyboardQwerty;
    private Keyboard keyboardSym;
    private ArrayList<SyrevioDataObject> mListSuggestSinger;
    private ArrayList<SyrevioDataObject> mListSuggestSong;
    private ArrayList<SyrevioDataObject> listSongAds;
    private ArrayList<SongObject> mListPlaylist;
    private ArrayList<GenreObject> mListSuggestGenre;
    private PlaylistAdapter mPlaylistAdapter;
    private Bitmap mLoadedImages;
    private Handler mHandler = new Handler();
    public ClientConnectManager mConnectMng;
    private FragmentMainHome mFragmentMainHome;
    private LinearLayout llSortYoutube;
    private DBTask mDBTask;
    private DBTask mTaskChangeDB;
    private DBTask mDbTaskSyncData;
    private DBTask mDbLoadDataUsb;
    public DisplayImageOptions mImgGenreOptions;
    public DisplayImageOptions mImgSongATOptions;
    public DisplayImageOptions mImgSongMidiOptions;
    public DisplayImageOptions mImgSongOptions;
    public DisplayImageOptions mImgSingerOptions;
    public DisplayImageOptions mImgSingerRectOptions;
    private DisplayImageOptions mImgSongOptionsSeleted;
    public DisplayImageOptions mImgCategoryOption;
    public SyncDataObject mWaitSynchoronizeAnylis;

    private int mPortSynchonization;

    private boolean mIsConnect;

    /**
     * Builds the overflow menu from menu_main. Each click is handled inside the listener below.
     */
    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.action_warranty:
                        Log.e("Command", "warranty");
                        mConnectMng.sendCommand(99, 5);
                        break;

                    case R.id.action_sync_data:

                        showDialogWithMessage(MainActivity.this,
                                getString(R.string.title_info),
                                getString(R.string.info_confirm_sync),
                                getString(R.string.title_yes),
                                getString(R.string.title_no),
                                new MessageDialog.onClickListener() {
                                    @Override
                                    public void onClickYes() {

                                        // A sync needs a positive port and a database manager. If
                                        // either is missing, only a toast asking for a connection
                                        // is shown.
                                        if (mPortSynchonization > 0 && mCouchBaseMng != null) {

                                            // The gateway is stopped and the checking dialog shown
                                            // before the port is sent with command 2 on the
                                            // background thread.
                                            mCouchBaseMng.stopSyncGateway();
                                            showProgressDialog(R.string.title_checking);
                                            // Runs the sync request and genre reload off the UI
                                            // thread. The timeout is posted through mSyncHandler,
                                            // which was created on the main thread with the
                                            // activity, so dismissProgressDialog runs back on the
                                            // main thread.
                                            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                                                @Override
                                                public void run() {

                                                    mConnectMng.sendCommand(2, mPortSynchonization);
                                                    if (mFragmentMainHome != null) {
                                                        mFragmentMainHome.readDataGenre();
                                                    }

                                                    // closes the progress dialog if the sync never answers
                                                    if (mSyncHandler != null) {
                                                        mSyncHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissProgressDialog();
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
                                    }
                                }).show();

                        break;

                    case R.id.action_setting:
                        // With a password set, settings open only from onClickYes. Cancel and
                        // onClickErp take no action.
                        if (SettingManager.isUsePassword(getApplicationContext())) {

                            EditPasswordDialog dialog = new EditPasswordDialog(MainActivity.this);
                            dialog.setMessageTitle(getString(R.string.info_enter_password));
                            dialog.setMessageButtonNo(getString(R.string.title_cancel));
                            dialog.setMessageButtonYes(getString(R.string.title_ok));
                            dialog.setTestMode(false);
                            dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                                @Override
                                public void onClickYes() {
                                    SettingInMenu();
                                }

                                @Override
                                public void onClickNo() {

                                }

                                @Override
                                public void onClickErp(String pass) {

                                }
                            });
                            dialog.show();

                        } else {
                            SettingInMenu();
                        }
                        break;

                    case R.id.action_about_us:
                        // When connected, the about page is requested from the device with command
                        // 99 and 4. When not connected, the local AboutUsActivity opens with an
                        // empty string.
                        if (mIsConnect) {
                            mConnectMng.sendCommand(99, 4);
                        } else {
                            AboutUsActivity.showMe(MainActivity.this, "");
                        }
                        break;

                    case R.id.action_application_manager:
                        // This uses the same password gate as settings: only onClickYes reaches
                        // ApplicationManager.
                        if (SettingManager.isUsePassword(getApplicationContext())) {

                            EditPasswordDialog dialog = new EditPasswordDialog(MainActivity.this);
                            dialog.setMessageTitle(getString(R.string.info_enter_password));
                            dialog.setMessageButtonNo(getString(R.string.title_cancel));
                            dialog.setMessageButtonYes(getString(R.string.title_ok));
                            dialog.setTestMode(false);
                            dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                                @Override
                                public void onClickYes() {
                                    ApplicationManager();
                                }

                                @Override
                                public void onClickNo() {

                                }

                                @Override
                                public void onClickErp(String pass) {

                                }
                            });
                            dialog.show();

                        } else {
                            ApplicationManager();
                        }
                        break;

                    default:
                        break;
                }

                // Every item, including unknown ids, is reported as handled.
                return true;
            }
        });

        popup.show();
    }

    /**
     * Opens SyrevioLauncherActivity. KEY_SERIAL is added only when sync data exists, so the launcher
     * can receive the intent without it.
     */
    public void ApplicationManager() {
        Intent i = new Intent(MainActivity.this, SyrevioLauncherActivity.class);
        if (mWaitSynchoronizeAnylis != null) {
            i.putExtra("KEY_SERIAL", mWaitSynchoronizeAnylis.getSerial());
        }
        DirectionUtils.changeActivity(this,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                false,
                i);
    }

    private void SettingInMenu() {
        goToFragmentSetting();
    }

    @Override
    public void onDestroyData() {
        // The parent's cleanup runs before mTotalDataMng is destroyed.
        super.onDestroyData();
        mTotalDataMng.onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageLoader is a process-wide singleton, so destroying it here affects every screen that
        // uses it afterwards.
        if (ImageLoader.getInstance() != null) {
            ImageLoader.getInstance().destroy();
        }

        if (mWifiManager != null) {
            mWifiManager.stopListening();
        }

        if (mBatteryManager != null) {
            mBatteryManager.stopListening();
        }

        if (mResetHandler != null) {
            mResetHandler.removeCallbacksAndMessages(null);
        }

        if (mSyncHandler != null) {
            mSyncHandler.removeCallbacksAndMessages(null);
            // Nulling the handler makes the null check in the sync task skip posting its 60 second
            // timeout once the activity is gone.
            mSyncHandler = null;
        }

        // Tasks are cancelled with interruption before the database is closed further down. An
        // exception here skips the remaining cancels in this block but not the rest of onDestroy.
        try {
            if (mDBTask != null) {
                mDBTask.cancel(true);
                mDBTask = null;
            }

            if (mTaskChangeDB != null) {
                mTaskChangeDB.cancel(true);
                mTaskChangeDB = null;
            }

            if (mDbTaskSyncData != null) {
                mDbTaskSyncData.cancel(true);
                mDbTaskSyncData = null;
            }

            if (mDbLoadDataUsb != null) {
                mDbLoadDataUsb.cancel(true);
                mDbLoadDataUsb = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mListSuggestSinger != null) {
            mListSuggestSinger.clear();
            mListSuggestSinger = null;
        }

        if (mListSuggestSong != null) {
            mListSuggestSong.clear();
            mListSuggestSong = null;
        }

        if (listSongAds != null) {
            listSongAds.clear();
            listSongAds = null;
        }

        if (mListSuggestGenre != null) {
            mListSuggestGenre.clear();
            mListSuggestGenre = null;
        }

        mImgGenreOptions = null;
        mImgSongATOptions = null;
        mImgSongMidiOptions = null;
        mImgSongOptions = null;
        mImgSingerOptions = null;
        mImgSingerRectOptions = null;
        mImgSongOptionsSeleted = null;
        mImgCategoryOption = null;

        mConnectMng = null;
        // The bitmap is recycled and the field cleared together, so this field never hands out a
        // recycled bitmap.
        if (mLoadedImages != null) {
            mLoadedImages.recycle();
            mLoadedImages = null;
        }

        if (keyboardSym != null) {
            keyboardSym = null;
        }

        if (keyboardQwerty != null) {
            keyboardQwerty = null;
        }


        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }


        if (mKeyboardListener != null) {
            mKeyboardListener.onDestroy();
        }

        destroyPopupLanguageAndKeyboard();

        // The database is closed after the tasks above have been asked to cancel.
        if (mCouchBaseMng != null) {
            mCouchBaseMng.closeDatabase();
            mCouchBaseMng = null;
        }

        if (mListPlaylist != null) {
            mListPlaylist.clear();
            mListPlaylist = null;
        }

        if (mPlaylistAdapter != null) {
            mPlaylistAdapter = null;
        }
    }


    /**
     * Blocks input only while the database manager exists and has not finished init. With no
     * manager this returns false.
     */
    public boolean isBlockAll() {
        if (mCouchBaseMng != null && !mCouchBaseMng.isInitDone()) {
            return true;
        }
        return false;
    }

    /**
     * Clears state and opens the search fragment anchored on the home fragment. The key goes under
     * "keyword" and the value under "type_full_text_search".
     */
    public void goToFragmentSearch(String key, String value, int typeFragment) {

        resetState(true);

        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putInt("type_search", typeFragment);
        args.putString("type_full_text_search", value);

        goToFragment("TAG_FRAGMENT_SEARCH", R.id.layout_container, FragmentMainSearch.class.getName(), R.id.fragment_main_home, args);
    }

    /**
     * Returns null when no search fragment is added. The other fragment getters follow the same
     * pattern.
     */
    public FragmentMainSearch getFragmentMainSearch() {
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH") != null) {

            return (FragmentMainSearch) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH");
        }

        return null;
    }


    public void goToFragmentDelete() {

        resetState(true);

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_DELETE", R.id.layout_container, FragmentDelete.class.getName(), R.id.fragment_main_home, args);
    }

    public FragmentDelete getFragmentDelete() {

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DELETE") != null) {

            return (FragmentDelete) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DELETE");
        }

        return null;
    }

    /**
     * Unlike the other goTo methods, this does not reset state and anchors on the search
     * fragment's tag. The singer's songs therefore open over an existing search, using the same
     * FragmentMainSearch class under their own tag.
     */
    public void goToFragmentSongOfSinger(String key, String value, int typeFragment) {

        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putInt("type_search", typeFragment);
        args.putString("type_full_text_search", value);

        goToFragment("TAG_FRAGMENT_SONG_OF_SINGER", R.id.layout_container, FragmentMainSearch.class.getName(), "TAG_FRAGMENT_SEARCH", args);
    }

    public FragmentMainSearch getFragmentSongOfSinger() {
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SONG_OF_SINGER") != null) {

            return (FragmentMainSearch) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SONG_OF_SINGER");
        }

        return null;
    }

    public void goToFramgentMenu() {

        resetState(true);

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_MENU", R.id.layout_container, FragmentMenu.class.getName(), R.id.fragment_main_home, args);
    }

    public FragmentMenu getFragmentMenu() {

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MENU") != null) {

            return (FragmentMenu) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MENU");
        }

        return null;
    }

    public void goToFragmentLogin() {

        resetState(true);

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_LOGIN", R.id.layout_container, FragmentLogin.class.getName(), R.id.fragment_main_home, args);
    }

    public FragmentLogin getFragmentLogin() {

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_LOGIN") != null) {

            return (FragmentLogin) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_LOGIN");
        }

        return null;
    }


    /**
     * The file screen also hides the search bar, passing an empty text.
     */
    public void goToFragmentFile() {

        resetState(true);
        showSearch(false, "");

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_FILE", R.id.layout_container, FragmentMainFile.class.getName(), R.id.fragment_main_home, args);
    }

    public FragmentMainFile getFragmentFile() {

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FILE") != null) {

            return (FragmentMainFile) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FILE");
        }

        return null;
    }


    /**
     * The KTV screen hides the search bar the same way as the file screen.
     */
    public void goToFragmentKTV() {

        resetState(true);
        showSearch(false, "");

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_KTV", R.id.layout_container, FragmentKTV.class.getName(), R.id.fragment_main_home, args);
    }

    public FragmentKTV getFragmentKTV() {

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_KTV") != null) {

            return (FragmentKTV) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_KTV");
        }

        return null;
    }


    public void goToFragmentSetting() {

        // Opening settings does nothing while getFragmentSetting finds one already added. That
        // check also hides llSortYoutube as a side effect.
        if (getFragmentSetting() != null) {
            return;
        }

        // With the song-of-singer list on top, resetState(true) runs twice before settings open.
        if (getFragmentSongOfSinger() != null) {
            resetState(true);
        }

        resetState(true);
        showSearch(false, "");

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_SETTING", R.id.layout_container, FragmentSetting.class.getName(), R.id.fragment_main_home, args);
    }

    /**
     * Every call hides llSortYoutube, even when no settings fragment is present. It returns null
     * whenever llSortYoutube is null, whatever the fragment manager holds.
     */
    public FragmentSetting getFragmentSetting() {

        if (llSortYoutube == null) {
            return null;
        }

        llSortYoutube.setVisibility(View.GONE);
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING") != null) {

            return (FragmentSetting) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING");
        }

        return null;
    }

    /**
     * Only looks up the assistant fragment by its tag and returns null when it is not added.
     */
    public FragmentAssitantAI getFragmentAssitantAI() {
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ASSISTANT") != null) {

            return (FragmentAssitantAI) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ASSISTANT");
        }

        return null;
    }


}
