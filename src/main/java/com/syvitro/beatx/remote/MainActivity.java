package com.syvitro.beatx.remote;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import com.grack.nanojson.JsonObject;
import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PlaylistAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.AdvancedBatteryManager;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.download.DBDownloadTask;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.KeyboardCategoryListener;
import com.syvitro.beatx.remote.listener.KeyboardListener;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.LanguagesObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppButton;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main remote screen; it receives socket messages, connection changes, search input and text size
 * choices, and turns them into UI updates and commands.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener,
        DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener,
        ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    private FragmentMainHome mFragmentMainHome;
    private TextView mTvHome, mTvCurrentLanguages;
    private View mLayoutPlaylist;
    private LinearLayout mLayoutDelete, mLayoutInsert, mLayoutSelected;
    public LinearLayout mPitchLayout;
    private ListView mListViewPlaylist;
    private TextView mTvCountPlaylist, mTvTitlePlaylist, mTvDelete, mTvInsert, mTvSelected, mTvInfoPitch;
    private Button btnOk, mBtnConnect, mBtnCheckSerialRefresh, mBtnMenuKeyboard, mBtnLip, mBtnPitch;
    private ImageView mImgIndicator, mImgLipFemale, mImgLipMale, mImgLipClose, mImgLipOpen, mImgArrow, mImgRootLip;
    private AdvancedBatteryManager mBatteryManager;
    private ImageView mImgAdsKTV, mImgSelectedChooseSong;
    private LinearLayout llSortYoutube;
    private AppButton mBtnVoucher;
    private EditText mEditSearch, edCountCategory;
    private AppCompatSeekBar seekBar;
    private RelativeLayout layoutSearch, keyboardLayout, popupRoot, layoutPopupLanguagesRoot, layoutPopupCategoryChild, layoutPopupCategoryRoot, mLayoutSelectedRoot, mLayoutRootLip;
    public DisplayImageOptions mImgGenreOptions, mImgSingerOptions, mImgSingerRectOptions, mImgSongOptions, mImgSongATOptions,
            mImgSongMidiOptions, mImgCategoryOption;
    private DisplayImageOptions mImgSongOptionsSeleted;
    private KeyboardView keyboardView, keyboardCategoryView;
    private PopupLanguagesAdapter languagesAdapter;
    private Keyboard keyboardQwerty, keyboardSym, keyboardCategoryNumber;
    private ImageView imgPopupLanguagesTouch;
    private RelativeLayout.LayoutParams setWidthMin, setWidthMax;
    private Button btnCategoryOk, btnCategoryCancel;
    private CategoryObject mOrderCategory;
    private KeyboardCategoryListener mKeyboardCategoryListener;
    private ArrayList<LanguagesObject> listLanguages;
    private LanguagesObject languagesChoose;
    private ListView mLvLanguages;
    private ArrayList<SyrevioDataObject> listSongAds;
    private LinearLayout layoutEatMenu;
    private TextView mTvEatMenu, mTvCheckSerial, mTvCheckSerialState, mTvRing, tvCategoryName, tvTitleCategoryCount, mTvTitleKeyboard, mTvTitleLanguages, mTvSongSingerName, mTvSongSingerTitle, mTvSongAuthorTitle, mTvSongAuthorName, mTvSongName, mTvSongPlaying;
    private DBTask mDBTask, mTaskChangeDB, mDbTaskSyncData, mDbLoadDataUsb;
    DBDownloadTask mDbDownloadTaskScNas, mDbDownloadTaskYtNas;
    private RadioButton mRadioSmall, mRadioNormal, mRadioLarge;
    private float mRadioState;
    private ImageView imgCategory, imgPopupCategoryTouch, imgCountCategoryDown, imgCountCategoryUp;
    private TextView mTvKeyboardChoose, mTvTextSize;
    private LinearLayout layoutRing;
    private Button mBtnPlay, btnUsb, btnRing, btnCategoryRemove;
    private View viewLineBottom;
    private RadioGroup mRadioGroupTextSize;
    public ClientConnectManager mConnectMng;
    private Handler mHandlerOpenRoom;
    private boolean isKeyboardChoose, isLogin, isOnUsb;
    private KeyboardListener mKeyboardListener;
    public CouchBaseManager mCouchBaseMng;
    private TextView mTvKeyboardValue01;
    private RelativeLayout mLayoutPlayingSongInfo, mLayoutCheckSerial;
    private boolean isDownloadingDB;
    private final CompositeDisposable disposables60minutes = new CompositeDisposable();
    private boolean checkErrorUpdate;
    private Handler mResetHandler = new Handler();
    private Handler mSyncHandler = new Handler();
    private boolean mIsConnect;
    private ArrayList<SyrevioDataObject> mListSuggestSinger, mListSuggestSong;
    private ArrayList<GenreObject> mListSuggestGenre;
    public ArrayList<GenreObject> mListGenreOnline;
    public boolean isGenreOnline;
    private SyrevioWifiManager mWifiManager;
    private Bitmap mLoadedImages;
    private int mPortSynchonization;
    String linkDownload;
    String pathFileUpdated;

    // Song playing
    private ArrayList<SongObject> mListPlaylist;
    private PlaylistAdapter mPlaylistAdapter;
    private int mCountTrack;
    JsonObject track;
    int state = 1;

    long duration, position;
    private int startTime;
    private boolean isAnimKeyboard, isAnimStart, isAnimRing, isShowDialogCheckSerialBox, isCalculated;
    private SyncDataObject mWaitSynchoronize;
    public SyncDataObject mWaitSynchoronizeAnylis;
    private boolean isPausing;
    private FileObject mFileObject;
    private SyrevioDataObject mObjSyrevioDataSelected;
    /**
     * Last text handed to the search; the input debounce compares against it so an unchanged query
     * is not searched twice.
     */
    private String mCurrentMsg = "";

    /**
     * Starts a search for the given text.
     *
     * @param search text need to search
     */
    public void functionSearch(CharSequence search) {
        // A null query returns early, but an empty one still reaches the search and only skips the
        // reset below.
        if (search == null) return;
        // Stored before searching so a debounce timer that fires later with the same text does
        // nothing.
        mCurrentMsg = search.toString();
        if (getFragmentSongOfSinger() != null && search != null && search.length() > 0) {
            resetState(true);
        }
        Log.e(TAG, "functionSearch Begin Search: " + mCurrentMsg);
        startSearchFromEditText(mCurrentMsg);
    }

    /**
     * Debounces typing: each change cancels the pending timer, and only text left untouched for
     * DELAY ms starts a search.
     */
    private TextWatcher mListenerInput = new TextWatcher() {
        private Timer timer = null;
        private final long DELAY = 1000; // milliseconds

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Timer runs its task on its own background thread, so the search is posted back to
            // the UI thread below.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!s.toString().equals(mCurrentMsg)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Typing starts no search while genre or singer search mode is
                                // active.
                                if (!SettingManager.isSearchGenre(getApplicationContext()) && !SettingManager.isSearchSinger(getApplicationContext())) {
                                    functionSearch(s);
                                }
                            }
                        });
                    }
                }
            }, DELAY);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    };

    /**
     * Handlers built at field initialisation bind to the looper of the thread creating the
     * activity, which is the main thread.
     */
    private final Handler handler = new Handler();
    private int countConnect = 0;

    private ISyrevioMessageListener mMessageListener = new ISyrevioMessageListener() {
        @Override
        public void onMessageReceived(final String msg) {
            DBLog.d(TAG, "============>onMessageReceived=" + msg);
            try {
                if (!StringUtils.isEmptyString(msg)) {
                    // A message has the form "command:extra[:...]"; for example "12:abc" gives
                    // command 12 and extra "abc".
                    final String[] datas = msg.split(":");
                    if (datas != null && datas.length >= 2) {
                        // A non-numeric command throws here; the catch below drops the message.
                        final int command = Integer.parseInt(datas[0]);
                        final String extra = datas[1];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With more than five fields the whole raw message is passed on;
                                // otherwise only the second field is, and any later fields are
                                // dropped.
                                if (datas.length > 5) {
                                    processCommand(command, msg);
                                } else {
                                    processCommand(command, extra);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnected(String ip, int state) {
            mTotalDataMng.setIsDisconnectFirstTime(true);
            updateStateConnect(true);
            DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    // Counted on the main thread, so all reads and writes of countConnect happen
                    // on that one thread.
                    countConnect++;
                    DBLog.e(TAG, "onConnected: " + countConnect);
                    if (getFragmentSetting() == null) {
                        resetState(true);
                    }
                    showSearch(false, "");
                    // This command is sent on every connection except when startTime is 9.
                    if (startTime != 9) {
                        mConnectMng.sendCommand(97, 8);
                    }
                    mConnectMng.sendCommandNoNeedData(44);
                    // Runs only on the second connection while the init-data flag is set; clearing
                    // the flag makes it run once.
                    if (countConnect == 2 && mFragmentMainHome != null && SettingManager.isInitData(getApplicationContext())) {
                        DBLog.e(TAG, "onConnected: updateDataWifiConnect" + countConnect);
                        mFragmentMainHome.updateDataWifiConnect();
                        SettingManager.setInitData(getApplicationContext(), false);
                    }

                }
            });

        }

        @Override
        public void onDisconnect() {
            updateStateConnect(false);
            try {
                if (mConnectMng != null) {
                    // Reconnection is retried with the same listener, so the next connect or
                    // disconnect comes back through these callbacks.
                    mConnectMng.startRemoteWithDelay(mMessageListener);
                }
                // A pending analysis sync is discarded because it cannot finish without the
                // connection.
                mWaitSynchoronizeAnylis = null;
                dismissDialogStatusDownload();
                DBLog.e(TAG, "onDisconnect");
            } catch (Exception e) {
                e.printStackTrace();
                // Repeated so the UI still shows the disconnected state if the cleanup above
                // throws.
                updateStateConnect(false);
            }
        }
    };

    /**
     * Reads duration and position when it runs, not when it is posted, so the latest values are
     * shown.
     */
    private final Runnable r = new Runnable() {
        public void run() {
            updateSeekProgress(duration, position);
        }
    };


    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Text scale factors: with small chosen, a 20sp text becomes 17sp and large makes it
            // 23sp. An unknown id keeps the earlier value, and the field stays 0f until a button
            // is checked.
            switch (checkedId) {
                case R.id.radio_small:
                    mRadioState = 0.85f;
                    break;
                case R.id.radio_normal:
                    mRadioState = 1f;
                    break;
                case R.id.radio_large:
                    mRadioState = 1.15f;
                    break;
            }
        }
    };

    private Handler mHandler = new Handler();

}
