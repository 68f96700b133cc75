/*
 * Runs the remote-control screen for a media box. Messages from the box arrive as colon-separated
 * strings through mMessageListener, and processCommand dispatches them by numeric code on the UI
 * thread into updates of the selected-song list, seek bar, lip and pitch controls, settings and
 * downloads. Taps go the other way as commands through mConnectMng. Local song data is opened by
 * startInitData on a background DBTask, and startUpdateDatabase replaces it with files from the
 * gateway when the box reports database strings that differ from those of the local copies.
 * Replies that carry a port are honoured only after command 77 has stored mPortSynchonization.
 */
package com.syvitro.beatx.remote;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PlaylistAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.AdvancedBatteryManager;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.dataMng.SyrevioFileManager;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.dialog.EditPasswordDialog;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.download.DBDownloadListener;
import com.syvitro.beatx.remote.download.DBDownloadTask;
import com.syvitro.beatx.remote.download.SyrevioTVOUtils;
import com.syvitro.beatx.remote.fragment.FragmentDelete;
import com.syvitro.beatx.remote.fragment.FragmentKTV;
import com.syvitro.beatx.remote.fragment.FragmentLogin;
import com.syvitro.beatx.remote.fragment.FragmentMainFile;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.fragment.FragmentMainSearch;
import com.syvitro.beatx.remote.fragment.FragmentMenu;
import com.syvitro.beatx.remote.fragment.FragmentSetting;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.listener.IObjectResult;
import com.syvitro.beatx.remote.listener.IObjectResultListenr;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.KeyboardCategoryListener;
import com.syvitro.beatx.remote.listener.KeyboardListener;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.LanguagesObject;
import com.syvitro.beatx.remote.object.ResultObject;
import com.syvitro.beatx.remote.object.SettingBoxObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.utils.newpipe.ExtractorHelper;
import com.syvitro.beatx.remote.view.AppButton;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.Base64DecoderException;
import com.syvitro.theme.utils.Base64Utils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.IOUtils;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import javax.annotation.Nonnull;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.utils.Utils;

/**
 * Main remote screen; it receives socket messages, connection changes, search input and text size
 * choices, and turns them into UI updates and commands.
 *
 * Turns taps on the remote's buttons into commands sent through mConnectMng, and receives data,
 * genre, language and file events through the interfaces it implements.
 *
 * Main remote-control screen. It hosts the fragment navigation and the overflow menu whose
 * commands go through mConnectMng, and it releases managers, tasks and cached data in onDestroy.
 *
 * Main remote screen. It turns messages from the box into list, setting and seek-bar updates, and
 * starts the NAS JSON downloads. Message handlers below parse pipe-separated payloads and catch
 * every exception, so bad input is logged and dropped.
 *
 * Main screen of the remote. It hosts the language, keyboard and text-size popup, the ring button
 * and the category quantity popup.
 *
 * Main screen of the remote. It hosts the home fragment, sends commands to the box through
 * mConnectMng and keeps the local data in step through mCouchBaseMng.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener,
        DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener,
        ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    // FRAGMENT
    // main
    private FragmentMainHome mFragmentMainHome;
    private TextView mTvHome, mTvCurrentLanguages;
    /**
     * Slide-in playlist panel. Its visibility decides whether a tap on the song bar opens or
     * closes it, and the background touch handler closes it before collapsing search.
     */
    private View mLayoutPlaylist;
    private LinearLayout mLayoutDelete, mLayoutInsert, mLayoutSelected;
    // Pitch layout
    public LinearLayout mPitchLayout;
    // layout playlist
    private ListView mListViewPlaylist;
    private TextView mTvCountPlaylist, mTvTitlePlaylist, mTvDelete, mTvInsert, mTvSelected, mTvInfoPitch;
    // for lip
    private Button btnOk, mBtnConnect, mBtnCheckSerialRefresh, mBtnMenuKeyboard, mBtnLip, mBtnPitch;
    // bottom layout
    private ImageView mImgIndicator, mImgLipFemale, mImgLipMale, mImgLipClose, mImgLipOpen, mImgArrow, mImgRootLip;
    private AdvancedBatteryManager mBatteryManager;
    private ImageView mImgAdsKTV, mImgSelectedChooseSong;
    private LinearLayout llSortYoutube;
    private AppButton mBtnVoucher;
    /**
     * edCountCategory holds the quantity typed on the category number keyboard; every handler that
     * parses it treats empty text as 0.
     */
    private EditText mEditSearch, edCountCategory;
    /**
     * Progress is a percentage of the track (position / duration × 100). In setSeekBar's normal
     * path it is shown only for a playing song whose id starts with Y or S; viewLineBottom takes
     * its place otherwise.
     */
    private AppCompatSeekBar seekBar;
    // LAYOUT ==================================================================
    private RelativeLayout layoutSearch, keyboardLayout, popupRoot, layoutPopupLanguagesRoot, layoutPopupCategoryChild, layoutPopupCategoryRoot, mLayoutSelectedRoot, mLayoutRootLip;
    // image option show
    // DISPLAY IMAGE OPTIONS
    public DisplayImageOptions mImgGenreOptions, mImgSingerOptions, mImgSingerRectOptions, mImgSongOptions, mImgSongATOptions,
            mImgSongMidiOptions, mImgCategoryOption;
    private DisplayImageOptions mImgSongOptionsSeleted;
    /**
     * keyboardView shows keyboardQwerty or keyboardSym for the search field; keyboardCategoryView
     * always shows the number keyboard for the category quantity.
     */
    private KeyboardView keyboardView, keyboardCategoryView;
    private PopupLanguagesAdapter languagesAdapter;
    private Keyboard keyboardQwerty, keyboardSym, keyboardCategoryNumber;
    private ImageView imgPopupLanguagesTouch;
    /**
     * Two ready-made layout parameter sets for the search box, narrow and wide. viewUIIsKAM swaps
     * them so the box makes room for the menu and ring tabs when those are shown.
     */
    private RelativeLayout.LayoutParams setWidthMin, setWidthMax;
    private Button btnCategoryOk, btnCategoryCancel;
    // ORDER CATEGORY ==========================================================
    private CategoryObject mOrderCategory;
    private KeyboardCategoryListener mKeyboardCategoryListener;
    /**
     * Languages other than the current one. startPopupLanguagesAndKeyboard builds it, and it is
     * cleared and set to null whenever the popup closes.
     */
    private ArrayList<LanguagesObject> listLanguages;
    /**
     * Language currently chosen in the popup; it is applied only when OK is pressed, through
     * eventChangeLanguages.
     */
    private LanguagesObject languagesChoose;
    private ListView mLvLanguages;
    // data
    private ArrayList<SyrevioDataObject> listSongAds;
    private LinearLayout layoutEatMenu;
    private TextView mTvEatMenu, mTvCheckSerial, mTvCheckSerialState, mTvRing, tvCategoryName, tvTitleCategoryCount, mTvTitleKeyboard, mTvTitleLanguages, mTvSongSingerName, mTvSongSingerTitle, mTvSongAuthorTitle, mTvSongAuthorName, mTvSongName, mTvSongPlaying;
    /**
     * Several one-shot tasks share mDBTask (init, language change, KAM calls, sync check, open
     * room), so it holds only the latest one, which is the one onDestroy cancels. Each of the
     * other three fields belongs to one method that cancels its previous run before starting a new
     * one.
     */
    private DBTask mDBTask, mTaskChangeDB, mDbTaskSyncData, mDbLoadDataUsb;
    /**
     * NAS JSON downloads started by commands 101 and 100 when the box reports a new version
     * string.
     */
    DBDownloadTask mDbDownloadTaskScNas, mDbDownloadTaskYtNas;
    private RadioButton mRadioSmall, mRadioNormal, mRadioLarge;
    /**
     * Text size scale picked in the popup: 0.85, 1 or 1.15. It is compared with the stored size
     * only when OK is pressed.
     */
    private float mRadioState;
    private ImageView imgCategory, imgPopupCategoryTouch, imgCountCategoryDown, imgCountCategoryUp;
    private TextView mTvKeyboardChoose, mTvTextSize;
    private LinearLayout layoutRing;
    private Button mBtnPlay, btnUsb, btnRing, btnCategoryRemove;
    private View viewLineBottom;
    private RadioGroup mRadioGroupTextSize;
    // MENU
    // bean
    public ClientConnectManager mConnectMng;
    /**
     * Created in onStart in KAM mode. checkOpenRoom posts on it every 3 minutes, and onStop
     * removes its callbacks.
     */
    private Handler mHandlerOpenRoom;
    // ICON
    // LOGIN
    private boolean isKeyboardChoose, isLogin, isOnUsb;
    /**
     * Receives keys from the main custom keyboard and types them into whichever EditText
     * setEditTextOnKeyboard last handed it.
     */
    private KeyboardListener mKeyboardListener;
    // database
    public CouchBaseManager mCouchBaseMng;
    private TextView mTvKeyboardValue01;
    // layout checkserial
    private RelativeLayout mLayoutPlayingSongInfo, mLayoutCheckSerial;
    // DATABASE  ===============================================================
    private boolean isDownloadingDB;
    /**
     * Holds the hourly autoConnectHDD subscription. It is cleared before each re-arm and disposed
     * in onDestroy.
     */
    private final CompositeDisposable disposables60minutes = new CompositeDisposable();
    private boolean checkErrorUpdate;
    /**
     * Posts the 30-second reset from startCheckReset; each new start removes the pending one
     * first.
     */
    private Handler mResetHandler = new Handler();
    // handler
    private Handler mSyncHandler = new Handler();
    /**
     * Written on the main thread by updateStateConnect; read by isConnect and by the About menu
     * item.
     */
    private boolean mIsConnect;
    /**
     * Home suggestions filled by initDatabase and reloadNewestData. startInitData and
     * reloadNewestData show them only when songs, singers and genres are all non-empty.
     */
    private ArrayList<SyrevioDataObject> mListSuggestSinger, mListSuggestSong;
    private ArrayList<GenreObject> mListSuggestGenre;
    public ArrayList<GenreObject> mListGenreOnline;
    public boolean isGenreOnline;
    private SyrevioWifiManager mWifiManager;
    /**
     * Cropped image shown in the selected-song panel. It is recycled before the next load and in
     * onDestroy.
     */
    private Bitmap mLoadedImages;
    /**
     * Port number received with command 77; it is 0 until then. Sync, search and database-progress
     * replies that carry another port are ignored, and this value is sent back with commands 2 and
     * 30.
     */
    private int mPortSynchonization;
    /**
     * Both NAS downloads write linkDownload and pathFileUpdated, so these fields hold the values
     * of whichever download ran last.
     */
    String linkDownload;
    String pathFileUpdated;

    // Song playing
    private ArrayList<SongObject> mListPlaylist;
    /**
     * Adapter over mListPlaylist, created on the first non-empty selected list and only notified
     * afterwards.
     */
    private PlaylistAdapter mPlaylistAdapter;
    // synchonization
    private int mCountTrack;
    /**
     * Last track JSON resolved by getAudioStreamsSoundCloud.
     */
    JsonObject track;
    /**
     * Play state copied from SettingManager when the play button is tapped.
     */
    int state = 1;

    /**
     * Track length and shown position, in the units the box sends. updateSeekProgress advances
     * position by 1000 on each one-second tick, and r reads both fields when it runs.
     */
    long duration, position;
    // state of the box update flow
    private int startTime;
    /**
     * Guards for the keyboard, playlist and ring animations, the resync dialog and the one-time
     * placement of the pitch panel.
     */
    private boolean isAnimKeyboard, isAnimStart, isAnimRing, isShowDialogCheckSerialBox, isCalculated;
    /**
     * Sync snapshot waiting for initDatabase, which moves it into mWaitSynchoronizeAnylis.
     */
    private SyncDataObject mWaitSynchoronize;
    /**
     * Sync snapshot whose serial ApplicationManager passes on; onDisconnect sets it to null.
     */
    public SyncDataObject mWaitSynchoronizeAnylis;
    /**
     * Set by onPause and cleared by onResume, which reconnects only after a pause.
     */
    private boolean isPausing;
    // FILE
    private FileObject mFileObject;
    /**
     * Item the selected-song panel acts on, set by onAction; the insert, select and delete actions
     * read it.
     */
    private SyrevioDataObject mObjSyrevioDataSelected;
    /**
     * Last text searched. The TextWatcher compares typed text with it, and the home tab clears it.
     */
    private String mCurrentMsg = "";

    /**
     * Starts a search for the given text.
     *
     * @param search text need to search
     */
    public void functionSearch(CharSequence search) {
        // A null argument returns before touching mCurrentMsg. An empty one still goes through to
        // startSearchFromEditText, which then only resets the search icon.
        if (search == null) return;
        // Storing the text first lets the debounced TextWatcher treat it as already searched, so
        // the same query is not started twice.
        mCurrentMsg = search.toString();
        if (getFragmentSongOfSinger() != null && search != null && search.length() > 0) {
            // When a song-of-singer screen exists, a non-empty search first runs resetState(true),
            // which calls backStack(null) and restores the letter keyboard.
            resetState(true);
        }
        Log.e(TAG, "functionSearch Begin Search: " + mCurrentMsg);
        startSearchFromEditText(mCurrentMsg);
    }

    /**
     * Debounces typing. Each edit cancels the pending Timer and schedules a new one, so a search
     * runs once, 1000 ms after the last keystroke. For example, typing A and then B within a
     * second cancels the timer scheduled for A and searches only AB.
     */
    private TextWatcher mListenerInput = new TextWatcher() {
        private Timer timer = null;
        private final long DELAY = 1000; // milliseconds

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged runs before afterTextChanged for every edit, so the timer cancelled
            // here is the one scheduled by the previous edit.
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule new
            // tasks. Its TimerTask runs on the Timer's own thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips text equal to the last search, for example when a genre or singer pick
                    // writes mCurrentMsg and then the same text into the field.
                    if (!s.toString().equals(mCurrentMsg)) {
                        // Fragment and view work must go back to the main thread because the Timer
                        // thread cannot touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While a genre or singer search is active the typed-text search
                                // stays off. The touch handler on the search field clears both
                                // flags.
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
     * The no-argument constructor binds to the looper of the thread that creates the activity.
     * Only the seek ticker posts to this handler, so removeCallbacksAndMessages(null) on it stops
     * ticking without cancelling work posted to mHandler.
     */
    private final Handler handler = new Handler();
    /**
     * Counts onConnected callbacks, and btn_wifi taps, since the network was last lost.
     * updateStateWifi(false) resets it to 0, and the home data refresh in onConnected fires only
     * when the count is exactly 2.
     */
    private int countConnect = 0;

    /**
     * Socket callbacks from the box connection. Each path moves its UI work onto the main thread,
     * through runOnUiThread or the main-thread executor, before touching views.
     */
    private ISyrevioMessageListener mMessageListener = new ISyrevioMessageListener() {
        @Override
        public void onMessageReceived(final String msg) {
            DBLog.d(TAG, "============>onMessageReceived=" + msg);
            try {
                if (!StringUtils.isEmptyString(msg)) {
                    // Messages have the form command:extra; for example "85:-1" gives command 85
                    // with extra "-1".
                    final String[] datas = msg.split(":");
                    if (datas != null && datas.length >= 2) {
                        // A non-numeric command throws here; the catch below logs it and the
                        // message is dropped.
                        final int command = Integer.parseInt(datas[0]);
                        final String extra = datas[1];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With six or more colon-separated parts, the whole raw message,
                                // command prefix included, is passed on. With two to five parts
                                // only the second part is passed, so "30:a:b" reaches
                                // processCommand as "a".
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
            // Sets the data manager's first-disconnect flag before the UI switches to the
            // connected state.
            mTotalDataMng.setIsDisconnectFirstTime(true);
            updateStateConnect(true);
            DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    countConnect++;
                    DBLog.e(TAG, "onConnected: " + countConnect);
                    // resetState(true) is skipped while the settings fragment exists, so its
                    // backStack(null) call does not run then.
                    if (getFragmentSetting() == null) {
                        resetState(true);
                    }
                    showSearch(false, "");
                    if (startTime != 9) {
                        // Sends 97 with value 8 only when startTime holds something other than 9,
                        // the idle value that processCommand restores when a 97 flow ends.
                        mConnectMng.sendCommand(97, 8);
                    }
                    // Command 44 is also what a tap on the home tab sends.
                    mConnectMng.sendCommandNoNeedData(44);
                    // The home screen reloads its data once per network loss.
                    // updateStateWifi(false) sets the init-data flag and resets countConnect, and
                    // the flag is cleared right after the reload.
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
            // Shows the disconnected state first, then asks the connection manager to reconnect
            // with the same listener after its delay.
            updateStateConnect(false);
            try {
                if (mConnectMng != null) {
                    mConnectMng.startRemoteWithDelay(mMessageListener);
                }
                // Dropping the snapshot means ApplicationManager passes no serial after the
                // connection is lost.
                mWaitSynchoronizeAnylis = null;
                dismissDialogStatusDownload();
                DBLog.e(TAG, "onDisconnect");
            } catch (Exception e) {
                e.printStackTrace();
                updateStateConnect(false);
            }
        }
    };

    /**
     * Reads duration and position when it runs, not when it is posted, so the latest values are
     * shown.
     * Reads the fields, not captured values, so each tick continues from the position stored by
     * the previous tick.
     */
    private final Runnable r = new Runnable() {
        public void run() {
            updateSeekProgress(duration, position);
        }
    };


    /**
     * Only records the chosen scale in mRadioState. The stored text size changes only when OK is
     * pressed and eventChangeTextSize gets a confirmation.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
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

    /**
     * Main-thread handler used to post background results back to the UI and for delayed UI work.
     * onDestroy removes everything queued on it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ImageLoader must be initialised before any view asks it for images; onDestroy destroys
        // the same singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.getApplicationContext()));
        DBLog.e(TAG, "BUILD_MODEL: " + Build.MODEL);
        // Starts the hourly getPreLink timer as soon as the activity is created.
        autoConnectHDD();
        SettingManager.setVerionAIBox(getApplicationContext(), false);
        // The home fragment is declared in the layout, so it exists right after setContentView and
        // is found by id, not by tag.
        mFragmentMainHome = (FragmentMainHome) getSupportFragmentManager().findFragmentById(R.id.fragment_main_home);
        // init image
        this.setUpImageOptions();
        // init array fragment
        this.createArrayFragment();

        // setup du lieu
        this.mTotalDataMng.initImageLoader(this.getApplicationContext());
        // The data manager receives the database manager before startInitData below uses either of
        // them.
        this.mCouchBaseMng = CouchBaseManager.getInstance();
        this.mTotalDataMng.setCouchBaseManager(this.mCouchBaseMng);


        // The Wi-Fi and battery managers draw their state on the header buttons passed in;
        // onResume starts them listening and onDestroy stops them.
        mWifiManager = new SyrevioWifiManager(this, (Button) findViewById(R.id.btn_wifi));
        mBatteryManager = new AdvancedBatteryManager(this, (Button) findViewById(R.id.btn_power));

        mImgAdsKTV = (ImageView) findViewById(R.id.img_ads_ktv);
        mBtnConnect = (Button) findViewById(R.id.btn_connect);

        mBtnPitch = (Button) findViewById(R.id.btn_pitch);
        mBtnPlay = (Button) findViewById(R.id.btn_play);
        mBtnLip = (Button) findViewById(R.id.btn_lip);

        mBtnMenuKeyboard = (Button) findViewById(R.id.btn_menu_keyboard);
        mBtnVoucher = (AppButton) findViewById(R.id.btn_voucher);
        mBtnVoucher.setOnClickListener(this);

        mLayoutCheckSerial = (RelativeLayout) findViewById(R.id.layout_check_serial);
        mTvCheckSerial = (TextView) findViewById(R.id.tv_check_serial);
        mTvCheckSerial.setTypeface(mTypefaceBold);
        mTvCheckSerialState = (TextView) findViewById(R.id.tv_check_serial_state);
        mTvCheckSerialState.setTypeface(mTypefaceBold);
        mBtnCheckSerialRefresh = (Button) findViewById(R.id.btn_check_serial_refresh);
        mBtnCheckSerialRefresh.setTypeface(mTypefaceBold);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seek_bar_controls);

        // Scales the thumb to the bar's measured height. Until layout gives a height above 0 the
        // listener stays registered and tries again on the next frame.
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Resources resources = MainActivity.this.getApplicationContext().getResources();
                Drawable thumbDrawable = resources.getDrawable(R.drawable.thumb);

                int seekbarHeight = seekBar.getMeasuredHeight();
                // The thumb is five times as wide as the bar is tall; for example, a 20 px bar
                // gets a 100 × 20 px thumb.
                int thumbWidth = seekbarHeight * 5;

                if (seekbarHeight > 0) {
                    // The cast requires R.drawable.thumb to be a bitmap drawable; any other
                    // drawable type throws ClassCastException here.
                    Bitmap bitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, seekbarHeight, true);

                    Drawable scaledThumb = new BitmapDrawable(resources, scaledBitmap);
                    scaledThumb.setBounds(0, 0, scaledThumb.getIntrinsicWidth(), scaledThumb.getIntrinsicHeight());
                    seekBar.setThumb(scaledThumb);

                    // Remove the observer once the thumb has been scaled
                    seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // The progress drawable is set again on every pre-draw pass until the listener is
                // removed.
                Drawable mProgressBackground = getApplicationContext().getResources().getDrawable(R.drawable.seekbar_progress);
                seekBar.setProgressDrawable(mProgressBackground);
                return true; // Allow drawing to continue
            }
        });
        viewLineBottom = findViewById(R.id.divider_bottom);


        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift seeks. This listener runs before the SeekBar's own touch
                // handling, so getProgress still holds the value from the last move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    SeekBar seekBar = (SeekBar) view;
                    // Stops the one-second ticker so it cannot overwrite the new position.
                    handler.removeCallbacksAndMessages(null);

                    // duration is divided by 100 before multiplying. For example, duration 245000
                    // at progress 40 gives 2450 × 40 = 98000, and the integer division drops up to
                    // 99 units.
                    long newTime = (duration / 100) * seekBar.getProgress();
                    DBLog.e(TAG, "onTouch Seekbar: " + newTime);
                    updateSeekProgress(duration, newTime);
                    // The box receives the new time as an int through command 50; sendCommandBox
                    // drops it when not connected.
                    sendCommandBox(50, (int) newTime);
                }
                // Returns false so the SeekBar still handles the touch and moves the thumb.
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                DBLog.e(TAG, "onProgressChanged: " + i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                DBLog.e(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                DBLog.e(TAG, "onStopTrackingTouch");
            }
        });

        this.setUpHeaderMenu();
        // Empties the app cache directory on every creation.
        deleteCache(this);
        this.initProgressYoutube();
        this.showAdsKTVTimer();
        // A tap on the background closes one overlay at a time in a fixed order: ads image,
        // playlist, pitch panel. Only when none is open does it collapse the search field and keep
        // the current text.
        findViewById(R.id.img_fake).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (mImgAdsKTV.getVisibility() == View.VISIBLE) {
                    hideAdsKTV();
                    return true;
                }
                showAdsKTVTimer();
                if (mLayoutPlaylist.getVisibility() == View.VISIBLE) {
                    hidePlaylistLayout();
                    return true;
                }
                if (mPitchLayout.getVisibility() == View.VISIBLE) {
                    mPitchLayout.setVisibility(View.GONE);
                    return true;
                }
                showSearch(false, mEditSearch.getText().toString());
                // Returns false so the tap still reaches the views underneath.
                return false;
            }
        });

        // Created here but not connected; startConnect runs in the startInitData callback once
        // local data is loaded.
        this.mConnectMng = new ClientConnectManager(this);
        this.setUpKeyboard();
        this.setUpLayoutSongBottom();
        this.setUpPitchLayout();

        // cai dat mang
        this.updateStateWifi(ApplicationUtils.isWifiOnline(this));
        // Later network changes arrive through onNetworkState.
        this.registerNetworkBroadcastReceiver(this); //register network broadcast for our activity
        Log.e(TAG, "setUpInfoSong: startInitData Oncreate");
        this.restartSettingSearch();
        // The callback is non-null, so startInitData connects to the box and refreshes the home
        // fragment instead of calling loadDataOnline.
        this.startInitData(new IDBCallback() {
            @Override
            public void onAction() {
                if (mConnectMng != null) {
                    mConnectMng.startConnect(mMessageListener);
                }
                if (mFragmentMainHome != null) {
                    mFragmentMainHome.notifyData();
                }
            }
        }, false);

        // These setups find the views that showSearch, the touch handlers and processCommand use
        // later. setUpEditSearch calls showSearch, so it needs keyboardLayout from setUpKeyboard
        // above.
        this.setUpPlaylist();
        this.setUpEditSearch();
        this.setUpLayoutSelected();
        this.setUpPopupLanguages();
        this.setUpPopupCategory();
        this.initPopupLipUI();

        // 9 is the idle value of the command-97 flow.
        startTime = 9;
        checkErrorUpdate = false;

        // The API key lookup runs on a background executor, off the main thread.
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                getKeyApiYouTube(MainActivity.this, 0);
            }
        });

        // Logs the device serial as an analytics event on every creation.
        Bundle params = new Bundle();
        params.putString("content_type", ApplicationUtils.getSerialNumber());
        mFirebaseAnalytics.logEvent("Serial", params);
    }


    /**
     * Observable.timer emits once after an hour and then completes. onComplete calls this method
     * again, which clears the finished subscription and arms a new one, giving an hourly loop
     * until onDestroy disposes the container.
     */
    public void autoConnectHDD() {
        DBLog.e(TAG, "autoConnectHDD");
        this.disposables60minutes.clear();
        this.disposables60minutes.add(Observable.timer(1L, TimeUnit.HOURS)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long delay) {
                        DBLog.e(TAG, "autoConnectHDD ---> onNext");
                        // Runs on an RxJava scheduler thread, not the main thread.
                        mTotalDataMng.getPreLink(MainActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DBLog.e(TAG, "autoConnectHDD ---> onError");
                    }

                    @Override
                    public void onComplete() {
                        DBLog.e(TAG, "autoConnectHDD ---> onComplete");
                        autoConnectHDD(); //repeat function
                    }
                }));
    }

    /**
     * Any failure while deleting is swallowed, and a partly emptied cache is left as it is.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory, and stops at the
     * first entry that cannot be deleted, returning false. A null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() returns null on an I/O error; the NullPointerException that follows reaches
            // deleteCache's catch.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Builds two layout parameter sets for the search box, narrow (setWidthMin) and wide
     * (setWidthMax), both right of the logo and vertically centred; viewUIIsKAM applies one of
     * them.
     */
    public void setUpHeaderMenu() {
        this.setWidthMin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidthMin.width = (int) this.getResources().getDimension(R.dimen.width_min_layout_search);
        this.setWidthMin.leftMargin = (int) this.getResources().getDimension(R.dimen.layout_search_margin_logo);
        this.setWidthMin.rightMargin = (int) this.getResources().getDimension(R.dimen.activity_horizontal_margin);
        this.setWidthMin.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setWidthMin.addRule(RelativeLayout.RIGHT_OF, R.id.img_logo_syrevio);

        this.setWidthMax = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidthMax.width = (int) this.getResources().getDimension(R.dimen.width_max_layout_search);
        this.setWidthMax.leftMargin = (int) this.getResources().getDimension(R.dimen.layout_search_margin_logo);
        this.setWidthMax.rightMargin = (int) this.getResources().getDimension(R.dimen.activity_horizontal_margin);
        this.setWidthMax.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setWidthMax.addRule(RelativeLayout.RIGHT_OF, R.id.img_logo_syrevio);

        this.layoutSearch = (RelativeLayout) this.findViewById(R.id.layout_search);
        this.layoutEatMenu = (LinearLayout) findViewById(R.id.layout_eat_menu);
        this.layoutRing = (LinearLayout) findViewById(R.id.layout_ring);


        this.mTvHome = (TextView) this.findViewById(R.id.tv_home);
        this.mTvHome.setTypeface(mTypefaceNormal);
        this.mTvHome.setOnClickListener(this);

        this.mTvEatMenu = (TextView) this.findViewById(R.id.tv_eat_menu);
        this.mTvEatMenu.setTypeface(mTypefaceNormal);
        this.mTvEatMenu.setOnClickListener(this);

        this.mTvRing = (TextView) this.findViewById(R.id.tv_ring);
        this.mTvRing.setTypeface(mTypefaceNormal);
        this.mTvRing.setOnClickListener(this);

        this.btnRing = (Button) this.findViewById(R.id.btn_ring);
        this.btnUsb = (Button) this.findViewById(R.id.btn_usb);

        // The USB flag starts off, so the first btn_usb tap opens the file screen.
        this.setIconUsb(false);
    }

    /**
     * In KAM mode the narrow search box leaves room for the menu and ring tabs; otherwise both
     * tabs are hidden and the box is wide. onResume calls this, so a mode change made in another
     * activity shows on return.
     */
    public void viewUIIsKAM() {
        if (SettingManager.isKAM(this)) {
            this.layoutSearch.setLayoutParams(this.setWidthMin);
            this.layoutEatMenu.setVisibility(View.VISIBLE);
            this.layoutRing.setVisibility(View.VISIBLE);
        } else {
            this.layoutSearch.setLayoutParams(this.setWidthMax);
            this.layoutEatMenu.setVisibility(View.GONE);
            this.layoutRing.setVisibility(View.GONE);
        }
    }


    /**
     * The options differ only in the placeholder shown while loading. All of them cache in memory
     * and on disk, honour EXIF rotation and decode as RGB_565, which uses two bytes per pixel
     * instead of four.
     */
    public void setUpImageOptions() {
        this.mImgGenreOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.rect_black)
                .cacheInMemory(true)                       //cache vao ram
                .cacheOnDisk(true)                         //cache vao sdcard
                .considerExifParams(true)                  // mục đích xác định ảnh bị xoay
                .bitmapConfig(Bitmap.Config.RGB_565)       // chất lượng ảnh
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgSongATOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default_import)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgSongMidiOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default_midi)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgSongOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.song_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgSingerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.singer_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgSingerRectOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.singer_rect_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgSongOptionsSeleted = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_banner_singer)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.mImgCategoryOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_category_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * The search keyboard keeps two layouts, letters and symbols. updateKeyboardView switches
     * between them, and resetState puts the letters back.
     */
    public void setUpKeyboard() {

        this.keyboardLayout = (RelativeLayout) findViewById(R.id.layout_keyboard);
        this.keyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardQwerty = new Keyboard(this, R.xml.qwerty);
        this.keyboardSym = new Keyboard(this, R.xml.sym);
        this.keyboardView.setKeyboard(this.keyboardQwerty);
        this.mKeyboardListener = new KeyboardListener(this);
        this.keyboardView.setOnKeyboardActionListener(mKeyboardListener);

        // Consume touches so they don't reach the views behind the keyboard
        this.keyboardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The song bar, its title and the selected count all toggle the playlist panel.
     */
    public void setUpLayoutSongBottom() {

        mImgArrow = (ImageView) findViewById(R.id.img_arrow);

        mTvSongPlaying = (TextView) findViewById(R.id.tv_song_playing);
        mTvSongPlaying.setSelected(true);
        mTvSongPlaying.setTypeface(mTypefaceItalic);

        mTvCountPlaylist = (TextView) findViewById(R.id.tv_count_playlist);
        mTvCountPlaylist.setTypeface(mTypefaceNormal);


        mLayoutPlayingSongInfo = (RelativeLayout) findViewById(R.id.layout_playing_song);
        mLayoutPlayingSongInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkShowHideLayoutPlaylist();
            }
        });
        mTvSongPlaying.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkShowHideLayoutPlaylist();
            }
        });

        mTvCountPlaylist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkShowHideLayoutPlaylist();
            }
        });

    }

    /**
     * Toggles by the panel's visibility; while a slide animation runs, both show and hide ignore
     * the call.
     */
    private void checkShowHideLayoutPlaylist() {
        if (mLayoutPlaylist.getVisibility() == View.VISIBLE) {
            hidePlaylistLayout();
        } else {
            showPlaylistLayout();
        }
    }

    public void setUpPlaylist() {
        mLayoutPlaylist = findViewById(R.id.layout_playlist);

        mTvTitlePlaylist = (TextView) mLayoutPlaylist.findViewById(R.id.tv_title_playlist);
        mTvTitlePlaylist.setTypeface(mTypefaceNormal);
        mListViewPlaylist = (ListView) mLayoutPlaylist.findViewById(R.id.list_playlist);

        // Consumes every touch on the panel so taps do not fall through to the views behind it.
        findViewById(R.id.layout_playlist).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * get thong tin list da select
     */
    public void setUpInfoPlaylist() {
        // lay tong so luong song Selected
        ArrayList<SongObject> listSelectedSongs = mTotalDataMng.getListSelectedSongs();
        // The playlist mirrors the data manager's selected songs. With none, the list is emptied
        // and the song bar hidden.
        if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
            updateNumberSelected(listSelectedSongs);

            // The list is cleared and refilled in place because mPlaylistAdapter keeps a reference
            // to this same list.
            if (mListPlaylist != null) {
                mListPlaylist.clear();
            } else {
                mListPlaylist = new ArrayList<SongObject>();
            }
            mListPlaylist.addAll(listSelectedSongs);
            // The adapter is created once, on the first non-empty list; later updates only notify
            // it.
            if (mPlaylistAdapter == null) {
                mPlaylistAdapter = new PlaylistAdapter(this, mListPlaylist, mTypefaceNormal,
                        mTypefaceLight);
                mListViewPlaylist.setAdapter(mPlaylistAdapter);
                mPlaylistAdapter.setSyrevioDataListener(this);
            } else {
                mPlaylistAdapter.notifyDataSetChanged();
            }

        } else {
            if (mListPlaylist != null) {
                mListPlaylist.clear();
                if (mPlaylistAdapter != null) {
                    mPlaylistAdapter.notifyDataSetChanged();
                }
            }
        }
        mLayoutPlayingSongInfo
                .setVisibility(listSelectedSongs != null && listSelectedSongs.size() > 0 ? View.VISIBLE
                        : View.GONE);

    }

    /**
     * Shows the selected count and the first selected song's name; a null argument makes it read
     * the list from the data manager. Returns true when there is at least one song, and false when
     * the list is empty or anything throws.
     */
    public boolean updateNumberSelected(ArrayList<SongObject> listSelectedSongs) {
        try {
            if (listSelectedSongs == null) {
                listSelectedSongs = mTotalDataMng.getListSelectedSongs();
            }
            if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
                // The count comes from getSelectedSize, not from the list passed in.
                mTvCountPlaylist.setText("(" + mTotalDataMng.getSelectedSize() + ")");

                // set text info for song playing
                SongObject itemObjects = listSelectedSongs.get(0);
                // An empty name keeps the previous text rather than blanking the bar.
                if (itemObjects != null && !TextUtils.isEmpty(itemObjects.getFullName())) {
                    mTvSongPlaying.setText(itemObjects.getFullName());
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Slides the panel in from 1000 px to the right over 300 ms. isAnimStart blocks a second show
     * or hide until the animation ends or is cancelled.
     */
    public void showPlaylistLayout() {
        if (!isAnimStart) {
            isAnimStart = true;
            mLayoutPlaylist.setVisibility(View.VISIBLE);
            ObjectAnimator meAnimator = ObjectAnimator.ofFloat(mLayoutPlaylist, "translationX",
                    1000f, 0f);
            meAnimator.setDuration(300);
            meAnimator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimStart = false;
                    mImgArrow.setImageResource(R.drawable.ic_arrow_right);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimStart = false;
                    mImgArrow.setImageResource(R.drawable.ic_arrow_right);
                }
            });
            meAnimator.start();
        }
    }

    public void hidePlaylistLayout() {
        if (!isAnimStart) {
            isAnimStart = true;
            // The panel stays visible during the slide and becomes GONE only when the animation
            // ends or is cancelled.
            ObjectAnimator meAnimator = ObjectAnimator.ofFloat(mLayoutPlaylist, "translationX", 0f,
                    1000f);
            meAnimator.setDuration(300);
            meAnimator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mLayoutPlaylist.setVisibility(View.GONE);
                    mImgArrow.setImageResource(R.drawable.ic_arrow_left);
                    isAnimStart = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mLayoutPlaylist.setVisibility(View.GONE);
                    mImgArrow.setImageResource(R.drawable.ic_arrow_left);
                    isAnimStart = false;
                }
            });
            meAnimator.start();
        }
    }

    /**
     * Wires the search field: the TextWatcher searches after a pause, the IME search action
     * searches at once, and touch or click opens the keyboard.
     */
    private void setUpEditSearch() {
        mImgIndicator = (ImageView) findViewById(R.id.img_indicator);
        llSortYoutube = (LinearLayout) findViewById(R.id.activity_main_sort_youtube);
        mImgIndicator.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearch(false, "");
            }
        });
        mEditSearch = (EditText) findViewById(R.id.ed_search);
        // With the custom keyboard the input type is TYPE_NULL, so the system keyboard does not
        // open and the on-screen KeyboardView types into the field instead.
        mEditSearch.setInputType(SettingManager.hasCustomKeyboard(this) ? InputType.TYPE_NULL
                : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEditSearch.setTypeface(mTypefaceRoboto);
        mEditSearch.addTextChangedListener(mListenerInput);
        InputFilter[] filterArray = new InputFilter[1];
        // AllCaps upper-cases both typed text and setText, so searches run on upper-case text.
        filterArray[0] = new InputFilter.AllCaps();
        mEditSearch.setFilters(filterArray);
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action skips the one-second debounce and searches right away.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showKeyBoard(false, mEditSearch, false, true);
                    startSearchFromEditText(mEditSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mEditSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes only expand or collapse the search UI while the field is empty.
                if (mEditSearch.getText().toString().equals("")) {
                    showSearch(hasFocus, mEditSearch.getText().toString());
                }
            }
        });

        // Runs for every motion event of a gesture and returns false, so the view's own handling,
        // including the click listener below, still runs. Each event clears the field and opens
        // the keyboard.
        mEditSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field ends any genre or singer search, so typed text searches
                // again.
                SettingManager.setSearchGenre(getApplicationContext(), false);
                SettingManager.setSearchSinger(getApplicationContext(), false);
                if (SettingManager.hasCustomKeyboard(MainActivity.this)) {
                    // With the custom keyboard these steps run 350 ms later, after the click
                    // listener has set sort-karaoke to false, so it ends up true. Without it, the
                    // click listener's false comes last.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEditSearch.setText("");
                                    showKeyBoard(true, mEditSearch, false, true);
                                    resetState(false);
                                    SettingManager.setSortKaraoke(MainActivity.this, true);
                                }
                            });
                        }
                    }, 350);
                } else {
                    mEditSearch.setText("");
                    SettingManager.setSortKaraoke(MainActivity.this, true);
                    showKeyBoard(true, mEditSearch, false, true);
                    resetState(false);
                }
                return false;
            }
        });

        // A click turns karaoke sorting off, hides the YouTube sort bar and expands the search
        // field.
        mEditSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingManager.setSortKaraoke(MainActivity.this, false);
                FragmentMainSearch.isShowSort = false;
                llSortYoutube.setVisibility(View.GONE);
                showSearch(true, "");
            }
        });

        // The field starts collapsed with the hint shown.
        showSearch(false, "");
    }

    private void setUpPitchLayout() {
        mPitchLayout = (LinearLayout) findViewById(R.id.pitch_layout);
        mTvInfoPitch = (TextView) findViewById(R.id.tv_info_pitch);
        mTvInfoPitch.setTypeface(mTypefaceNormal);
    }

    /**
     * Positive values get a plus sign: 2 shows "+2", -3 shows "-3" and 0 shows "0".
     */
    private void setUpInfoForPitch(int val) {
        String temp = String.valueOf(val);
        if (val > 0)
            temp = "+" + temp;
        mTvInfoPitch.setText(temp);
    }

    /**
     * Load các thông tin data từ local
     *
     * @param isDownloadError : lỗi okshare
     */
    public void startInitData(final IDBCallback mCallback, final boolean isDownloadError) {
        // One DBTask run: progress dialog, database open in the background, then home data, the
        // callback and, when neither the callback nor the error flag is set, online loading. The
        // task is kept in the shared mDBTask field.
        mDBTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                showProgressDialog();
            }

            @Override
            public void onDoInBackground() {
                // initDatabase fills the suggestion lists that onPostExcute reads.
                initDatabase(isDownloadError);
            }

            @Override
            public void onPostExcute() {
                if (mFragmentMainHome != null) {
                    Log.e(TAG, "setUpInfoSong: startInitData ");
                    // The callback's list argument is not used; the ads are read back from the
                    // cached JSON in SettingManager.
                    mTotalDataMng.getSongAds(MainActivity.this, list ->{
                        // The home screen is filled only when songs, singers and genres are all
                        // non-empty; initDatabase sets all three to null when the database is not
                        // ready.
                        if (mListSuggestSong != null && mListSuggestSong.size() > 0
                                && mListSuggestSinger != null && mListSuggestSinger.size() > 0
                                && mListSuggestGenre != null && mListSuggestGenre.size() > 0) {
                            // Cached song ads first, followed by the newest songs
                            listSongAds = getCachedSongAds();
                            // getCachedSongAds can return null, so an empty list is used before
                            // the newest songs are appended.
                            if(listSongAds == null) listSongAds = new ArrayList<>();
                            listSongAds.addAll(mListSuggestSong);
                            mFragmentMainHome.setUpInfoSong(listSongAds, mListSuggestSinger,
                                    mListSuggestGenre, true);
                        }
                        setUpInfoPlaylist();
                    });
                }
                dismissProgressDialog();

                // The callback runs after the dialog is dismissed, on every completion, whether or
                // not the database was ready.
                if (mCallback != null) {
                    mCallback.onAction();
                }

                // Online loading starts here only on the plain reload path, startInitData(null,
                // false), used after a database update. Startup passes a callback, and the
                // download error paths pass true.
                if (!isDownloadError && mCallback == null) {
                    Log.e(TAG, "setUpInfoSong: startInitData isDownloadError");
                    mFragmentMainHome.loadDataOnline();
                }

            }
        });
        mDBTask.execute();
    }

    /**
     * Returns the ad list stored as JSON by SettingManager, parsed as SongObject items. Gson
     * returns null when nothing is stored, and a parse failure returns the empty list created
     * first.
     */
    private ArrayList<SyrevioDataObject> getCachedSongAds() {
        ArrayList<SyrevioDataObject> result = new ArrayList<>();
        try {
            DBLog.e(TAG, "CachedSONGADS: " + SettingManager.getSongAds());
            Type type = new TypeToken<ArrayList<SongObject>>(){}.getType();
            result = new Gson().fromJson(SettingManager.getSongAds(), type);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param bHitCSVError : xem co phai load lỗi okshare ko
     */
    private void initDatabase(boolean bHitCSVError) {
        try {
            // The database root is PlayXOne on external storage, with a datas folder inside;
            // startUpdateDatabase downloads into the same datas folder.
            File rootPath = new File(Environment.getExternalStorageDirectory(), "PlayXOne");
            // Neu khong ton tai duong dan
            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }
            File dataPath = new File(rootPath, "datas");
            // Neu khong ton tai duong dan
            if (!dataPath.exists()) {
                dataPath.mkdirs();
            }

            // check database
            mTotalDataMng.checkDatabase();

            // The callback passed to openDatabase reloads the newest songs, singers and genres
            // through reloadNewestData(true).
            if (mCouchBaseMng != null) {
                mCouchBaseMng.openDatabase(this, rootPath.getAbsolutePath(),
                        new IObjectResult() {
                            @Override
                            public void onAction(final Object obj) {

                                // load okshare
                                reloadNewestData(true);
                            }
                        }, bHitCSVError);

                // When the database reports ready, its newest songs, singers and genres become the
                // home suggestions; otherwise all three are set to null, which makes startInitData
                // skip filling the home screen.
                if (mCouchBaseMng.isInitDone()) {
                    // get list data theo newest & singer
                    mListSuggestSong = mCouchBaseMng.getNewestDatas(-1, 100);
                    mListSuggestSinger = mCouchBaseMng.getSingerDatas(-2, 100);
                    mListSuggestGenre = mTotalDataMng.getListGenreObjects();

                    // lấy cache list song selected
                    if (mWaitSynchoronize != null) {
                        // If the snapshot has no parsed songs but has raw song data, the raw data
                        // is parsed on a separate task.
                        ArrayList<SongObject> listDatas = mWaitSynchoronize.getListSongObjects();
                        if (listDatas == null || listDatas.size() == 0) {
                            String rawData = mWaitSynchoronize.getSongDatas();
                            if (!StringUtils.isEmptyString(rawData)) {
                                initDatabaseGetListSongSelected(rawData);
                            }
                        }
                        // The snapshot is moved to mWaitSynchoronizeAnylis so it is handled here
                        // only once.
                        mWaitSynchoronizeAnylis = mWaitSynchoronize;
                        mWaitSynchoronize = null;
                    }
                } else {
                    mListSuggestSong = null;
                    mListSuggestSinger = null;
                    mListSuggestGenre = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // parsing synchoronize
    private void initDatabaseGetListSongSelected(final String datas) {
        try {
            // Only one parse runs at a time: an earlier one is cancelled and replaced.
            if (mDbTaskSyncData != null) {
                mDbTaskSyncData.cancel(true);
                mDbTaskSyncData = null;
            }
            mDbTaskSyncData = new DBTask(new IDBTaskListener() {
                private ArrayList<SongObject> mListDatas;

                @Override
                public void onPreExcute() {

                }

                @Override
                public void onDoInBackground() {
                    // Parsing looks songs up in the database manager, which is why it runs in the
                    // background step.
                    mListDatas = JsonParsingUtils.parsingListSongObjects(datas, mCouchBaseMng);
                }

                @Override
                public void onPostExcute() {
                    // An empty or failed parse leaves the current selected list unchanged.
                    if (mListDatas != null && mListDatas.size() > 0) {
                        mTotalDataMng.setListSelectedSongs(mListDatas);
                    }
                }
            });
            mDbTaskSyncData.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Positions the pitch panel once, on the first focus gain, when the pitch button already
        // has its laid-out x; the panel sits 5 px right of that x.
        if (!isCalculated) {
            isCalculated = true;
            mPitchLayout.setX(mBtnPitch.getX() + 5.0F);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the KAM layout in case the mode changed in another activity.
        viewUIIsKAM();
        DBLog.e("Dev", "onResume");
        showSearch(false,"");
        llSortYoutube.setVisibility(View.GONE);

        // isPausing is true only after onPause, so the first onResume after onCreate does not
        // start a second connection; that one is started by startInitData's callback.
        if (isPausing) {
            isPausing = false;
            if (mConnectMng != null) {
                mConnectMng.startConnect(mMessageListener);
            }

            // khi resume
            if (ApplicationUtils.isOnline(getApplicationContext())) {
                // Wi-Fi listening restarts only when the device is online; onNetworkState handles
                // later changes.
                mWifiManager.startListening();
            }
        }

        mBatteryManager.startListening();
        // Re-checks the serial on every resume.
        checkSerial();
    }

    @Override
    protected void onPause() {
        super.onPause();

        DBLog.e("Dev", "onPause");

        // The remote connection stops while the activity is in the background and the UI switches
        // to disconnected; onResume restarts it.
        if (mConnectMng != null) {
            mConnectMng.stopRemote();
            updateStateConnect(false);
        }

        // set la dang onPause
        isPausing = true;

        hidePopupCategory();

        // resetState(true) is skipped when the settings fragment exists, so backStack(null) is not
        // called while settings are shown.
        if (getFragmentSetting() == null) {
            resetState(true);
        }
    }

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
                // Only the entered-text callback acts: it sends the typed code to the box with
                // command 209.
                mConnectMng.sendCommand(209, data);
            }
        });
        editPasswordDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the popup first, then applies language, keyboard and text size. A text size
            // change asks for confirmation and restarts the app.
            case R.id.btn_ok:
                hidePopupLanguagesAndKeyboard();
                eventChangeLanguages();
                eventChangeKeyboard();
                eventChangeTextSize();
                break;
            case R.id.btn_usb:
                // isOnUsb toggles between the file screen and home; entering needs a file listing
                // already received from the box.
                if (!isOnUsb) {
                    if (mTotalDataMng.getDataReceiveFileObject() != null) {
                        // Sends command 19 with the listing's parent directory, the same command a
                        // folder tap sends in onAction(FileObject).
                        mConnectMng.sendCommand(19, mTotalDataMng.getDataReceiveFileObject().getParentDirectory());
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
                try {
                    // The processing flag marks the item as waiting before the command goes out;
                    // notifyDataAll redraws it.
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
                    // USB files are keyed as id + "_U", so file id 12 becomes "12_U" and stays
                    // apart from song ids in the selected-state table. Insert is refused for
                    // states 55 and 56.
                    int state_delete_ = mTotalDataMng.getTypeSelected((mFileObject.getId()) + "_U");
                    if (state_delete_ == 55 || state_delete_ == 56) {
                        return;
                    }
                    mConnectMng.sendCommand(COMMAND_INSERT_SONG_FROM_USB, mFileObject.getPath());
                    mFileObject.setProcessingData(true);
                    notifyDataAll();
                } else {
                    // Library songs use their own id; insert is refused for states 55 and 56,
                    // matching the dimmed buttons in showLayoutSelected.
                    int state_delete = mTotalDataMng.getTypeSelected(mObjSyrevioDataSelected.getId());
                    if (state_delete == 55 || state_delete == 56) {
                        return;
                    }
                    if (mObjSyrevioDataSelected instanceof SongObject) {
                        // Insert goes out as action 4 through onActionForSong, which returns true
                        // when connected even if it sent nothing.
                        boolean res = onActionForSong((SongObject) mObjSyrevioDataSelected, 4);
                        if (res) {
                            ((SongObject) mObjSyrevioDataSelected).setIsProcessingData(true);
                            notifyDataAll();
                            // Starts the 30-second timer after which
                            // notifyDataWhenSelectTrack(null) refreshes every list.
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
                    // Select is refused for states 54, 55 and 56, one state more than insert.
                    if (state_delete_ == 55 || state_delete_ == 56 || state_delete_ == 54) {
                        return;
                    }
                    mConnectMng.sendCommand(COMMAND_SELECT_SONG_FROM_USB, mFileObject.getPath());
                    mFileObject.setProcessingData(true);
                    notifyDataAll();
                } else {
                    int state_delete = mTotalDataMng.getTypeSelected(mObjSyrevioDataSelected.getId());

                    if (state_delete == 55 || state_delete == 56 || state_delete == 54) {
                        return;
                    }
                    if (mObjSyrevioDataSelected != null && mObjSyrevioDataSelected instanceof SongObject) {
                        // Select goes out as action 3.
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

                if (mObjSyrevioDataSelected == null) {
                    break;
                }
                int state_delete = mTotalDataMng.getTypeSelected(mObjSyrevioDataSelected.getId());
                // Delete is refused only for state 56.
                if (state_delete == 56) {
                    return;
                }
                if (mObjSyrevioDataSelected != null) {
                    // onActionForSong sends action 7 with the bare song id, not the Base64 JSON
                    // used for actions 3 and 4.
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
                // This tap also advances countConnect, which onConnected compares with 2.
                countConnect++;

                // With a password set, the dialog's Yes button opens the system Wi-Fi settings;
                // without one they open directly.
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
                // Hides the search keyboard before toggling the pitch panel.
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

                resetState(false);
                showPopupMenu(v);
                break;
            case R.id.btn_connect:
                // Command 11 is sent before the password check, so it goes out even if the dialog
                // is cancelled.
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
                // The icon reflects the state stored by the last command 85, before this toggle;
                // the box's next 85 message sets it again.
                state = SettingManager.getState();

                mBtnPlay.setBackgroundResource(state == -1 ? R.drawable.ic_play : R.drawable.ic_pause);
                mConnectMng.sendCommandNoNeedData(COMMAND_PLAY_STATE_TRACK);
                break;
            case R.id.btn_lip:
                // With 4 or 5 tracks the lip chooser opens; any other count switches the track
                // directly.
                if (mCountTrack == 4 || mCountTrack == 5) {
                    if (mLayoutRootLip.getVisibility() != View.VISIBLE) {
                        mLayoutRootLip.setVisibility(View.VISIBLE);
                    }
                } else {
                    resetState(false);
                    mConnectMng.sendCommandNoNeedData(COMMAND_SWITCH_TRACK);
                }
                break;
            case R.id.btn_next:
                resetState(false);
                mConnectMng.sendCommandNoNeedData(COMMAND_NEXT_TRACK);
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
                mConnectMng.sendCommandNoNeedData(COMMAND_REPLAY_TRACK);
                break;
            case R.id.btn_home:
            case R.id.img_logo_syrevio:
            case R.id.tv_home:
                SettingManager.setVerionAIBox(getApplicationContext(), false);
                // Going home resets the assistant-version flag, sends command 44 and restores
                // karaoke sorting.
                mConnectMng.sendCommandNoNeedData(44);
                llSortYoutube.setVisibility(View.GONE);
                SettingManager.setSortKaraoke(this, true);
                // Clearing mCurrentMsg lets the same text be searched again later.
                mCurrentMsg = "";
                goToFragmentHome();
                if (mFragmentMainHome != null) {
                    mFragmentMainHome.setFirstRecycleUI();
                }
                // Online, the home data reloads and the ads list is rebuilt as cached ads followed
                // by newest songs; offline, the home fragment switches to its disconnected data.
                if (ApplicationUtils.isOnline(this)) {
                    if (mFragmentMainHome != null) {
                        Log.e(TAG, "loadDataOnline btn_home");
                        mFragmentMainHome.loadOnline();
                        // The ads callback is wrapped in runOnUiThread because it updates the home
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
                mConnectMng.sendCommandNoNeedData(COMMAND_INCREASING_PITCH);
                break;
            case R.id.btn_decreasing_pitch:
                mConnectMng.sendCommandNoNeedData(COMMAND_DECREASING_PITCH);
                break;
            case R.id.btn_volume_up:
                mConnectMng.sendCommandNoNeedData(COMMAND_VOLUME_UP);
                break;
            case R.id.btn_volume_down:
                mConnectMng.sendCommandNoNeedData(COMMAND_VOLUME_DOWN);
                break;


            case R.id.btn_menu_keyboard:
                showPopupLanguagesAndKeyboard();
                if (mConnectMng.isConnect()) {
                    // Command 97 with "1" is sent only when connected, and startTime then returns
                    // to idle.
                    mConnectMng.sendCommand(97, String.valueOf(1));
                    startTime = 9;
                }
                break;
            case R.id.tv_keyboard_value01:
                // The choice is only shown here; eventChangeKeyboard applies it when OK is
                // pressed.
                isKeyboardChoose = !isKeyboardChoose;
                setKeyboardChoose(isKeyboardChoose);
                break;
            case R.id.img_lip_close:
                resetState(false);
                // Lip choices go out as command 86 with "mode:true"; for example, close sends
                // "2:true". The chooser closes only when sendCommand reports success.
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
                    String s = edCountCategory.getText().toString().trim();
                    if (StringUtils.isEmptyString(s)) {
                        s = "0";
                    }
                    // Lowering is free while the field is above the stored quantity. For example,
                    // with stored 3 and field 5 it steps down to 4 without checks; at or below 3,
                    // checkDownQuantity decides.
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
                // Calls the KAM service and plays the ring animation, which disables the ring tab
                // when it ends; controlViewRing re-enables it after 60 seconds.
                callService();
                startRing();
                controlViewRing();
                break;
            default:
                break;
        }
    }

    private void showHidePitchLayout() {
        if (mPitchLayout.getVisibility() != View.VISIBLE) {
            mPitchLayout.setVisibility(View.VISIBLE);
        } else {
            mPitchLayout.setVisibility(View.GONE);
        }
    }

    private void goToPingDevice() {
        Intent intent = new Intent(this, SettingBoxActivity.class);
        // The extra tells SettingBoxActivity where it was started from.
        intent.putExtra("start_from", "start_from_karaoke");
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
    }

    /**
     * Menu items either send a command-99 request whose reply processCommand handles, or open
     * screens, behind the password dialog when one is set.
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
                        // The box's answer to 99 with 5 arrives as setting code 5, which shows the
                        // warranty dialog.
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

                                        // Sync needs the port from command 77 and a database
                                        // manager; otherwise the user is asked to connect.
                                        if (mPortSynchonization > 0 && mCouchBaseMng != null) {

                                            // Stops the live sync before the database check
                                            // starts.
                                            mCouchBaseMng.stopSyncGateway();
                                            showProgressDialog(R.string.title_checking);
                                            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Sends command 2 with the port off the main thread;
                                                    // the box's command-2 reply removes the timeout
                                                    // below and runs checkSynchronizeDb.
                                                    mConnectMng.sendCommand(2, mPortSynchonization);
                                                    if (mFragmentMainHome != null) {
                                                        mFragmentMainHome.readDataGenre();
                                                    }

                                                    // closes the progress dialog if the sync never answers
                                                    if (mSyncHandler != null) {
                                                        // If no reply arrives within 60 seconds the progress
                                                        // dialog closes. mSyncHandler is bound to the main
                                                        // thread, so posting to it from this background
                                                        // thread is allowed.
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
                        // When connected, the text comes from the box as setting code 4; otherwise
                        // AboutUsActivity opens with an empty text.
                        if (mIsConnect) {
                            mConnectMng.sendCommand(99, 4);
                        } else {
                            AboutUsActivity.showMe(MainActivity.this, "");
                        }
                        break;

                    case R.id.action_application_manager:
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
        // onDisconnect sets mWaitSynchoronizeAnylis to null, so after a drop no serial is passed.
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
        super.onDestroyData();
        // The data manager is released after the base class has released its own data.
        mTotalDataMng.onDestroy();
    }

    /**
     * Releases what the activity started: listeners, handlers, background tasks, cached lists, the
     * hourly timer and the database. The remote connection was already stopped in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the ImageLoader singleton means a new activity must initialise it again,
        // which onCreate does.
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

        // mSyncHandler is set to null, and each use of it checks for null first.
        if (mSyncHandler != null) {
            mSyncHandler.removeCallbacksAndMessages(null);
            mSyncHandler = null;
        }

        // Each task is cancelled and dropped; mDBTask holds only the most recent of the tasks that
        // share it.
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
        // Recycles the cropped selection image; updateInfoAndBackground also recycles it before
        // each new load.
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

        // Ends the hourly loop started by autoConnectHDD; a disposed container also disposes
        // anything added to it afterwards.
        disposables60minutes.dispose();


        if (mKeyboardListener != null) {
            mKeyboardListener.onDestroy();
        }

        destroyPopupLanguageAndKeyboard();

        // The database closes after the tasks that read it have been cancelled.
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
     * True while the database manager exists but is not initialised, for example during a
     * download, since startUpdateDatabase sets init-done to false.
     */
    public boolean isBlockAll() {
        if (mCouchBaseMng != null && !mCouchBaseMng.isInitDone()) {
            return true;
        }
        return false;
    }

    public void goToFragmentSearch(String key, String value, int typeFragment) {

        // Every goTo method except the song-of-singer one starts with resetState(true).
        resetState(true);

        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putInt("type_search", typeFragment);
        args.putString("type_full_text_search", value);

        // The tag string must match the one getFragmentMainSearch looks up.
        goToFragment("TAG_FRAGMENT_SEARCH", R.id.layout_container, FragmentMainSearch.class.getName(), R.id.fragment_main_home, args);
    }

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

    public void goToFragmentSongOfSinger(String key, String value, int typeFragment) {

        Bundle args = new Bundle();
        args.putString("keyword", key);
        args.putInt("type_search", typeFragment);
        args.putString("type_full_text_search", value);

        // Passes the search fragment's tag where the other calls pass R.id.fragment_main_home; its
        // own tag must match getFragmentSongOfSinger.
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

        // Opening settings when they are already shown does nothing.
        if (getFragmentSetting() != null) {
            return;
        }

        // With a song-of-singer screen present, resetState(true) runs twice, so backStack(null) is
        // called twice.
        if (getFragmentSongOfSinger() != null) {
            resetState(true);
        }

        resetState(true);
        showSearch(false, "");

        Bundle args = new Bundle();

        goToFragment("TAG_FRAGMENT_SETTING", R.id.layout_container, FragmentSetting.class.getName(), R.id.fragment_main_home, args);
    }

    public FragmentSetting getFragmentSetting() {

        // Returns null until setUpEditSearch has set llSortYoutube.
        if (llSortYoutube == null) {
            return null;
        }

        // Hides the sort bar as a side effect, so every settings check elsewhere also hides it.
        llSortYoutube.setVisibility(View.GONE);
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING") != null) {

            return (FragmentSetting) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING");
        }

        return null;
    }

    public FragmentAssitantAI getFragmentAssitantAI() {
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ASSISTANT") != null) {

            return (FragmentAssitantAI) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ASSISTANT");
        }

        return null;
    }

    /**
     * Refreshes the playlist and every attached fragment so all lists show the same selected
     * state.
     */
    public void notifyDataAll() {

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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always collapses search and the sort bar first, and the key is always consumed.
            showSearch(false, "");
            llSortYoutube.setVisibility(View.GONE);
            // Back is handled in order: close the selected-song panel, step up a USB folder, leave
            // KTV or delete for settings, and otherwise pop the back stack.
            if (isCheckBack()) {

            } else if (isBackFragmentFile()) {

            } else {
                if (getFragmentKTV() != null || getFragmentDelete() != null) {
                    goToFragmentSetting();
                } else {
                    // When backStack reports a pop, the USB flag resets so the next btn_usb tap
                    // opens the file screen again.
                    boolean isBack = backStack(null);
                    if (isBack) {
                        setIconUsb(false);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The connection follows the network: it starts when Wi-Fi connects and stops when it drops.
     */
    @Override
    public void onNetworkState(boolean isConnected) {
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

        // Only loss of network is handled here; the connected state waits for the socket's
        // onConnected.
        if (!value) {
            // Resetting countConnect and setting the init-data flag make the home data reload when
            // onConnected next brings countConnect to 2.
            countConnect = 0;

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

    /**
     * Clears the selected songs and their UI. processCommand also calls it when command 8 carries
     * 1.
     */
    private void updateDisconnect() {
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

            // Runs on the main thread through the executor, so mIsConnect, the stored flag and the
            // icon change together.
            DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    mIsConnect = value;
                    SettingManager.setIsConectBox(getApplicationContext(), mIsConnect);
                    mBtnConnect.setBackgroundResource(!value ? com.syvitro.beatx.remote.R.drawable.ic_disconnect
                            : com.syvitro.beatx.remote.R.drawable.ic_connect);
                    if (!value) {
                        // -1 turns hidden songs off and marks the USB absent, which hides the USB
                        // button.
                        updateStatusHiddenSong(-1);
                        updateStateUsb(-1);
                        seekBar.setVisibility(View.GONE);
                        viewLineBottom.setVisibility(View.VISIBLE);
                        updateDisconnect();
                    } else {
                        if (getFragmentSetting() != null) {
                            if (mConnectMng != null) {
                                // With the settings fragment open, a reconnect sends command 99
                                // with value 1.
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
     * Dispatches one box message by its numeric code on the main thread, synchronized with the
     * other message helpers. Payload formats differ per code.
     */
    private synchronized void processCommand(int command, String data) {

        DBLog.e(TAG, "command: " + command + "\ndata: " + data);
        if (command == 77) {
            // port assigned to this app by the box
            if (!StringUtils.isEmptyString(data)) {
                try {
                    // A non-numeric port is ignored and the previous one kept.
                    mPortSynchonization = Integer.parseInt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (command == 97) {
            // progress of the box application update
            int value = Integer.parseInt(data);
            // Values 1 and 3 open a confirm dialog once; the dialog's paths send 97 with 0 or 1
            // and return startTime to 9.
            switch (value) {
                case -1:
                    startTime = 9;
                    break;

                case 0:
                    showToast(com.syvitro.beatx.remote.R.string.info_apk_new);
                    startTime = 0;
                    break;

                case 1:
                    // The startTime check stops a repeated 1 from opening a second dialog while
                    // the first is open.
                    if (startTime != 1) {
                        // Before the dialog opens, 97 with 2 is sent to the box.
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
                    // 5 opens the status dialog; 3 and 6 close it, and onDisconnect closes it too.
                    createDialogStatusDownload(com.syvitro.beatx.remote.R.string.info_box_downloading);
                    break;

                case 3:
                    if (startTime != 3) {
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

        } else if (command == COMMAND_SYNC_DATA) {

            try {
                // StringUtils.decompress decodes and decompresses the payload, which is then
                // parsed in the background.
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
                // A reply to command 2 cancels the 60-second timeout posted by the sync request.
                mSyncHandler.removeCallbacksAndMessages(null);
            }
            checkSynchronizeDb(data);
        } else if (command == 60) {
            // error reported by the box: a code or a Base64 message
            try {
                if (!TextUtils.isEmpty(data)) {
                    // A numeric payload is an error code for showError; for example, "-4" shows
                    // the 100-song limit. Anything else is decoded from Base64 and shown in a
                    // dialog.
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
            // Payload is action|compressed song JSON.
            processSelectStateFromServer(data);
        } else if (command == 50) {
            // Payload is duration|position.
            processDurationMedia(data);
        } else if (command == 7) {
            if (!StringUtils.isEmptyString(data)) {
                // Lists refresh only when the id was actually in the selected list.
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
                    handler.removeCallbacksAndMessages(null);
                    // When paused, the bar freezes at position / duration × 100; for example,
                    // 30000 of 120000 shows 25. When playing, ticking restarts from the stored
                    // values.
                    seekBar.setProgress((int) (((float) position / (float) duration) * 100));
                } else {
                    setSeekBar(duration, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == 89) {
            try {
                // 0 leaves the hidden-song state unchanged, -1 turns it off and any other number
                // turns it on.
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
        } else if (command == COMMAND_LOAD_PATH_USB) {
            // USB state or compressed USB content
            try {
                // "1" only marks the USB as present; any other payload is the compressed listing.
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
                // "3" carries no result and is ignored.
                if (!data.equals(String.valueOf(3))) {
                    String[] temp = data.split("\\|+");
                    int idPort = Integer.parseInt(temp[1]);
                    // Replies for a different port are dropped.
                    if (idPort == mPortSynchonization) {
                        int result = Integer.parseInt(temp[0]);
                        // Result -2 reports status -10 with no id. -5 passes the decoded text as
                        // it is with status 1. Any other result passes the KTV id parsed from the
                        // decoded data; for example, "0|5|<Base64>" on port 5 yields status 0.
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
            // Clears the stored KTV id and records the current time; an open settings screen
            // redraws its online search options.
            SettingManager.setKtvId(getApplicationContext(), "");
            Log.e(TAG, "checkBoxExitKTV: NULL ");
            SettingManager.setTimeConfig(getApplicationContext(), System.currentTimeMillis());

            if (getFragmentSetting() != null) {
                getFragmentSetting().updateUISearchYoutube();
                getFragmentSetting().updateUISearchSoundClound();
            }
        } else if (command == 198) {
            if (!TextUtils.isEmpty(data)) {
                // Only the first pipe field is stored as the KTV id.
                String[] temp = data.split("\\|+");
                SettingManager.setKtvId(getApplicationContext(), temp[0]);
                SettingManager.setTimeConfig(getApplicationContext(), System.currentTimeMillis());
                Log.d(TAG, "checkBoxExitKTV: " + temp[0]);
            }

            if (getFragmentSetting() != null) {
                getFragmentSetting().updateUISearchYoutube();
                getFragmentSetting().updateUISearchSoundClound();
            }

        } else if (command == 99) {
            // box settings: code|value, or a Base64 setting message
            try {
                if (!TextUtils.isEmpty(data)) {
                    String[] temp = data.split("\\|+");
                    // A numeric first field is a setting code, with its value in the second field.
                    // Otherwise the first field is a Base64 JSON setting object for
                    // controlSettingBox.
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
                                    getFragmentSetting().changeUseNas(Boolean.parseBoolean(temp[1]));
                                }
                                break;
                            case 3:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeUpNext(Boolean.parseBoolean(temp[1]));
                                }
                                break;
                            case 2:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeScoreMode(Boolean.parseBoolean(temp[1]));
                                }
                                break;
                            case 11:
                                if (getFragmentSetting() != null) {
                                    getFragmentSetting().changeSetupAssistant(Boolean.parseBoolean(temp[1]));
                                }
                                break;
                            case 9:
                                String secure = temp[1];
                                // The delete screen opens only when the value equals this device's
                                // serial number.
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

                                // Code 45 ends by resetting the assistant-version flag.
                                SettingManager.setVerionAIBox(getApplicationContext(), false);
                                break;
                            case 4:
                                Log.e("Command", "processs INFORMATION");
                                AboutUsActivity.showMe(this, Base64Utils.decode(temp[1]));
                                break;
                            case 5:
                                Log.e("Command", "processs warranty");
                                // The warranty text from the box is followed by the locally stored
                                // warranty text.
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
                            // Unknown codes show their decoded message on the settings screen when
                            // it is open.
                            default:
                                DBLog.e(TAG, "COMMAND_KTV_SETTING - 1");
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
                        // Only progress for this remote's port counts, and none before a port has
                        // arrived.
                        if (idPort == mPortSynchonization && mPortSynchonization > 0) {
                            int code = Integer.parseInt(temp[1]);
                            if (code == -1) {
                                showProgressDialog();
                            } else {
                                dismissProgressDialog();
                                // The code picks which database archives startUpdateDatabase
                                // fetches.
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
                if (value == 1) {
                    updateDisconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == COMMAND_KTV_ASSISTANT_LIST_MAC_CONNECT) {
            if (!TextUtils.isEmpty(data)) {
                // The first three characters are dropped before the address is passed on.
                String macAddress = data.substring(3);
                if (getFragmentAssitantAI() != null) {
                    Log.e("AssistantLog", "COMMAND_KTV_ASSISTANT_LIST_MAC_CONNECT: " + macAddress);
                    getFragmentAssitantAI().updateData(macAddress);
                }
            }
        } else if (command == 24) {
            if (!TextUtils.isEmpty(data)) {
                SettingManager.setServerYoutubePlayer(getApplicationContext(), Integer.parseInt(data));
            }
        } else if (command == 100) {
            if (!StringUtils.isEmptyString(data)) {
                // The YouTube NAS JSON is downloaded only when the version string changes. The new
                // version is stored before downloading, so a failed download is not retried until
                // the version changes again.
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
            if (String.valueOf(1).equals(data)) {
                if (getFragmentSetting() != null) {
                    getFragmentSetting().handleDownloadSyrevioRandomSuccess();
                } else {
                    showToast(R.string.info_download_soundcloud_success);
                }
            }
        }
    }

    /**
     * Downloads tabsc.json from the NAS on port 8888, renames it to SCJson.json and parses it in
     * the background.
     */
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
                    // pathFileUpdated is shared with downloadYtNas.
                    pathFileUpdated = task.getDownloadFile().getAbsolutePath();
                    DBLog.e("downloadSCNAS", "finishDownload path : ScNas" + pathFileUpdated);
                    File file = new File(path);
                    // The file is renamed and parsed only when the download folder exists.
                    if (file.exists()) {
                        String json = "SCJson.json";
                        File oldFile = new File(pathFileUpdated);
                        File newPath = new File(path, json);
                        if (oldFile.exists()) {
                            oldFile.renameTo(newPath);
                        }
                        pathFileUpdated = newPath.getAbsolutePath();
                        if (!StringUtils.isEmptyString(pathFileUpdated)) {
                            // Parsing runs on the lightweight background executor, off the
                            // download callback's thread.
                            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                                public void run() {
                                    readJsonSoundcloudData(newPath.getAbsolutePath());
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

    /**
     * Joins the app name, version line, publish line and fixed support lines, one per line.
     */
    private String getTabInfo() {
        String version = String.format(this.getString(R.string.format_version), new Object[]{ApplicationUtils.getVersionName(this)});
        String date = String.format(this.getString(R.string.format_date_publish), new Object[]{"09/03/2023"});
        return getString(R.string.app_name) + "\n" + version + "\n" + date + "\n" + getString(R.string.info_support) + "\n" + getString(R.string.title_hotline) + " " + getString(R.string.hotlile_1900) + "- (+84)555 010 100" + "\n" + getString(R.string.title_website) + " http://support.example/";
    }

    /**
     * Sends only while connected and drops the value otherwise, unlike the direct
     * mConnectMng.sendCommand calls.
     */
    public void sendCommandBox(int commandId, int value) {
        if (this.mConnectMng != null && this.mConnectMng.isConnect()) {
            this.mConnectMng.sendCommand(commandId, String.valueOf(value));
        }
    }

    /**
     * Replaces any earlier USB parse with a new DBTask.
     */
    private void processLoadDataUsb(final String data) {
        try {
            if (mDbLoadDataUsb != null) {
                mDbLoadDataUsb.cancel(true);
                mDbLoadDataUsb = null;
            }
            mDbLoadDataUsb = new DBTask(new IDBTaskListener() {
                public void onPreExcute() {
                }

                // Parsing stores the listing in the data manager before onPostExcute reads it.
                public void onDoInBackground() {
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
                    // The USB button follows the parsed listing's connected flag, not the message
                    // that carried it.
                    updateStateUsb(isCheckConnectUsb ? 1 : -1);
                    // With the USB gone, the stored file list is emptied in place.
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
                // Pipe-split: the first field is the action code and the second is compressed
                // JSON, as in "55|<data>".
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
                // For example, "240000|60000" sets duration 240000 and position 60000.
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
                // The lists refresh once before parsing and again after a song is added.
                notifyDataAll();
                Gson gson = new GsonBuilder().create();
                Log.e("addSongToList", "decryptData: " + decryptData);
                SongObject mSongObject = gson.fromJson(decryptData, SongObject.class);
                if (mSongObject != null) {
                    // A missing description becomes the localised unknown text.
                    if (TextUtils.isEmpty(mSongObject.getDescription())) {
                        mSongObject.setDescription(getString(R.string.title_unknown));
                    }
                    // Online songs get their image links filled in by the data manager.
                    if (mSongObject.isOnline()) {
                        mTotalDataMng.getLinkImgOfSongs(mSongObject, mSongObject.isActive());
                    }
                    // Duplicates are skipped by state: a 55 action on a song already at 55, or a
                    // 54 or 56 action on a song already at 54 or 56.
                    int type = mTotalDataMng.getTypeSelected(mSongObject.getId());
                    // skip a song that is already selected with the same kind of action
                    if (action == 55 && type == 55) {
                        return;
                    }
                    if ((action == 54 || action == 56) && (type == 54 || type == 56)) {
                        return;
                    }
                    // The lists refresh only when addSong reports a change.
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
     * Passes the id to every attached list screen; the reset and error paths pass null.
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
                showToast(R.string.info_device_loading);
                break;
            case -2:
                showToast(R.string.info_no_data_on_device);
                break;
            case -3:
                notifyDataWhenSelectTrack(null);
                break;
            case -4:
                notifyDataWhenSelectTrack(null);
                // -3 and -4 clear the waiting marks; -4 also shows the limit of 100.
                showToast(String.format(getString(R.string.format_selected_limit), new Object[]{String.valueOf(100)}));
                break;
            default:
        }
    }

    private void processInitDataWhenConnected(String data) {
        try {
            final String dataDecrypt = data;
            // Parsing runs on a background executor and the result is posted to mHandler, so
            // postExecuteProcessInitData runs on the main thread. A null parse result is ignored.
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

    /**
     * Applies a full sync snapshot from the box: stored settings first, then the selected list,
     * the remote buttons and the serial check.
     */
    private void postExecuteProcessInitData(final SyncDataObject syncDataObject) {
        if (syncDataObject != null) {
            try {
                updateKtvId(getApplicationContext(), syncDataObject.getKtvId());
                updateStatusHiddenSong(syncDataObject.getHidden());
                updateNas(syncDataObject.getNas());
                Log.e("syncData", "syncDataObject.getNasYoutubeIp()" + syncDataObject.getNasYoutubeIp());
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

                // Already on the main thread here, so runOnUiThread runs this at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnVoucher.setVisibility(syncDataObject.isMallMode() ? View.VISIBLE : View.GONE);
                    }
                });
                SettingManager.setEnableMallMode(syncDataObject.isMallMode());
                // Stores the selected list in the background, then updates the seek bar on the
                // main thread.
                updateListSelectedSong(syncDataObject);
                updateStateOfRemoteButton(syncDataObject);
                // Compares the box serial with the stored one and offers a resync when it changed.
                checkSerialBox(syncDataObject);
                SettingManager.setShowYoutubePlayer(getApplicationContext(), syncDataObject.isYoutubePlayer());
                SettingManager.setEnableL4(getApplicationContext(), syncDataObject.isEnableL4());
                SettingManager.setYoutubeSafeSearch(getApplicationContext(), syncDataObject.getSafe_search());
                SettingManager.setEnableYoutubeNas(getApplicationContext(), syncDataObject.isEnableYtNas());
                SettingManager.setEnableSoundCloudNas(getApplicationContext(), syncDataObject.isNasSoundCloudOff());
                setOptionYoutube(syncDataObject.getOptionYoutube());

                updateSoundCloudStatus(syncDataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null option leaves both stored values; a new option clears the cached one first.
     */
    private void setOptionYoutube(String optionYoutube) {
        if (optionYoutube != null) {
            SettingManager.setOptionYoutubeCached(getApplicationContext(), "");
            SettingManager.setOptionYoutube(getApplicationContext(), optionYoutube);
        }
    }

    /**
     * Same flow as downloadSCNas, with tabyt.json renamed to ytJson.json.
     */
    private void downloadYtNas(String ip) {
        String path = mTotalDataMng.getDownloadUpdatePath(this);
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
                                    readJsonData(newPath.getAbsolutePath());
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

    /**
     * Shows and starts the seek bar only for a playing song whose id starts with Y or S. A missing
     * song or id, another prefix, or a duration of 0 or less shows the divider line instead.
     */
    private void setSeekBar(long totalDuration, long currentPosition) {
        if (totalDuration > 0) {
            if (mTotalDataMng != null) {
                SongObject playingSong = mTotalDataMng.getPlaySong();
                if (playingSong == null || playingSong.getId() == null){
                    viewLineBottom.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    return;
                }
                boolean isYoutube = playingSong.getId().startsWith("Y");
                boolean isSoundCloud = playingSong.getId().startsWith("S");
                if (!(isSoundCloud || isYoutube)) {
                    viewLineBottom.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                    return;
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    viewLineBottom.setVisibility(View.GONE);
                    // duration and position are zeroed and the ticker stopped before restarting,
                    // so only one tick chain runs.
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
        // For example, duration 200000 and current 50000 give position 51000 and progress 25,
        // since 51000 / 200000 × 100 = 25.5 is truncated.
        position = currentPosition + 1000;
        duration = totalDuration;
        seekBar.setProgress((int) ((float) position / duration * 100));
        // Each call posts r, which calls this method again; callers clear the handler first so
        // ticks do not pile up.
        handler.postDelayed(r, 1000);
    }
    /**
     * Does nothing when the snapshot has no song list; otherwise the list is stored in the
     * background and the UI refreshed on mHandler.
     */
    private void updateListSelectedSong(final SyncDataObject syncDataObject) {
        try {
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

    /**
     * Chooses the seek bar state from the snapshot. Play state -1 with a Y or S song and a
     * positive duration still runs setSeekBar; with no playing song but a next one, the ticker
     * stops and the bar keeps its last progress.
     */
    private void updateSeek(SyncDataObject syncDataObject) {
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
     * Hides the pitch panel and restores the letter keyboard. With isRemove it also runs
     * backStack(null), and a successful pop resets the USB flag.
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

    public void startUpdateDatabase(final boolean updateKaraoke, final boolean updateKaraokeDownload) {
        if (isDownloadingDB) {
            dismissProgressDialog();
            return;
        }
        // Without a gateway address nothing is downloaded and the dialog closes.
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
                // Marking the database not ready makes isBlockAll true until the reload finishes.
                mCouchBaseMng.setInitDone(false);
            }

            if (updateKaraoke) {
                final String urlKaraoke = String.format("http://%1$s:8787/", ipGateway) + "datas/karaoke.cblite";
                if (updateKaraokeDownload) {
                    DBLog.e(TAG,"Download FILE_KARAOKE_DATABASE & FILE_KARAOKE_DOWNLOAD_DATABASE");
                    // With both files requested, the basic file downloads first and its callback
                    // starts the second download; only the last download, with a null callback,
                    // runs startCheckDatabase. A failed first download still calls its callback,
                    // so the second is tried.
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

    /**
     * Runs in the background after downloads. It copies each new file to its checks name, which
     * checkSynchronizeDb later reads, then reloads the data on the main thread.
     */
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

                    // With neither file present, the result of checkDatabase decides success.
                    if (!isKaraokeFile && !isKaraokeFileDownload) {
                        hasAction = mTotalDataMng.checkDatabase();
                    } else {
                        if (isKaraokeFile && updateKaraoke) {
                            final File fCheckFileSystem = new File(mFolderData, "checks.dat");
                            DBLog.e(TAG, "==========> StartCopyFile DB Basic = " + fKaraoke.getAbsolutePath() + " ==> to" + fCheckFileSystem.getAbsolutePath());
                            // karaoke.cblite is copied to checks.dat only when the basic database
                            // was requested.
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
                            // startInitData(null, false) reloads local data and then starts online
                            // loading; isDownloadingDB clears after the reload has started.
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

    /**
     * Zip variant driven by command 98 codes: 1 fetches datas.zip, 2 fetches datas_download.zip,
     * and 3 fetches both in that order. -2 shows a toast, and any other code ends the run and
     * restores the previous ready flag.
     */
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
            // The earlier ready state is kept so an unknown code can restore it.
            boolean wasInitDone = false;
            if (null != mCouchBaseMng) {
                wasInitDone = mCouchBaseMng.isInitDone();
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
                    // falls through
                default:
                    isDownloadingDB = false;
                    if (null != mCouchBaseMng) {
                        mCouchBaseMng.setInitDone(wasInitDone);
                    }
                    break;
            }
        }
    }

    /**
     * mCountTrack must be set before setIconButtonLip, which reads it to choose which lip options
     * to show.
     */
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

    /**
     * 0 means no change; -1 sets hidden songs off and any other value sets them on, so 1 after -1
     * turns them on. A change sends the user home and refreshes the playlist.
     */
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

    /**
     * -1 hides the USB button and clears the flag; any other value shows the button. Only a change
     * in the flag navigates home.
     */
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

    /**
     * An empty value disables NAS and clears its address.
     */
    private void updateNas(String value) {
        if (!TextUtils.isEmpty(value)) {
            SettingManager.setEnableNas(MainActivity.this, true);
            SettingManager.setNasIp(MainActivity.this, value);
        } else {
            SettingManager.setEnableNas(MainActivity.this, false);
            SettingManager.setNasIp(MainActivity.this, "");
        }
    }


    /**
     * Calls resetState(true) twice when a song-of-singer screen exists and once otherwise, then
     * collapses the search UI.
     */
    private void goToFragmentHome() {
        if (getFragmentSongOfSinger() != null) {
            resetState(true);
        }
        resetState(true);
        showSearch(false, "");
    }


    /**
     * Sends a song action to the box. Returns true whenever connected with a non-null song, even
     * if nothing was sent, and false when disconnected or on any exception, such as a song with a
     * null video path.
     */
    public synchronized boolean onActionForSong(SongObject song, int actionType) {
        try {
            if (mConnectMng.isConnect()) {
                if (song != null) {
                    // Actions 3 and 4 send the song as Base64 JSON; Y ids are sent only when the
                    // video path is a YouTube watch URL.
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
                        // Actions 7 and 5 send only the song id; any other action sends nothing.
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


    /**
     * Resolves a SoundCloud page URL to its track JSON and collects its playable audio streams.
     * Resolution errors return an empty list; missing JSON fields are logged and whatever was
     * collected is returned.
     */
    public List<AudioStream> getAudioStreamsSoundCloud(String webUrl) {

        final List<AudioStream> audioStreams = new ArrayList<>();
        try {
            track = ExtractorHelper.resolveFor(SyrevioApplication.getDownloader(), webUrl);
        } catch (IOException e) {
            e.printStackTrace();
            return audioStreams;
        } catch (ExtractionException e) {
            e.printStackTrace();
            return audioStreams;
        }
        // Tracks that are not streamable return an empty list.
        if (track.getBoolean("streamable")) {
            try {
                final JsonArray transcodings = track.getObject("media").getArray("transcodings");
                if (transcodings != null) {
                    // The mp3-progressive check decides whether mp3 HLS entries are skipped.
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

    /**
     * True when any transcoding has an mp3 preset with the progressive protocol.
     */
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

    /**
     * Adds one AudioStream per usable transcoding. For example, [mp3/hls, mp3/progressive,
     * opus/hls] gives MP3 from the progressive entry and OPUS from the HLS one, and the mp3 HLS
     * entry is skipped.
     */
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
                // mp3 HLS is used only when no progressive mp3 exists.
                if (checkMp3ProgressiveExistence && protocol.equals("hls")) {
                    continue;
                }
                mediaFormat = MediaFormat.MP3;
            } else if (preset.contains("opus")) {
                mediaFormat = MediaFormat.OPUS;
            }

            // Presets that are neither mp3 nor opus are ignored, and a failure resolving one entry
            // skips only that entry.
            if (mediaFormat != null) {
                try {
                    final String streamUrl = getTranscodingUrl(url, protocol);
                    if (!streamUrl.isEmpty()) {
                        audioStreams.add(new AudioStream(streamUrl, mediaFormat));
                    }
                } catch (Exception ex) {
                }

            }

        }

    }

    @Nonnull
    private String getTranscodingUrl(final String contentUrl, final String format)
            throws IOException, ExtractionException {
        // Each transcoding URL is queried with the client id; the JSON answer holds the stream URL
        // under "url".
        final String apiUrl = contentUrl + "?client_id=" + ExtractorHelper.clientId();
        final String response = SyrevioApplication.getDownloader().get(apiUrl).responseBody();

        final JsonObject urlObject;
        try {
            urlObject = JsonParser.object().from(response);
        } catch (JsonParserException e) {
            throw new ParsingException("Could not parse streamable url", e);
        }
        String mp3UrlString = urlObject.getString("url");
        // Progressive URLs are returned as they are. HLS URLs are reduced to one media URL, or an
        // empty string if that fails, and any other protocol returns an empty string, which the
        // caller skips.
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

        // Lines are split on LF or CRLF.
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

    /**
     * toString supplies the JSON payload, which is Base64-encoded and sent with the action as the
     * command.
     */
    private void senDataFromTabToBox(SongObject ownObject, int actionType) {
        final String jsonSong = ownObject.toString();
        if (!TextUtils.isEmpty(jsonSong)) {
            DBLog.e(TAG, "===> senDataFromTabToBox = " + jsonSong);
            final String base64Song = Base64Utils.encode(jsonSong);

            mConnectMng.sendCommand(actionType, base64Song);
        }
    }


    /**
     * Cancels any pending reset; with true, it schedules notifyDataWhenSelectTrack(null) 30
     * seconds later. Calling with false only cancels.
     */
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

    /**
     * Collapsing writes the given text into the field, which the TextWatcher sees; an empty text
     * leads to functionSearch(""), which only restores the search icon.
     */
    private synchronized void showSearch(boolean isShown, String text) {
        if (isShown) {
            mEditSearch.setHint("");
        } else {
            mEditSearch.setText(text);
            mEditSearch.setHint(R.string.info_hint_search);
        }
        showKeyBoard(isShown, mEditSearch, false, true);
    }

    /**
     * Hiding also makes the field unfocusable, so neither keyboard comes back until it is shown
     * again. Showing with the custom keyboard binds the keyboard to this field first.
     */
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

	/**
	 * Finds the selected-song panel views; onClick handles its three actions.
	 */
	public void setUpLayoutSelected(){
		mLayoutSelectedRoot 	= (RelativeLayout) findViewById(R.id.layout_selected_root);
		mImgSelectedChooseSong 	= (ImageView) findViewById(R.id.img_selected_choose_song);
		
		mLayoutSelected 		= (LinearLayout) findViewById(R.id.layout_selected_selected);
		mLayoutSelected.setOnClickListener(this);
		mTvSelected 			= (TextView) findViewById(R.id.tv_selected_selected);
		mTvSelected.setTypeface(mTypefaceNormal);
		mLayoutInsert 			= (LinearLayout) findViewById(R.id.layout_selected_insert);
		mLayoutInsert.setOnClickListener(this);
		mTvInsert 				= (TextView) findViewById(R.id.tv_selected_insert);
		mTvInsert.setTypeface(mTypefaceNormal);
		mLayoutDelete 			= (LinearLayout) findViewById(R.id.layout_selected_delete);
		mLayoutDelete.setOnClickListener(this);
		mTvDelete 				= (TextView) findViewById(R.id.tv_selected_delete);
		mTvDelete.setTypeface(mTypefaceNormal);
		
		mTvSongName 			= (TextView) findViewById(R.id.tv_song_name);
		mTvSongName.setSelected(true);
		mTvSongName.setTypeface(mTypefaceBold);
		mTvSongSingerName 		= (TextView) findViewById(R.id.tv_song_sing_name);
		mTvSongSingerName.setSelected(true);
		mTvSongSingerName.setTypeface(mTypefaceItalic);
		mTvSongAuthorName 		= (TextView) findViewById(R.id.tv_song_author_name);
		mTvSongAuthorName.setSelected(true);
		mTvSongAuthorName.setTypeface(mTypefaceItalic);
		
		mTvSongSingerTitle 		= (TextView) findViewById(R.id.tv_song_sing_title);
		mTvSongSingerTitle.setTypeface(mTypefaceLight);
		
		mTvSongAuthorTitle 		= (TextView) findViewById(R.id.tv_song_author_title);
		mTvSongAuthorTitle.setTypeface(mTypefaceLight);
		
		llSortYoutube = (LinearLayout) findViewById(R.id.activity_main_sort_youtube);
		llSortYoutube.setVisibility(View.GONE);
		
		// Karaoke sorting starts on.
		SettingManager.setSortKaraoke(this, true);
	
		// touching outside closes the selected-song layout
		
		findViewById(R.id.img_touch).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mLayoutSelectedRoot.getVisibility() == View.VISIBLE){
					hideLayoutSelected();
					return true;
				}else{
					return false;
				}
			}
		});
		
	}

	
	/**
	 * Fills the panel from a song, or from mFileObject when the song is null, and opens it only if
	 * it is hidden; a from value of 18 shows Delete instead of Select.
	 */
	public void showLayoutSelected(int from, SongObject songObjectSelected){
		String songName;
		String authorSong;
		String songAuthor = null;
		String key;
		
		int typeSelected = 0;
		
		if(songObjectSelected != null){
			key = songObjectSelected.getId();
			typeSelected = mTotalDataMng.getTypeSelected(key);
			songName = songObjectSelected.getFullName();
			authorSong = songObjectSelected.getDescription();
			songAuthor = songObjectSelected.getAuthor();
		}else if(mFileObject != null){
			// File items use the same id + "_U" key as onClick.
			key = String.valueOf(mFileObject.getId())+"_U";
			typeSelected = mTotalDataMng.getTypeSelected(key);
			songName = mFileObject.getName();
			authorSong = null;
		}else{
			songName = null;
			authorSong = null;
		}
		mTvSongName.setText(TextUtils.isEmpty(songName) ? getString(R.string.title_unknown) : songName);
		mTvSongSingerName.setText(TextUtils.isEmpty(authorSong) ? getString(R.string.title_unknown) : authorSong);
		mTvSongAuthorName.setText(TextUtils.isEmpty(songAuthor) ? getString(R.string.title_unknown) : songAuthor);
		
		// The texts update even when the panel is already open; the buttons and background update
		// only when it opens.
		if(mLayoutSelectedRoot != null && mLayoutSelectedRoot.getVisibility() == View.GONE){
			// In the Delete variant, state 56 dims delete and insert and 55 dims insert. In the
			// Select variant, 55 or 56 dims select and insert and 54 dims select, matching the
			// states onClick refuses.
			if(mLayoutDelete != null && mLayoutSelected != null && from == 18){
				mLayoutDelete.setVisibility(View.VISIBLE);
				mLayoutSelected.setVisibility(View.GONE);
				
				if(typeSelected == 56){
					
					mLayoutDelete.setAlpha(0.5f);
					mLayoutInsert.setAlpha(0.5f);
					
				} else if(typeSelected == 55){
					
					mLayoutDelete.setAlpha(1.0f);
					mLayoutInsert.setAlpha(0.5f);
				}else{
					
					mLayoutDelete.setAlpha(1.0f);
					mLayoutInsert.setAlpha(1.0f);
				}
				
			}else{
				mLayoutDelete.setVisibility(View.GONE);
				mLayoutSelected.setVisibility(View.VISIBLE);
				
				if(typeSelected == 56 || typeSelected == 55 ){
					
					mLayoutSelected.setAlpha(0.5f);
					mLayoutInsert.setAlpha(0.5f);
					
				} else if(typeSelected == 54){
					
					mLayoutSelected.setAlpha(0.5f);
					mLayoutInsert.setAlpha(1.0f);
				}else{
					
					mLayoutInsert.setAlpha(1.0f);
					mLayoutSelected.setAlpha(1.0f);
				}
				
			}
			
			YoYo.with(Techniques.FadeIn)
				.duration(200)
				.playOn(mLayoutSelectedRoot);
			mLayoutSelectedRoot.setVisibility(View.VISIBLE);
			
			// For file items the song is null, so the default banner is shown.
			updateInfoAndBackground(songObjectSelected);
		}
	}
	
	
	/**
	 * Returns true when the panel was open and is now closed, which lets back and outside touches
	 * consume the event.
	 */
	public boolean hideLayoutSelected(){
		boolean isBack=false;
		
		if(mLayoutSelectedRoot != null && mLayoutSelectedRoot.getVisibility() == View.VISIBLE){
			
			YoYo.with(Techniques.FadeOut)
				.duration(200)
				.playOn(mLayoutSelectedRoot);
			mLayoutSelectedRoot.setVisibility(View.GONE);
			isBack = true;
		}
		return isBack;
	}
	/**
	 * Loads the song image and keeps only its top 65%; an empty image path or a failed load shows
	 * the default banner.
	 */
	public void updateInfoAndBackground(SongObject mSongObject) {
		try {
		if (mSongObject != null) {
			String _objectUrl = mSongObject.getPathImage(this, mSongObject);
			if (!StringUtils.isEmptyString(_objectUrl)) {

				// The previous crop is recycled before the next load starts.
				if (mLoadedImages != null) {
					mLoadedImages.recycle();
				}
				ImageLoader.getInstance().displayImage(_objectUrl,
						mImgSelectedChooseSong, mImgSongOptionsSeleted,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// keep only the top 65% of the loaded image
								mLoadedImages = Bitmap.createBitmap(
										loadedImage, 0, 0,
										loadedImage.getWidth(),
										(int) (loadedImage.getHeight() * 0.65));
								// For example, a 400 × 300 image is cut to 400 × 195.
								mImgSelectedChooseSong.setImageBitmap(mLoadedImages);
								
								super.onLoadingComplete(imageUri, view,
										mLoadedImages);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								mImgSelectedChooseSong
										.setImageResource(R.drawable.img_banner_singer);
							}
						});

			} else {
				mImgSelectedChooseSong
						.setImageResource(R.drawable.img_banner_singer);
			}
				
		}else {
			mImgSelectedChooseSong
					.setImageResource(R.drawable.img_banner_singer);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 57 opens the selected-song panel. 64 opens a singer: with from 17 the song-of-singer screen
	 * opens too, then a singer search runs in the existing search screen or a new one.
	 */
	@Override
	public void onAction(SyrevioDataObject syrevioDataObject, int typeAction, int from) {
		SettingManager.setSearchGenre(getApplicationContext(), false);
		resetState(false);
		mObjSyrevioDataSelected = syrevioDataObject;
		switch (typeAction) {
		case 57:
			
			showLayoutSelected(from, (SongObject)syrevioDataObject);
			
			break;
		case 64:
			// go to singer detail
			SingerObject mSingerObjectSelected = (SingerObject)syrevioDataObject;
			
			FragmentMainSearch mFragmentMainSearch = getFragmentMainSearch();
			// mCurrentMsg is set before the text so the TextWatcher skips this change.
			mCurrentMsg = mSingerObjectSelected.getFullName();
    		mEditSearch.setText(mCurrentMsg);
    		
    		if (mFragmentMainSearch == null) {
    		
    			if(from == 17){
    				checkGoToFragmentSongOfSinger(mSingerObjectSelected);
    			}
    			
    			mSingerObjectSelected.setSelectFrom("singer");
    			mSingerObjectSelected.setSelectFromData(mSingerObjectSelected.getId());
    			
    			this.checkGoToFragmentSearch(mSingerObjectSelected);
    		}else{
    			// With a search screen already open, it only searches again with type 20.
    			mFragmentMainSearch.startSearch(mSingerObjectSelected.getId(), mSingerObjectSelected.getFullName(), 20);
    		}
    		
			break;
		}
	}
	
	@Override
	public void onAction(GenreObject genreObject) {
		
		resetState(false);
		
		mCurrentMsg = genreObject.getName();
		mEditSearch.setText(mCurrentMsg);
		
		// The genre flag keeps the TextWatcher from searching the genre name as typed text.
		SettingManager.setSearchGenre(getApplicationContext(), true);
		checkGoToFragmentSearch(genreObject);
	
		
	}
	
	/**
	 * Maps the object to a search: genre id with type 21, singer id with type 20, or the text
	 * itself with type 19. It records the source on the selected item and runs the search in the
	 * search screen, the delete screen or a new search screen, in that order.
	 */
	public void checkGoToFragmentSearch(Object object) {
		if(object != null){
			String text;
			String textTitle;
			int typeSearch;
			if(object instanceof GenreObject){
				GenreObject mGenreObjectSelected = (GenreObject)object;
				text = String.valueOf(mGenreObjectSelected.getId());
				textTitle = String.valueOf(mGenreObjectSelected.getName());
				typeSearch = 21;
				DBLog.e(TAG, "typeSearch: TYPE_SEARCH_GENRE");
				
				if (mObjSyrevioDataSelected != null) {
					mObjSyrevioDataSelected.setSelectFrom("genre");
					mObjSyrevioDataSelected.setSelectFromData(text);
				}
				
			}else if(object instanceof SingerObject){
				SingerObject mSingerObjectSelected = (SingerObject)object;
				text = String.valueOf(mSingerObjectSelected.getId());
				textTitle = String.valueOf(mSingerObjectSelected.getFullName());
				typeSearch = 20;
				DBLog.e(TAG, "typeSearch: TYPE_SEARCH_SINGER");
				SettingManager.setSearchSinger(getApplicationContext(), true);
				
				if (mObjSyrevioDataSelected != null) {
					mObjSyrevioDataSelected.setSelectFrom("singer");
					mObjSyrevioDataSelected.setSelectFromData(text);
				}
				
			}else{
				text = object.toString();
				textTitle = object.toString();
				typeSearch = 19;
				DBLog.e(TAG, "typeSearch: TYPE_SEARCH_NORMAL");
				if (mObjSyrevioDataSelected != null) {
					mObjSyrevioDataSelected.setSelectFrom("search");
					mObjSyrevioDataSelected.setSelectFromData(text);
				}
			}
			FragmentMainSearch mFragmentMainSearch = getFragmentMainSearch();
			if (mFragmentMainSearch == null) {
				FragmentDelete mFragmentDelete = getFragmentDelete();
				if (mFragmentDelete != null){
					mFragmentDelete.startSearch(text, typeSearch);
				}else{
					goToFragmentSearch(text, textTitle, typeSearch);
				}
			}else{
				mFragmentMainSearch.startSearch(text, textTitle, typeSearch);
			}
		}
	}
	
	/**
	 * Searches the singer's full name as plain text, with type 19.
	 */
	public void checkGoToFragmentSongOfSinger(Object singerObject) {
		if (singerObject != null) {
			SingerObject mSingerObjectSelected = (SingerObject)singerObject;
			String idSinger = String.valueOf(mSingerObjectSelected.getId());
			
			
			FragmentMainSearch mFragmentMainSearch = getFragmentSongOfSinger();
			if (mFragmentMainSearch == null) {
				goToFragmentSongOfSinger(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 19);
			}else{
				mFragmentMainSearch.startSearch(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 19);
			}
		}
	}
	
	/**
	 * Same as checkGoToFragmentSongOfSinger, but with type 20.
	 */
	public void checkSearchSongOfSinger(Object singerObject) {
		if (singerObject != null) {
			
			FragmentMainSearch mFragmentMainSearch = getFragmentSongOfSinger();
			if (mFragmentMainSearch == null) {
				SingerObject mSingerObjectSelected = (SingerObject)singerObject;
				goToFragmentSongOfSinger(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 20);
			}else{
				SingerObject mSingerObjectSelected = (SingerObject)singerObject;
				mFragmentMainSearch.startSearch(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 20);
			}
		}
	}
	
	
	public boolean isCheckBack(){
		boolean isBack=false;
		
		if (hideLayoutSelected()){
			isBack = true;
		}
		
		return isBack;
	}

	
	
	
	/**
	 * Empty text only shows the plain search icon; otherwise the clear icon is shown and a text
	 * search starts.
	 */
	public void startSearchFromEditText(String _msg){
		if (StringUtils.isEmptyString(_msg)) {
			mImgIndicator
					.setImageResource(R.drawable.ic_search);
		} else {
			mImgIndicator.setImageResource(R.drawable.ic_search_delete);
			checkGoToFragmentSearch(_msg);
		}
	}
	
	/**
	 * Switches between the two layouts by instance identity; any other keyboard is left as it is.
	 */
	public void updateKeyboardView() {
        if (keyboardView != null) {
            Keyboard current = keyboardView.getKeyboard();
            if (current == keyboardQwerty) {
                keyboardView.setKeyboard(keyboardSym);
            } else if (current == keyboardSym) {
                keyboardView.setKeyboard(keyboardQwerty);
            }
        }
    }

    /**
     * Slides the keyboard up from 1000 px below over 300 ms and sets the layout when the animation
     * starts. isAnimKeyboard drops calls while an animation runs.
     */
    public void showKeyboardLayout(final boolean isSym) {
        if (keyboardLayout.getVisibility() != View.VISIBLE && !isAnimKeyboard) {
            isAnimKeyboard = true;
            keyboardLayout.setVisibility(View.VISIBLE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 1000, 0);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(isSym ? keyboardSym : keyboardQwerty);
                    }
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    keyboardLayout.setVisibility(View.VISIBLE);
                    isAnimKeyboard = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    keyboardLayout.setVisibility(View.VISIBLE);
                    isAnimKeyboard = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }

    }

    /**
     * Slides the keyboard down and hides it when the animation ends or is cancelled.
     */
    public void hideKeyboardLayout() {
        if (keyboardLayout.getVisibility() == View.VISIBLE && !isAnimKeyboard) {
            isAnimKeyboard = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 0, 1000);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    keyboardLayout.setVisibility(View.GONE);
                    isAnimKeyboard = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    keyboardLayout.setVisibility(View.GONE);
                    isAnimKeyboard = false;

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
    }
    
    public void useKeyboardDefault() {
        SettingManager.setCustomKeyboard(MainActivity.this, false);
        mEditSearch.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * Login and KTV fields become unfocusable so the system keyboard does not open on them.
     */
    public void useKeyboardCustom() {
        SettingManager.setCustomKeyboard(MainActivity.this, true);
        mEditSearch.setInputType(InputType.TYPE_NULL);
        if (getFragmentLogin() != null) {
            getFragmentLogin().getEtUserName().setFocusable(false);
            getFragmentLogin().getEtUserPassword().setFocusable(false);
        }
        if (getFragmentKTV() != null) {
            getFragmentKTV().getKTVIdView().setFocusable(false);
        }
    }

	/**
	 * The popup root consumes touches, and the backdrop image closes the popup when it is open.
	 */
	public void setUpPopupLanguages() {
		layoutPopupLanguagesRoot = (RelativeLayout) findViewById(R.id.layout_popup_languages_root);
		popupRoot = (RelativeLayout) findViewById(R.id.popup_root);
		popupRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		imgPopupLanguagesTouch = (ImageView) findViewById(R.id.img_popup_languages_touch);
		imgPopupLanguagesTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hidePopupLanguagesAndKeyboard()) {
					return true;
				}
				return false;
			}
		});
		mTvTitleLanguages = (TextView) findViewById(R.id.tv_title_languages);
		mTvTitleLanguages.setTypeface(mTypefaceNormal);

		mTvCurrentLanguages = (TextView) findViewById(R.id.tv_current_languages);
		mTvCurrentLanguages.setTypeface(mTypefaceNormal);

		mLvLanguages = (ListView) findViewById(R.id.list_view_languages);

		//keyboard
		mTvTitleKeyboard = (TextView) findViewById(R.id.tv_title_keyboard);
		mTvTitleKeyboard.setTypeface(mTypefaceNormal);

		mTvKeyboardChoose = (TextView) findViewById(R.id.tv_keyboard_choose);
		mTvKeyboardChoose.setTypeface(mTypefaceNormal);

		mTvKeyboardValue01 = (TextView) findViewById(R.id.tv_keyboard_value01);
		mTvKeyboardValue01.setTypeface(mTypefaceNormal);
		mTvKeyboardValue01.setOnClickListener(this);

		mTvTextSize = (TextView) findViewById(R.id.tv_title_text_size);
		mTvTextSize.setTypeface(mTypefaceNormal);

		mRadioGroupTextSize = (RadioGroup) findViewById(R.id.radio_group_text_size);
		mRadioGroupTextSize.setOnCheckedChangeListener(radioGroupListener);
		mRadioSmall = (RadioButton) findViewById(R.id.radio_small);
		mRadioSmall.setTypeface(mTypefaceNormal);
		mRadioNormal = (RadioButton) findViewById(R.id.radio_normal);
		mRadioNormal.setTypeface(mTypefaceNormal);
		mRadioLarge = (RadioButton) findViewById(R.id.radio_large);
		mRadioLarge.setTypeface(mTypefaceNormal);

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setTypeface(mTypefaceNormal);
	}

	/**
	 * Rebuilds the popup. The first language from the data manager becomes current and is removed
	 * from the list, and the keyboard choice and text size come from settings.
	 */
	public void startPopupLanguagesAndKeyboard() {
		destroyPopupLanguageAndKeyboard();

		//set languages
		listLanguages = mTotalDataMng.getListLanguages(this);
		if (listLanguages != null && listLanguages.size() > 0) {
			setLanguagesChoose(listLanguages.get(0));
			listLanguages.remove(0);
			languagesAdapter = new PopupLanguagesAdapter(this, listLanguages, mTypefaceNormal);
			mLvLanguages.setAdapter(languagesAdapter);
			languagesAdapter.setPopupLanguagesListener(this);
		}

		//set keyboard
		isKeyboardChoose = SettingManager.hasCustomKeyboard(this);
		setKeyboardChoose(isKeyboardChoose);

		//set textsize
		mRadioState = SettingManager.getTextSize(this);
		// The exact float comparison matches the three values radioGroupListener writes; any other
		// stored value leaves no radio checked.
		if (mRadioState == 0.85F) {
			mRadioSmall.setChecked(true);
		} else if (mRadioState == 1.0F) {
			mRadioNormal.setChecked(true);
		} else if (mRadioState == 1.15F) {
			mRadioLarge.setChecked(true);
		}

	}

	/**
	 * Swaps the tapped language with the current one: with current A and list [B, C], tapping C at
	 * position 1 gives list [A, B] and current C.
	 */
	@Override
	public void onChooseLanguage(LanguagesObject object, int position) {
		if (listLanguages != null && listLanguages.size() > 0) {
			listLanguages.remove(position);
			listLanguages.add(0, languagesChoose);
			if (languagesAdapter != null) {
				languagesAdapter.notifyDataSetChanged();
			}
		}
		setLanguagesChoose(object);
	}

	public void setLanguagesChoose(LanguagesObject object) {
		this.languagesChoose = object;
		mTvCurrentLanguages.setText(object.getTitle());
	}

	/**
	 * One view names the active keyboard and the other names the option to switch to.
	 */
	public void setKeyboardChoose(boolean isKeyboardChoose) {
		mTvKeyboardChoose.setText(isKeyboardChoose ? getString(R.string.title_keyboard_default)
				: getString(R.string.title_keyboard_multi_languages));
		mTvKeyboardValue01.setText(isKeyboardChoose ? getString(R.string.title_keyboard_multi_languages)
				: getString(R.string.title_keyboard_default));
	}

	/**
	 * Re-reads every visible string after a language change and asks open fragments to do the
	 * same.
	 */
	public void refreshUI() {
		mEditSearch.setHint(getString(R.string.info_hint_search).toUpperCase(Locale.US));
		mTvTitlePlaylist.setText(getString(R.string.title_playlist).toUpperCase(Locale.US));

		btnOk.setText(getString(R.string.title_ok));
		mTvTitleLanguages.setText(getString(R.string.title_languages));
		mTvTitleKeyboard.setText(getString(R.string.title_keyboard));
		mTvTextSize.setText(R.string.title_text_size);
		mRadioSmall.setText(R.string.radio_small);
		mRadioNormal.setText(R.string.radio_normal);
		mRadioLarge.setText(R.string.radio_large);

		mTvSelected.setText(getString(R.string.title_select));
		mTvInsert.setText(getString(R.string.title_insert));
		mTvDelete.setText(getString(R.string.title_delete));

		mTvHome.setText(R.string.title_tab_home);
		mTvEatMenu.setText(R.string.title_menu);
		mTvRing.setText(R.string.title_ring);

		FragmentDelete fragmentDelete = getFragmentDelete();
		if (fragmentDelete != null) {
			fragmentDelete.reloadGenre();
		}

		if (getFragmentMainSearch() != null) {
			getFragmentMainSearch().notifyData();
		}

		if (getFragmentMenu() != null) {
			getFragmentMenu().refreshUI();
		}

		tvTitleCategoryCount.setText(getString(R.string.title_quantity));
		btnCategoryOk.setText(getString(R.string.title_ok));
		btnCategoryRemove.setText(getString(R.string.title_remove_category));
		btnCategoryCancel.setText(getString(R.string.title_cancel_category));

		if (getFragmentFile() != null) {
			getFragmentFile().refreshUI();
		}

		if (getFragmentKTV() != null) {
			getFragmentKTV().updateLanguages();
		}

		if (getFragmentSetting() != null) {
			getFragmentSetting().updateLanguages();
		}

		mTvSongSingerTitle.setText(getString(R.string.title_singer));
		mTvSongAuthorTitle.setText(getString(R.string.title_author));

		checkSerial();

	}

	public void showPopupLanguagesAndKeyboard() {
		if (layoutPopupLanguagesRoot.getVisibility() != View.VISIBLE) {
			YoYo.with(Techniques.SlideInDown)
					.duration(200)
					.playOn(layoutPopupLanguagesRoot);
			layoutPopupLanguagesRoot.setVisibility(View.VISIBLE);
			startPopupLanguagesAndKeyboard();
		}
	}

	/**
	 * Returns true when the popup was open, so the backdrop touch is consumed.
	 */
	public boolean hidePopupLanguagesAndKeyboard() {
		if (layoutPopupLanguagesRoot.getVisibility() != View.GONE) {
			layoutPopupLanguagesRoot.setVisibility(View.GONE);
			destroyPopupLanguageAndKeyboard();
			return true;
		}
		return false;
	}

	public void destroyPopupLanguageAndKeyboard() {
		if (listLanguages != null) {
			listLanguages.clear();
			listLanguages = null;
		}
		mLvLanguages.setAdapter(null);
	}

	public void eventChangeLanguages() {
		// Language codes compare case-insensitively, and an unchanged code does nothing.
		if (!languagesChoose.getValues().equalsIgnoreCase(SettingManager.getLanguageCode(this))) {
			startUpdateLanguage(languagesChoose.getValues());
		}
	}

	public void startUpdateLanguage(String language) {
		// The locale changes before the code is stored, and genres and online data reload in the
		// background before refreshUI runs.
		changeLanguage(language);
		SettingManager.setLanguageCode(getApplicationContext(), language);
		mDBTask = new DBTask(new IDBTaskListener() {

			@Override
			public void onPreExcute() {
				showProgressDialog();
			}

			@Override
			public void onDoInBackground() {
				if (mFragmentMainHome != null) {
					mFragmentMainHome.readDataGenre();
					mFragmentMainHome.loadDataOnline();
				}
			}

			@Override
			public void onPostExcute() {
				dismissProgressDialog();

				if (mFragmentMainHome != null) {
					mFragmentMainHome.updateListGenre();
				}

				refreshUI();
			}
		});
		mDBTask.execute();
	}

	public void eventChangeKeyboard() {

		// Only a changed choice is applied.
		if (isKeyboardChoose != SettingManager.hasCustomKeyboard(this)) {
			if (isKeyboardChoose) {
				useKeyboardCustom();
			} else {
				useKeyboardDefault();
			}
		}
	}

	public void eventChangeTextSize() {
		// A different size needs confirmation; Yes stores it and restarts the app from the splash
		// screen.
		if (mRadioState != SettingManager.getTextSize(this)) {
			//set textsize
			showFullDialog(R.string.title_info, R.string.information_change_text_size, R.string.title_yes, R.string.title_no,
					new IDBCallback() {
						@Override
						public void onAction() {
							SettingManager.setTextSize(MainActivity.this, mRadioState);
							ApplicationUtils.triggerRebirth(MainActivity.this, SplashActivity.class);
						}
					});
		}
	}

	/**
	 * isAnimRing blocks a second start while the animation plays. When it ends, the ring tab is
	 * disabled at half opacity until controlViewRing re-enables it.
	 */
	public void startRing() {
		if (!isAnimRing) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.ring);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimRing = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimRing = false;
					btnRing.setEnabled(false);
					mTvRing.setEnabled(false);
					btnRing.setAlpha(0.5f);
					mTvRing.setAlpha(0.5f);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			btnRing.startAnimation(anim);
		}
	}

	/**
	 * Re-enables the ring tab 60 seconds after the tap.
	 */
	public void controlViewRing() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnRing.setEnabled(true);
				mTvRing.setEnabled(true);
				btnRing.setAlpha(1.0f);
				mTvRing.setAlpha(1.0f);
			}
		}, 60000);
	}

	/**
	 * The number keyboard types into edCountCategory through KeyboardCategoryListener, and
	 * TYPE_NULL keeps the system keyboard away.
	 */
	public void setUpPopupCategory() {

		layoutPopupCategoryRoot = (RelativeLayout) findViewById(R.id.layout_popup_category_root);

		imgPopupCategoryTouch = (ImageView) findViewById(R.id.img_popup_category_touch);
		imgPopupCategoryTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hidePopupCategory()) {
					return true;
				}
				return false;
			}
		});

		layoutPopupCategoryChild = (RelativeLayout) findViewById(R.id.layout_popup_category_child);
		layoutPopupCategoryChild.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		imgCategory = (ImageView) findViewById(R.id.img_category);
		tvCategoryName = (TextView) findViewById(R.id.tv_category_name);
		tvCategoryName.setTypeface(mTypefaceBold);

		tvTitleCategoryCount = (TextView) findViewById(R.id.tv_title_category_count);
		tvTitleCategoryCount.setTypeface(mTypefaceNormal);

		imgCountCategoryDown = (ImageView) findViewById(R.id.img_count_category_down);
		imgCountCategoryDown.setOnClickListener(this);

		edCountCategory = (EditText) findViewById(R.id.ed_count_category);
		edCountCategory.setInputType(InputType.TYPE_NULL);
		edCountCategory.setTypeface(mTypefaceBold);

		imgCountCategoryUp = (ImageView) findViewById(R.id.img_count_category_up);
		imgCountCategoryUp.setOnClickListener(this);

		btnCategoryOk = (Button) findViewById(R.id.btn_category_ok);
		btnCategoryOk.setTypeface(mTypefaceNormal);

		btnCategoryRemove = (Button) findViewById(R.id.btn_category_remove);
		btnCategoryRemove.setTypeface(mTypefaceNormal);

		btnCategoryCancel = (Button) findViewById(R.id.btn_category_cancel);
		btnCategoryCancel.setTypeface(mTypefaceNormal);

		keyboardCategoryView = (KeyboardView) findViewById(R.id.keyboardCategory);
		keyboardCategoryView.setPreviewEnabled(false);
		keyboardCategoryNumber = new Keyboard(this, R.xml.number_category);
		keyboardCategoryView.setKeyboard(keyboardCategoryNumber);
		mKeyboardCategoryListener = new KeyboardCategoryListener(edCountCategory);
		keyboardCategoryView.setOnKeyboardActionListener(mKeyboardCategoryListener);
	}

	public void controlCategoryDown() {
		String strCategory = edCountCategory.getText().toString().trim();
		// Empty text counts as 0, and the value only steps down from 1 or more, so "5" becomes "4"
		// and "0" stays "0".
		long longCategory = Long.parseLong(StringUtils.isEmptyString(strCategory) ? "0" : strCategory);
		if (longCategory >= 1) {
			edCountCategory.setText(String.valueOf(longCategory - 1));
		}

		int len = edCountCategory.getText().length();
		// The cursor moves to the end after each change.
		edCountCategory.setSelection(len);
	}

	public void controlCategoryUp() {
		String strCategory = edCountCategory.getText().toString().trim();
		long longCategory = Long.parseLong(StringUtils.isEmptyString(strCategory) ? "0" : strCategory);
		// Increments stop at Integer.MAX_VALUE.
		if (longCategory < Integer.MAX_VALUE) {
			edCountCategory.setText(String.valueOf(longCategory + 1));
		}

		int len = edCountCategory.getText().length();
		edCountCategory.setSelection(len);
	}

	/**
	 * Opens only when hidden. canSend false marks the order as already sent, and the remove button
	 * shows only for an unsent order that can be sent. A quantity of 0 or less shows an empty
	 * field.
	 */
	public void showPopupCategory(CategoryObject object, boolean canSend, boolean isLogin) {
		if (layoutPopupCategoryRoot.getVisibility() != View.VISIBLE) {
			this.isLogin = isLogin;
			if (!canSend) {
				object.setIsSendDone(true);
			}
			this.mOrderCategory = object;

			layoutPopupCategoryRoot.setVisibility(View.VISIBLE);

			tvCategoryName.setText(mOrderCategory.getName());

			if(mOrderCategory.getQuantity() > 0) {
				edCountCategory.setText(String.valueOf(mOrderCategory.getQuantity()));
			} else {
				edCountCategory.setText("");
			}

			int len = edCountCategory.getText().length();
			edCountCategory.setSelection(len);

			btnCategoryRemove.setVisibility(!canSend || object.isSendDone() ? View.GONE : View.VISIBLE);

			updateInfoAndBackground(object);
		}
	}

    /**
     * Closing forgets the order and the login state.
     */
    public boolean hidePopupCategory() {
        if (layoutPopupCategoryRoot.getVisibility() != View.GONE) {
            mOrderCategory = null;
            isLogin = false;
            layoutPopupCategoryRoot.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public boolean isShowPopupCategory() {
        return layoutPopupCategoryRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * A sent order sends the difference, so stored 2 and field 5 orders 3 more; an unsent order
     * sends the new total, where 0 deletes it. Unchanged values and refused decreases stop early.
     */
    public void controlCategoryOk() {
        if (mOrderCategory != null) {
            String valuesQuantity = edCountCategory.getText().toString().trim();
            if (StringUtils.isEmptyString(valuesQuantity)) {
                valuesQuantity = "0";
            }

            long quantity = Long.parseLong(valuesQuantity);
            // KIEM TRA GIA TRI SO SANH

            if (!checkValuesQuantity(mOrderCategory, quantity))
                return;

            if (mOrderCategory.isSendDone()) {
                long quantityAdd = quantity - mOrderCategory.getQuantity();
                orderCategory(mOrderCategory.getId(), quantityAdd);
            } else {
                updateOrderCategory(mOrderCategory.getIdOrder(), quantity);
            }
        }
    }

    /**
     * Remove is checked like a change to 0.
     */
    public void controlCategoryCancel() {
        if (mOrderCategory != null) {
            if (!checkValuesQuantity(mOrderCategory, 0))
                return;

            deleteOrderCategory(mOrderCategory.getIdOrder());
        }
    }

    /**
     * Lowering a sent order requires login; unsent orders can always be lowered.
     */
    public boolean checkDownQuantity(CategoryObject item) {
        if (item.isSendDone()) {
            if (isLogin) {
                return true;
            } else {
                showToast(R.string.message_not_down_quantity);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Equal values are refused with a message, lower values need checkDownQuantity, and higher
     * values pass.
     */
    public boolean checkValuesQuantity(CategoryObject item, long valuesqty) {
        // KO DUOC TRUNG NHAU
        if (item.getQuantity() != valuesqty) {
            if (item.getQuantity() > valuesqty) {
                return checkDownQuantity(item);
            }
        } else {
            showToast(R.string.message_change_values_quantity);
            return false;
        }
        return true;
    }

    /**
     * Opens the KAM setup screen, behind the password when one is set.
     */
    public void setupKAM() {
        if (!SettingManager.isUsePassword(getApplicationContext())) {
            Intent intent = new Intent(MainActivity.this, SetupKAMActivity.class);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
        } else {
            EditPasswordDialog dialog = new EditPasswordDialog(MainActivity.this);
            dialog.setMessageTitle(getString(R.string.info_enter_password));
            dialog.setMessageButtonNo(getString(R.string.title_cancel));
            dialog.setMessageButtonYes(getString(R.string.title_ok));
            dialog.setTestMode(false);
            dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                @Override
                public void onClickYes() {
                    Intent intent = new Intent(MainActivity.this, SetupKAMActivity.class);
                    DirectionUtils.changeActivity(MainActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
                }

                @Override
                public void onClickErp(String newErp) {

                }

                @Override
                public void onClickNo() {

                }
            });
            dialog.show();
        }

    }

    /**
     * Opens the menu screen only when both the KAM ip and room id are set, and the setup screen
     * otherwise; nothing happens if the menu is already shown.
     */
    public void controlEventMenuEat() {
        if (getFragmentMenu() == null) {
            boolean isIpEmpty = StringUtils.isEmptyString(SettingManager.getIpKAM(MainActivity.this));
            boolean isIdEmpty = StringUtils.isEmptyString(SettingManager.getRoomIdKAM(MainActivity.this));

            if (isIdEmpty || isIpEmpty) {
                setupKAM();
            } else {
                goToFramgentMenu();
            }
        }
    }

    /**
     * The image URL comes from the KAM ip and the category id; an empty URL or a failed load shows
     * the default icon.
     */
    public void updateInfoAndBackground(CategoryObject item) {
        if (item != null) {
            String uri = KAMNetUtils.getLinkImage(SettingManager.getIpKAM(this), item.getId());
            DBLog.d(TAG, "========> uri = " + uri);
            if (!StringUtils.isEmptyString(uri)) {
                ImageLoader.getInstance().displayImage(uri, imgCategory, mImgCategoryOption, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        imgCategory.setImageResource(R.drawable.ic_category_default);
                    }

                });
                return;
            }
        }
        imgCategory.setImageResource(R.drawable.ic_category_default);
    }

    /**
     * Settings are read in onPreExcute and the network call runs in the background step;
     * afterwards a failure shows the server message or a generic one.
     */
    public void callService() {
        mDBTask = new DBTask(new IDBTaskListener() {

            private String ip;
            private String roomId;
            private String mMessage;
            private boolean result = false;

            @Override
            public void onPreExcute() {
                showProgressDialog();
                ip = SettingManager.getIpKAM(MainActivity.this);
                roomId = SettingManager.getRoomIdKAM(MainActivity.this);
            }

            @Override
            public void onDoInBackground() {
                result = KAMNetUtils.callService(ip, roomId, new IMessageResult() {

                    @Override
                    public void onAction(String message) {
                        mMessage = message;
                    }
                });
            }

            @Override
            public void onPostExcute() {
                dismissProgressDialog();
                if (!result) {
                    showToastConnectKAMError(mMessage);
                }
            }
        });
        mDBTask.execute();
    }

    public void showToastConnectKAMError(String message) {
        if (StringUtils.isEmptyString(message)) {
            showToast(R.string.message_please_try_again);
        } else {
            showToast(message);
        }
    }

    public void showToastListOrderCategoryNull(String message) {
        if (StringUtils.isEmptyString(message)) {
            showToast(R.string.message_list_order_category_null);
        } else {
            showToast(message);
        }
    }

    public void showToastIPKAMFail(String message) {
        if (StringUtils.isEmptyString(message)) {
            showToast(R.string.message_ip_kam_fail);
        } else {
            showToast(message);
        }
    }

    /**
     * Does nothing unless the menu screen is attached; on success the order list reloads and the
     * popup closes.
     */
    public void orderCategory(final String id, final long quantity) {
        if (getFragmentMenu() != null) {
            mDBTask = new DBTask(new IDBTaskListener() {

                private String ip;
                private String roomId;
                private String account;
                private String password;
                private String mMessage;
                private boolean result = false;

                @Override
                public void onPreExcute() {
                    showProgressDialog();
                    ip = SettingManager.getIpKAM(MainActivity.this);
                    account = SettingManager.getAccountKAM(MainActivity.this);
                    password = SettingManager.getPasswordKAM(MainActivity.this);
                    roomId = SettingManager.getRoomIdKAM(MainActivity.this);
                }

                @Override
                public void onDoInBackground() {
                    // quantity is negative when a sent order is lowered.
                    result = KAMNetUtils.orderCategory(ip, roomId, id, quantity, new IMessageResult() {

                        @Override
                        public void onAction(String message) {
                            mMessage = message;
                        }
                    }, account, password);
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (result) {
                        getFragmentMenu().showListOrderCategory(false);
                        hidePopupCategory();
                    } else {
                        showToastConnectKAMError(mMessage);
                    }
                }
            });
            mDBTask.execute();
        }
    }

    public void deleteOrderCategory(final String orderId) {
        if (getFragmentMenu() != null) {
            mDBTask = new DBTask(new IDBTaskListener() {

                private String ip;
                private String account;
                private String password;
                private String mMessage;
                private boolean result = false;

                @Override
                public void onPreExcute() {
                    showProgressDialog();
                    ip = SettingManager.getIpKAM(MainActivity.this);
                    account = SettingManager.getAccountKAM(MainActivity.this);
                    password = SettingManager.getPasswordKAM(MainActivity.this);
                }

                @Override
                public void onDoInBackground() {
                    result = KAMNetUtils.deleteOrderCategory(ip, orderId, new IMessageResult() {

                        @Override
                        public void onAction(String message) {
                            mMessage = message;
                        }
                    }, account, password);
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (result) {
                        getFragmentMenu().showListOrderCategory(false);
                        hidePopupCategory();
                    } else {
                        showToastConnectKAMError(mMessage);
                    }
                }
            });
            mDBTask.execute();
        }
    }

    /**
     * A new total of 0 deletes the order instead of updating it.
     */
    public void updateOrderCategory(final String orderId, final long newQuantity) {
        if (getFragmentMenu() != null) {
            mDBTask = new DBTask(new IDBTaskListener() {

                private String ip;
                private String account;
                private String password;
                private String mMessage;
                private boolean result = false;

                @Override
                public void onPreExcute() {
                    showProgressDialog();
                    ip = SettingManager.getIpKAM(MainActivity.this);
                    account = SettingManager.getAccountKAM(MainActivity.this);
                    password = SettingManager.getPasswordKAM(MainActivity.this);
                }

                @Override
                public void onDoInBackground() {
                    if (newQuantity == 0) {
                        result = KAMNetUtils.deleteOrderCategory(ip, orderId, new IMessageResult() {

                            @Override
                            public void onAction(String message) {
                                mMessage = message;
                            }
                        }, account, password);
                    } else {
                        result = KAMNetUtils.updateOrderCategory(ip, orderId, newQuantity, new IMessageResult() {

                            @Override
                            public void onAction(String message) {
                                mMessage = message;
                            }
                        }, account, password);
                    }
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (result) {
                        getFragmentMenu().showListOrderCategory(false);
                        hidePopupCategory();
                    } else {
                        showToastConnectKAMError(mMessage);
                    }
                }
            });
            mDBTask.execute();
        }
    }


    // SYNCHONIZATION CHECK ____________________________________________________
    public void checkSynchronizeDb(final String data) {
        // Compares the box's database strings with those of the local checks files and downloads
        // when either differs; when neither differs it starts the live sync.
        mDBTask = new DBTask(new IDBTaskListener() {

            private String md5BoxBasic;
            private String md5BoxDownload;
            private String md5DeviceBasic;
            private String md5DeviceDownload;
            private boolean isChangeDBBasic;
            private boolean isChangeDBDownload;

            @Override
            public void onPreExcute() {
                isChangeDBBasic = false;
                isChangeDBDownload = false;
            }

            @Override
            public void onDoInBackground() {
                try {

                    if (!StringUtils.isEmptyString(data)) {
                        // Payload is "basic/download|port", as in "aa/bb|5"; without the download
                        // part only the basic value is compared.
                        String arrSTB[] = data.split("\\|+");
                        if (arrSTB != null && arrSTB.length >= 2) {
                            int port = Integer.parseInt(arrSTB[1]);
                            String arrMD5[] = arrSTB[0].split("/");
                            // Values for another port, or arriving before a port is known, are
                            // ignored, which leaves nothing to compare.
                            if (port == mPortSynchonization && mPortSynchonization > 0) {
                                md5BoxBasic = arrMD5[0];
                                if (arrMD5.length >= 2) {
                                    md5BoxDownload = arrMD5[1];
                                } else {
                                    md5BoxDownload = null;
                                }
                            }

                        }
                    }

                    md5DeviceBasic = mTotalDataMng.getMd5OfDatabase("checks.dat");
                    DBLog.e(TAG, "2)===========> md5CurrentBasic = " + md5DeviceBasic + "\n" +
                            "               md5BoxBasic = " + md5BoxBasic);

                    md5DeviceDownload = mTotalDataMng.getMd5OfDatabase("checks_download.dat");
                    DBLog.e(TAG, "2)===========> md5DeviceDownload = " + md5DeviceDownload + "\n" +
                            "                md5BoxDownload = " + md5BoxDownload);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExcute() {
                // Comparisons ignore case, and an empty box value does not count as a change.
                if (!StringUtils.isEmptyString(md5BoxBasic) && !md5BoxBasic.equalsIgnoreCase(md5DeviceBasic)) {
                    isChangeDBBasic = true;
                }

                if (!StringUtils.isEmptyString(md5BoxDownload) && !md5BoxDownload.equalsIgnoreCase(md5DeviceDownload)) {
                    isChangeDBDownload = true;
                }

                if (isChangeDBBasic || isChangeDBDownload) {
                    startUpdateDatabase(isChangeDBBasic, isChangeDBDownload);
                } else {
                    dismissProgressDialog();
                    showToast(R.string.info_synchonize_updated);
                    if (mCouchBaseMng != null) {
                        mCouchBaseMng.startSyncGateway(MainActivity.this);
                    }
                }
            }
        });
        mDBTask.execute();
    }

    /**
     * Asks the KAM server for the room start time; with none the room is opened, and with one the
     * periodic check stops.
     */
    public void callOpenRoom() {
        mDBTask = new DBTask(new IDBTaskListener() {

            private String startTime = null;
            private String ip;
            private String roomId;

            @Override
            public void onPreExcute() {
                ip = SettingManager.getIpKAM(MainActivity.this);
                roomId = SettingManager.getRoomIdKAM(MainActivity.this);
            }

            @Override
            public void onDoInBackground() {

                startTime = KAMNetUtils.getStartTime(ip, roomId);

                if (StringUtils.isEmptyString(startTime)) {
                    SettingManager.setIsOpenRoom(MainActivity.this, false);
                    KAMNetUtils.callOpenRoom(ip, roomId, null);
                } else {
                    SettingManager.setIsOpenRoom(MainActivity.this, true);
                    // Removes the next check that checkOpenRoom had already posted, ending the
                    // cycle.
                    destroyHandlerOpenRoom();
                }
            }

            @Override
            public void onPostExcute() {
            }
        });
        mDBTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The open-room check runs only in KAM mode and stops in onStop.
        if (SettingManager.isKAM(this)) {
            if (mHandlerOpenRoom == null) {
                mHandlerOpenRoom = new Handler();
            }
            checkOpenRoom();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        destroyHandlerOpenRoom();
    }

    private void destroyHandlerOpenRoom() {
        if (mHandlerOpenRoom != null) {
            mHandlerOpenRoom.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    /**
     * Runs every 3 minutes (180000 ms) while mHandlerOpenRoom exists, and opens the room only with
     * more than one selected song. It re-posts itself after starting callOpenRoom.
     */
    private void checkOpenRoom() {
        if (mHandlerOpenRoom != null) {
            mHandlerOpenRoom.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mTotalDataMng != null) {
                        ArrayList<SongObject> arraySong = mTotalDataMng.getListSelectedSongs();
                        if (arraySong != null && arraySong.size() > 1) {
                            callOpenRoom();
                        }
                    }
                    checkOpenRoom();
                }

            }, 3 * 60 * 1000);
        }
    }

    /**
     * Stores the tapped file in mFileObject for the panel actions. Type 115 sends command 19 with
     * its path; 116 and 117 open the selected panel, passing the list position as from, which
     * showLayoutSelected compares with 18.
     */
    @Override
    public void onAction(FileObject item, int pos) {
        if (item != null) {
            mFileObject = item;
            switch (item.getType()) {
                case 115:
                    mConnectMng.sendCommand(19, item.getPath());
                    break;

                case 116:
                case 117:
                    showLayoutSelected(pos, null);
                    break;
            }
        }
    }

    /**
     * Sends 25 on every back press in the file screen and consumes the press unless the last
     * listing's parent directory is /mnt/usb_storage or /storage.
     */
    public boolean isBackFragmentFile() {
        if (getFragmentFile() != null) {
            mConnectMng.sendCommandNoNeedData(25);
            if (mTotalDataMng.getDataReceiveFileObject() != null) {
                if (!mTotalDataMng.getDataReceiveFileObject().getParentDirectory().equals("/mnt/usb_storage")
                        && !mTotalDataMng.getDataReceiveFileObject().getParentDirectory().equals("/storage")) {
                    return true;
                }
            }
        }
        return false;
    }

    // MANAGER DOWNLOAD ========================================================
    private void setIconUsb(boolean isUsb) {
        // Only the flag is kept; no icon changes here.
        isOnUsb = isUsb;
    }

    // ____________________________________
    // Download DB
    // ------------------------------------
    private void downloadDatabase(String ipAddress, final File mFolderData, final String fileName, final IDBCallback dbCallback, final boolean isDBBasic, final boolean isDBDownload) {
        // Downloads one file with the networking library and shows progress as a percentage; for
        // example, 512 of 2048 bytes shows 25%.
        DBLog.e(TAG, "downloadDatabase: dbFile = " + fileName);
        AndroidNetworking.download(ipAddress, mFolderData.getPath(), fileName)
                .setTag("DownloadDatabaseNormal")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {

                    @Override
                    public void onProgress(final long bytesDownloaded, final long totalBytes) {

                        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                int percent = Math.round(bytesDownloaded * 100.0f / totalBytes);
                                String format = String.format(getString(R.string.format_synchonize_percent), String.valueOf(percent) + "%");
                                showProgressDialog(format);
                            }
                        });
                    }
                })
                .startDownload(new DownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // With a callback the chain continues; the last file, which has none, runs
                        // startCheckDatabase.
                        if (dbCallback != null) {
                            dbCallback.onAction();
                        } else {
                            startCheckDatabase(mFolderData, isDBBasic, isDBDownload);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgressDialog();
                        // Errors also call the callback, so a chained second download still runs.
                        if (dbCallback != null) {
                            dbCallback.onAction();
                        } else {
                            showToast(R.string.info_synchonize_error);
                            isDownloadingDB = false;
                            Log.e(TAG, "setUpInfoSong: startInitData downloadDatabase onError");
                            // Without a callback, the flag clears and local data reloads with the
                            // error flag set, which skips online loading.
                            startInitData(null, true);
                        }

                    }
                });
    }

    // ===========> KTV <===============
    public void senDataKTV(int command, String value) {
        // Sends command 30 as "command|port|value"; for example, 3 with port 5 and "abc" gives
        // "3|5|abc". A value is sent only when the KTV screen is attached, while an empty value
        // always sends "command|port".
        if (!TextUtils.isEmpty(value)) {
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
        // The new serial is stored first. A change from a non-empty previous serial stops the live
        // sync and offers a resync like the menu's sync item.
        String serial = objSync.getSerial();
        if (!TextUtils.isEmpty(serial)) {
            String preSerial = SettingManager.getSerial(MainActivity.this);
            SettingManager.setSerial(MainActivity.this, serial);

            if (!TextUtils.isEmpty(preSerial) && !preSerial.equals(serial)) {
                if (mCouchBaseMng != null) {
                    mCouchBaseMng.stopSyncGateway();
                }
                String info;
                // The product name in the message depends on whether the stored serial starts with
                // "b".
                if (SettingManager.getSerial(getApplicationContext()).startsWith("b"))
                    info = String.format(getString(R.string.info_confirm_sync_change_ktv), "BeatX");
                else info = String.format(getString(R.string.info_confirm_sync_change_ktv), "PlayX");
                MessageDialog dialog = showDialogWithMessage(this, getString(R.string.title_info), info
                        , getString(R.string.title_yes)
                        , getString(R.string.title_no), new MessageDialog.onClickListener() {
                            @Override
                            public void onClickYes() {
                                if (mPortSynchonization > 0 && mCouchBaseMng != null) {
                                    showProgressDialog(R.string.title_checking);
                                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            mConnectMng.sendCommand(2,
                                                    mPortSynchonization);
                                            if (mSyncHandler != null) {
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
        // Downloads a zip and unzips it into the data folder in the background.
        DBLog.e(TAG, "downloadDatabaseZip: urlDownload = " + urlDownload);
        AndroidNetworking.download(urlDownload, mFolderData.getPath(), zipFolder)
                .setTag("DownloadDatabaseZip")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(final long bytesDownloaded, final long totalBytes) {
                        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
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
                                if (SyrevioTVOUtils.unzipFiles(mFolderData.getPath() + File.separator,
                                        zipFolder)) {
                                    try {
                                        // The archive is deleted only after a successful unzip.
                                        File zipFile = new File(mFolderData
                                                .getAbsolutePath()
                                                + File.separator + zipFolder);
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
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A zip that does not unzip ends like a failed download.
                                            onError(null);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgressDialog();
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
     * Reloads suggestions after the database changes. Returns at once when the home fragment or
     * database manager is missing, and replaces any earlier reload.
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
            // This field shadows the activity's listSongAds, so the lambda below fills the task's
            // own list.
            private ArrayList<SyrevioDataObject> listSongAds = new ArrayList<>();

            @Override
            public void onPreExcute() {
            }

            @Override
            public void onDoInBackground() {
                // The shared suggestion lists are cleared and refilled in place from the
                // background step.
                listSong = mCouchBaseMng.getNewestDatas(-1, 100);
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

                // Singers and genres reload only when isUpdate is true.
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
                            if (mListSuggestSong != null) {
                                listSongAds.addAll(mListSuggestSong);
                            }

                            if (mFragmentMainHome != null) {
                                Log.e(TAG, "setUpInfoSong: startInitData ");
                                // As in startInitData, the home screen is filled only when all
                                // three lists are non-empty; the playlist refreshes either way.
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
        // Parses the setting JSON in the background and hands it to the settings screen on the
        // main thread, if that screen is open.
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                final SettingBoxObject boxSetting = JsonParsingUtils.parsingSettingBoxObject(messSetting);
                if (boxSetting != null) {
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
        resetState(false);
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }
    //======================================================

    private void checkSerial() {
        // Runs only while the device is not marked active. It checks the serial online in the
        // background and shows the result in green or red, or a no-internet message when offline.
        if (!SettingManager.getDeviceActive(MainActivity.this)) {
            mLayoutCheckSerial.setVisibility(View.VISIBLE);
            // query the serial state in the background, then show the result
            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {

                private String serialNumber;
                private boolean isNetwork;
                private ResultObject result;

                @Override
                public void run() {
                    isNetwork = ApplicationUtils.isOnline(getApplicationContext());
                    serialNumber = ApplicationUtils.getSerialNumber();
                    if (isNetwork) {
                        result = SyrevioNetUtils.checkDevice(serialNumber);
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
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

        // Touching the backdrop closes the lip chooser and consumes the touch.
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
     * Sets the lip button icon for the state and hides that state's option from the chooser;
     * unknown states look like 1.
     */
    private void setIconButtonLip(int state) {
        // Resets visibility from the track count before the current state's option is hidden.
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
     * Open and close are always offered; 4 tracks add female, 5 add female and male, and other
     * counts add neither.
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
    private void showAdsKTV(String url) {
        // The ads image becomes visible even when the URL is empty; Glide loads an image only when
        // a URL is given.
        mImgAdsKTV.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmptyString(url)) {
            Glide.with(MainActivity.this)
                    .load(url)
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
     * Stores the id, or an empty string when none is given, and returns whether an id was given.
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
     * The tag must match the one getFragmentAssitantAI looks up.
     */
    public void gotoFragmentAssistantAI() {
        resetState(true);
        showSearch(false, "");
        Bundle bundle = new Bundle();
        goToFragment("TAG_FRAGMENT_ASSISTANT", R.id.layout_container, FragmentAssitantAI.class.getName(), R.id.fragment_main_home, bundle);
    }

    //======================================================================//

}
