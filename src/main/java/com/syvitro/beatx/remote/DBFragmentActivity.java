/*
 * Base FragmentActivity that supplies shared behaviour to the screens built on it. onCreate
 * applies the saved font scale and language, loads typefaces, opens the DatabaseHandler and builds
 * two reusable progress dialogs. goToFragment records each new fragment in mListFragments so that
 * backStack can pop the newest one, while the Back key either asks for a second press within two
 * seconds or opens a quit dialog. The input, password and info dialog builders share the mDialog
 * and positiveAction fields, so only the most recently built one is tracked. RxJava subscriptions
 * are gathered in a CompositeDisposable that onDestroy clears.
 */
package com.syvitro.beatx.remote;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataHandler.DataUtils;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.database.DatabaseHandler;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.listener.IObjectResult;
import com.syvitro.beatx.remote.listener.IObjectResultListenr;
import com.syvitro.beatx.remote.object.base.BaseResponse;
import com.syvitro.beatx.remote.object.objectrealm.SongObjectRealm;
import com.syvitro.beatx.remote.object.objectrealm.SongSoundCloud;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppTextView;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.abtractclass.fragment.IDBFragmentConstants;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBChoose;
import com.syvitro.theme.task.IDBConstantURL;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.ResolutionUtils;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.CircularProgressBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * COUNTRY_CODES, LANGUAGE_CODES and EXTRA_LANGUAGE_CODES are not declared in this class and are
 * reached through the implemented constant interfaces. Subclasses must call createArrayFragment
 * before goToFragment if backStack is to work, because addFragment skips recording while the list
 * is null.
 */
public class DBFragmentActivity extends FragmentActivity implements IDBConstantURL, ISyrevioConstants, IDBFragmentConstants {
    public static final String TAG = "DBFragmentActivity";
    /**
     * Hai List Fragment co muc dich cho vao stack quan li, khi an Back thi se luu tru
     */
    public ArrayList<Fragment> mListFragments;
    /**
     * Views of the YouTube loading overlay. They stay null until initProgressYoutube looks them up
     * in the current content view.
     */
    public CircularProgressBar circularProgressBar;

    public RelativeLayout rlYoutubeLoading;
    public AppTextView tvLoading;
    /**
     * Typeface
     */
    public Typeface mTypefaceRoboto;
    /**
     * Holds the TotalDataManager singleton, assigned in onCreate.
     */
    public TotalDataManager mTotalDataMng;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Validity flags for the change-password dialog. Each becomes true once its field holds at
     * least six characters after trimming. createChangePasswordDialog resets all three, so one
     * dialog's state never carries into the next.
     */
    boolean isOld = false;
    boolean isNew = false;
    boolean isConfirm = false;
    /**
     * Created in onCreate. The JSON import methods below replace whole song tables through it, so
     * they must not run before onCreate.
     */
    public DatabaseHandler dbHelper;
    public void setDbHelper(DatabaseHandler dbHelper) {
        this.dbHelper = dbHelper;
    }

    public DatabaseHandler getDbHelper() {
        return dbHelper;
    }

    /**
     * Starts a per-minute timer on the io scheduler that runs two one-off maintenance steps. Each
     * call starts another independent timer.
     */
    public void restartSettingSearch(){
        DBLog.e(TAG,"restartSettingSearch");
        // With an initial delay of 0 the first tick (0) arrives at once, then 1, 2, 3 follow each
        // minute. Tick 30 therefore comes about thirty minutes after subscribing and tick 60 about
        // an hour after.
        Observable.interval(0, 1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                DBLog.e(TAG,"restartSettingSearch ---> onSubscribe");
                // The subscription is added to disposables so that onDestroy's clear stops the
                // timer. Without it the interval would keep ticking after the activity is gone.
                disposables.add(disposable);
            }

            @Override
            public void onNext(Long aLong) {
                DBLog.e(TAG,"restartSettingSearch ---> onNext : "+aLong);
                // The counter only increases, so each branch fires at most once per subscription.
                // Tick 60 clears the cached YouTube option and tick 30 asks TotalDataManager for
                // the API version, passing this activity and no listener.
                if(aLong == 60){
                    SettingManager.setOptionYoutubeCached(getApplicationContext(), "");
                }else if(aLong == 30){
                    TotalDataManager.getInstance().getApiVersionAds(DBFragmentActivity.this,null);
                }

            }

            @Override
            public void onError(Throwable e) {
                DBLog.e(TAG,"restartSettingSearch ---> onError");
            }

            @Override
            public void onComplete() {
                DBLog.e(TAG,"restartSettingSearch ---> onComplete");
            }
        });
    }

    /**
     * Must be called after the subclass has set a layout containing these ids, and before the
     * overlay show or dismiss methods are used.
     */
    public void initProgressYoutube(){
        tvLoading = (AppTextView) findViewById(R.id.tv_message);
        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressBar1);
        rlYoutubeLoading = (RelativeLayout) findViewById(R.id.layout_loading_youtube);
    }
    /**
     * Makes the overlay and spinner visible and shows the raw number, e.g. a process of 40
     * displays "loading youtube data 40". It does not null-check the views, so initProgressYoutube
     * must have found them.
     */
    private void showProgressFileYoutubeOnl(int process ){
        rlYoutubeLoading.setVisibility(View.VISIBLE);
        circularProgressBar.setVisibility(View.VISIBLE);
        tvLoading.setText("loading youtube data "+ process);

    }
    /**
     * Acts only while the overlay is visible. It swaps in the "updated" message and hides the
     * spinner at once, then hides the whole overlay 2000 ms later, which leaves the final message
     * readable for two seconds.
     */
    private void dimisProgeeFileYoutubeOnl(){
        if(rlYoutubeLoading !=null && rlYoutubeLoading.getVisibility() == View.VISIBLE){
            tvLoading.setText(R.string.info_synchonize_updated);
            circularProgressBar.setVisibility(View.GONE);
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlYoutubeLoading.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }
    /**
     * Builds the dialog and shows it immediately, returning nothing, so the caller cannot dismiss
     * it later.
     */
    public void showInputDialog(int title, int positiveRes, int negativeRes, final IObjectResultListenr positiveSend, IDBCallback mNeCallbackk){
        createFullDialogApk(title, positiveRes, negativeRes, positiveSend, mNeCallbackk).show();
    }

    /**
     * Dialog with title and two buttons but no content text. Positive calls positiveSend.onAction
     * and negative calls positiveSend.onActionDone, so one listener receives both answers. A
     * cancel is routed to the separate mNeCallback. The dialog is not stored in mDialog, so other
     * builders never dismiss it.
     */
    public MaterialDialog createFullDialogApk(int titleRes, int positiveRes, int negativeRes, final IObjectResultListenr positiveSend, final IDBCallback mNeCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(Color.WHITE);
        builder.title(getString(titleRes));
        builder.titleColor(getResources().getColor(R.color.colorPrimary));
        builder.contentColor(getResources().getColor(R.color.black));
        builder.positiveColor(getResources().getColor(R.color.colorPrimary));
        builder.negativeColor(getResources().getColor(R.color.black));
        builder.positiveText(positiveRes);
        builder.negativeText(negativeRes);
        builder.autoDismiss(true);
        builder.cancelable(false);
        // Every builder in this class passes the bold and normal typefaces loaded in onCreate, so
        // these dialogs depend on onCreate having run first.
        builder.typeface(mTypefaceBold, mTypefaceNormal);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (positiveSend != null) {
                    positiveSend.onAction();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);

                if (positiveSend != null) {
                    positiveSend.onActionDone();
                }
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mNeCallback != null) {
                    mNeCallback.onAction();
                }
            }
        });
        return builder.build();
    }
    /**
     * Imports a YouTube song list from a JSON file at jsonPath into the database, replacing the
     * existing YouTube rows and recording the new count in settings.
     */
    public void readJsonData(String jsonPath) {
        Log.e("JsonImport", "read");
        String json = ApplicationUtils.loadJSONFromFile(jsonPath);
        Gson gson = new GsonBuilder().create();
        try {
            // An empty or unreadable file yields an empty string and nothing changes.
            if (!StringUtils.isEmptyString(json)) {
                JSONObject obj = new JSONObject(json);
                // A missing "song" key makes getJSONArray throw JSONException, which is caught
                // below before the table is touched.
                JSONArray songArray = obj.getJSONArray("song");
                if (songArray.length() > 0) {
                    ArrayList<SongObjectRealm> songObjects = new ArrayList<>();
                    for (int i = 0; i < songArray.length(); i++) {
                        // Each element is turned back into its JSON text and mapped by Gson;
                        // elements that map to null are skipped rather than stored.
                        SongObjectRealm so = gson.fromJson(songArray.get(i).toString(), SongObjectRealm.class);
                        if (so != null) {
                            // The search key is title followed by channel, passed through
                            // deAccent, then stripped of all whitespace, hyphens and vertical
                            // bars. For example, a deAccent result of "Hi - Yo|Z" becomes "HiYoZ".
                            so.setForSearch(ApplicationUtils.deAccent(so.getTitle() + so.getChannel()).replaceAll("\\s", "").replace("-","").replace("|",""));
                            songObjects.add(so);
                        }
                    }
                    Log.e("JsonData", "json: "+ songArray.get(0));
                    Log.e("JsonData", "json: "+ songObjects.size());
                    Log.e("JsonData", "song realm object: "+ songObjects.get(0).getForSearch());
                    // The old rows are deleted only when at least one object was parsed, and only
                    // right before the new list is added, so an array of nulls leaves the existing
                    // table in place.
                    if (songObjects.size() > 0){
                        dbHelper.deleteDataYT();
                        dbHelper.addListSongYT(songObjects);
                    }
                    // The saved total is the number of parsed objects, not the raw array length.
                    SettingManager.setTotalYoutubeOffline(getApplicationContext(), songObjects.size());
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same import flow as readJsonData, but for the "soundcloud" array and the SoundCloud table.
     */
    public void readJsonSoundcloudData(String jsonPath) {
        Log.e("JsonImport", "read Soundcloud");
        String json = ApplicationUtils.loadJSONFromFile(jsonPath);
        Gson gson = new GsonBuilder().create();
        try {
            if (!StringUtils.isEmptyString(json)) {
                JSONObject obj = new JSONObject(json);
                SongSoundCloud song = new SongSoundCloud();
                JSONArray songArray = obj.getJSONArray("soundcloud");
                if (songArray.length() > 0) {
                    ArrayList<SongSoundCloud> songObjects = new ArrayList<>();
                    for (int i = 0; i < songArray.length(); i++) {
                        song = gson.fromJson(songArray.get(i).toString(), SongSoundCloud.class);
                        if (song != null) {
                            // Here the search key is title followed by username with only
                            // whitespace removed; hyphens and bars are kept, unlike the YouTube
                            // key. For example, a deAccent result of "My Song dj-one" becomes
                            // "MySongdj-one".
                            song.setForSearch(ApplicationUtils.deAccent(song.getTitle() + song.getUsername()).replaceAll("\\s", ""));
                            song.setArtlink(song.getArtlink());
                            song.setPlink(song.getPlink());
                            song.setSongid(song.getSongid());
                            song.setWavelink(song.getWavelink());
                            songObjects.add(song);
                        }
                    }
                    Log.e("JsonData", "json sc: "+ songArray.get(0));
                    Log.e("JsonData", "json sc: "+ songObjects.size());
                    Log.e("JsonData", "song realm object sc: "+ songObjects.get(0).getForSearch());
                    if (songObjects.size() > 0){
                        // The whole SoundCloud table is cleared and then refilled with the parsed
                        // list.
                        dbHelper.deleteAllSC();
                        dbHelper.addListSongSC(songObjects);
                    }
                    SettingManager.setTotalSoundCloudOffline(getApplicationContext(), songObjects.size());
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }
    // ===========================================================
    // Field
    // ===========================================================
    /**
     * Khoa de Xac Nhan Dai Diem Back 2 Lan Thoat Ung Dung
     */
    private boolean isAllowPressMoreToExit;
    /**
     * Number of Back presses counted in the current two-press window; it is reset to 0 when the
     * window has expired.
     */
    private int countToExit;
    /**
     * Time in milliseconds of the last counted Back press; the next press must come within 2000 ms
     * of it to exit.
     */
    private long pivotTime;
    /**
     * Dialog Chinh
     */
    private MaterialDialog mDialog;
    /**
     * Status dialog for downloads; non-null means one is open, which stops
     * createDialogStatusDownload from stacking a second one.
     */
    private MaterialDialog mDownloadDialog;
    /**
     * Validation message view of the text-input dialog. Its text doubles as the "passed" marker
     * checked by the confirm button.
     */
    private TextView mTvMessage;
    /**
     * Dialog Input Password
     */
    private EditText mEtInputPassword;
    /**
     * Input field of the most recent text-input dialog; it is handed to the IObjectResult callback
     * rather than its text.
     */
    private EditText mEtInputText;
    /**
     * Dialog Change Password
     */
    private EditText mEdOldPassword;
    /**
     * Rebound each time createChangePasswordDialog builds a dialog; the confirm callback reads
     * their text when pressed.
     */
    private EditText mEdNewPassword;
    private EditText mEdConfirmPassword;
    private TextView mTvOldPassword;
    private TextView mTvNewPassword;
    private TextView mTvConfirmPassword;

    /**
     * Positive button of whichever input, password or change-password dialog was built last. Each
     * builder reassigns it, and the text watchers enable or disable it.
     */
    private View positiveAction;
    /**
     * Dialog ProgressBar có thể dùng chung trong toàn bộ app
     */
    private Dialog mProgressDialog;
    /**
     * Second progress dialog that, unlike mProgressDialog, can be cancelled with Back.
     */
    private Dialog mProgressDialogChooseKeyBack;
    /**
     * Các thuộc tính liên quan đến màn hình
     */
    private int screenWidth;
    /**
     * Both dimensions stay 0 unless ResolutionUtils returns exactly two values during onCreate.
     */
    private int screenHeight;
    /**
     * Broadcast Kiem Tra Tinh Trang Mang
     */
    private ConnectionChangeReceiver mNetworkBroadcast;
    /**
     * Receives network state from ConnectionChangeReceiver; set by
     * registerNetworkBroadcastReceiver from its worker thread.
     */
    private INetworkListener mNetworkListener;

    /**
     * Typeface
     */

    public Typeface mTypefaceLight;
    /**
     * Loaded from asset font files in onCreate; the progress dialogs and all MaterialDialog
     * builders depend on them being set first.
     */
    public Typeface mTypefaceNormal;
    public Typeface mTypefaceBold;
    public Typeface mTypefaceItalic;

    /**
     * Collects RxJava subscriptions, at present the restartSettingSearch timer, so onDestroy can
     * stop them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The font scale is applied before super.onCreate so that it is already part of the
        // resource configuration before any views are inflated.
        changeTextSize(SettingManager.getTextSize(this));
        super.onCreate(savedInstanceState);
        // Runs full screen in 32-bit colour, and the soft keyboard is kept hidden when the window
        // opens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Elle Futura-Light_0.otf");
        mTypefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/Elle Futura-Medium_0.otf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Elle Futura-Heavy_0.otf");
        mTypefaceItalic = Typeface.createFromAsset(getAssets(), "fonts/elle-futura-bookoblique.otf");
        mTypefaceRoboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        // A fresh DatabaseHandler per activity instance; setDbHelper can replace it later.
        dbHelper = new DatabaseHandler(this);

        // The progress dialogs are built after the typefaces because both set mTypefaceLight on
        // their message view.
        createProgressDialog();
        createProgressDialogChooseKeyBack();

        // Resolution is stored only when the helper returns a width-height pair; otherwise both
        // fields keep 0.
        int[] wh = ResolutionUtils.getDeviceResolution(this);
        if (wh != null && wh.length == 2) {
            screenWidth = wh[0];
            screenHeight = wh[1];
        }

        mTotalDataMng = TotalDataManager.getInstance();

        /**
         * Load lan dau tien se lay language tu setting luu
         */
        String langCode = SettingManager.getLanguageCode(this);
        DBLog.d(TAG, "========>langcode="+langCode);
        // An empty saved code leaves the device locale in place; otherwise changeLanguage switches
        // the resources to it.
        if (!StringUtils.isEmptyString(langCode)) {
            changeLanguage(langCode);
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void setAllowPressMoreToExit(boolean isAllowPressMoreToExit) {
        // Chooses the Back behaviour in onKeyDown: true needs a second press within two seconds,
        // and false, the default, shows the quit dialog.
        this.isAllowPressMoreToExit = isAllowPressMoreToExit;
    }

    /**
     * Replaces the tracking list, so any fragments recorded earlier are forgotten by backStack.
     */
    public void createArrayFragment() {
        mListFragments = new ArrayList<>();
    }

    /**
     * Null fragments are ignored, and nothing is recorded until createArrayFragment has created
     * the list.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null && mListFragments != null) {
            synchronized (mListFragments) {
                mListFragments.add(fragment);
            }
        }
    }

    /**
     * Pops the most recently recorded fragment. Returns true only when it is a DBFragment, after
     * telling it to go back home and closing any tracked dialog. Any exception is printed and
     * reported as false.
     */
    public boolean backStack(IDBCallback backCallBack) {
        try {
            if (mListFragments != null && mListFragments.size() > 0) {
                int size = mListFragments.size();
                if (size > 0) {
                    synchronized (mListFragments) {
                        // The last entry is removed even when it is null or not a DBFragment; in
                        // that case the method still returns false, so the caller can fall back to
                        // its own handling.
                        Fragment fragment = mListFragments.remove(size - 1);
                        if (fragment != null) {
                            if (fragment instanceof DBFragment) {
                                ((DBFragment) fragment).backToHome(this);

                                // The tracked input or info dialog is closed so it does not stay
                                // over the screen being returned to.
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }

                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Tears down what this class set up: Rx subscriptions, the network receiver and the fragment
     * tracking list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the timer subscription but leaves the container usable.
        disposables.clear();
        unRegisterSyrevioManagerReceiver();
        if (mListFragments != null) {
            mListFragments.clear();
            mListFragments = null;
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that exception is caught and printed here.
     */
    private void unRegisterSyrevioManagerReceiver() {

        try {
            if (mNetworkBroadcast != null) {
                unregisterReceiver(mNetworkBroadcast);
                mNetworkBroadcast = null;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overload with no container id, so only the fragment found by addBackStackTag is hidden.
     */
    public void goToFragment(String tag, int containerViewId, String fragmentName, String addBackStackTag, Bundle bundle) {
        goToFragment(tag, containerViewId, fragmentName, 0, addBackStackTag, bundle);
    }

    /**
     * Overload with no back-stack tag, so only the fragment found by container id nameIdToAdd is
     * hidden.
     */
    public void goToFragment(String tag, int containerViewId, String fragmentName, int nameIdToAdd, Bundle bundle) {
        goToFragment(tag, containerViewId, fragmentName, nameIdToAdd, null, bundle);
    }

    /**
     * Adds the named fragment on top of containerViewId and hides the previous one instead of
     * replacing it, so the old fragment keeps its state.
     */
    public void goToFragment(String tag, int containerViewId, String fragmentName, int nameIdToAdd, String addBackStackTag, Bundle bundle) {

        // A non-empty tag that is already in use means the screen is open, so the call does
        // nothing and no duplicate is created.
        if (!StringUtils.isEmptyString(tag) && getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // The extra keys are written only into a caller-supplied bundle; with a null bundle the
        // new fragment receives neither id_fragment nor name_fragment.
        if (bundle != null) {
            if (nameIdToAdd != 0) {
                bundle.putInt("id_fragment", nameIdToAdd);
            }

            if (!StringUtils.isEmptyString(addBackStackTag)) {
                bundle.putString("name_fragment", addBackStackTag);
            }
        }

        // The fragment is created by class name through reflection, so fragmentName must be a
        // fully qualified Fragment subclass with a public no-argument constructor.
        Fragment mFragment = Fragment.instantiate(this, fragmentName, bundle);

        // The fragment is recorded before the commit, so backStack can pop it even while the
        // transaction is still pending.
        addFragment(mFragment);

        mTransaction.add(containerViewId, mFragment, tag);

        // findFragmentById returns the fragment in, or with, that id. It is marked invisible and
        // hidden so it stays in the manager underneath the new one.
        if (nameIdToAdd != 0) {
            Fragment oldFrg = getSupportFragmentManager().findFragmentById(nameIdToAdd);
            if (oldFrg != null) {
                if (oldFrg instanceof DBFragment) {
                    ((DBFragment) oldFrg).setIsDBVisibleFragment(false);
                }
                mTransaction.hide(oldFrg);
            }
        }

        // The same hiding is repeated for a fragment found by the back-stack tag; if both lookups
        // return the same fragment, it is simply hidden twice.
        if (!StringUtils.isEmptyString(addBackStackTag)) {
            Fragment oldFrg = getSupportFragmentManager().findFragmentByTag(addBackStackTag);
            if (oldFrg != null) {
                if (oldFrg instanceof DBFragment) {
                    ((DBFragment) oldFrg).setIsDBVisibleFragment(false);
                }
                mTransaction.hide(oldFrg);
            }
        }


        if (mTransaction != null) {
            // Allowing state loss means a commit made after onSaveInstanceState does not throw,
            // although the change may be missing after the activity is restored.
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Back is always consumed here, so the activity never finishes through the default Back
     * handling; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAllowPressMoreToExit) {
                pressMoreToExitApp();
            } else {
                showQuitDialog();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For example, a first press at t=0 stores pivotTime 0, shows a toast and sets the count to 1.
     * A second press at t=1500 is within 2000 ms, so the app exits. A press at t=3000 instead
     * resets the count and starts a new window at 3000.
     */
    private void pressMoreToExitApp() {
        if (countToExit >= 1) {
            if (System.currentTimeMillis() - pivotTime <= 2000) {
                // onDestroyData runs before finish so subclasses can release their data while the
                // activity is still alive.
                onDestroyData();
                finish();
                return;
            } else {
                countToExit = 0;
            }
        }

        pivotTime = System.currentTimeMillis();
        showToast(R.string.info_press_again_to_exit);
        countToExit++;
    }

    /**
     * "Yes" runs onDestroyData and finishes the activity. "No", and a cancel routed through the
     * default alowCancel of true, run an empty callback, so the dialog just closes.
     */
    public void showQuitDialog() {
        createFullDialog(R.string.title_confirm,
                R.string.title_yes,
                R.string.title_no,
                R.string.info_close_app,
                new IDBCallback() {
                    @Override
                    public void onAction() {
                        onDestroyData();
                        finish();
                    }
                },
                new IDBCallback() {
                    @Override
                    public void onAction() {
                    }
                }).show();
    }

    /**
     * Resolves the content string resource and delegates to the String overload.
     */
    public MaterialDialog createInfoDialog(int titleRes, int btnRes, int strRes, final IDBCallback mCallback) {
        String content = getString(strRes);
        return createInfoDialog(titleRes, btnRes, content, mCallback);
    }

    /**
     * Single-button information dialog. Any tracked dialog is dismissed first and the new one
     * becomes mDialog, so only one is tracked at a time.
     */
    public MaterialDialog createInfoDialog(int titleRes, int btnNameRes, String contentStr, final IDBCallback mCallback) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(Color.WHITE);
        builder.title(getString(titleRes));
        builder.titleColor(getResources().getColor(R.color.colorPrimary));
        builder.content(contentStr);
        builder.contentColor(getResources().getColor(R.color.black_text));
        builder.positiveColor(getResources().getColor(R.color.colorPrimary));
        builder.positiveText(btnNameRes);
        builder.autoDismiss(true);
        builder.typeface(mTypefaceBold, mTypefaceNormal);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                if (mCallback != null) {
                    mCallback.onAction();
                }
            }
        });

        mDialog = builder.build();

        return mDialog;
    }

    /**
     * Defaults alowCancel to true, so cancelling behaves like the negative button.
     */
    public MaterialDialog createFullDialog(int titleRes, int btnAgreeRes, int btnRfusedRes, int strRes, final IDBCallback mCallback, final IDBCallback mNeCallback) {
        return createFullDialog(titleRes, btnAgreeRes, btnRfusedRes, strRes, mCallback, mNeCallback, true);
    }

    /**
     * Two-button confirmation dialog. Unlike the info and input builders, it does not touch
     * mDialog, so it can sit alongside a tracked dialog.
     */
    public MaterialDialog createFullDialog(int titleRes, int btnAgreeRes, int btnRfusedRes, int strRes, final IDBCallback mCallback, final IDBCallback mNeCallback, boolean alowCancel) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(Color.WHITE);
        builder.title(getString(titleRes));
        builder.titleColor(getResources().getColor(R.color.colorPrimary));
        builder.content(strRes);
        builder.contentColor(getResources().getColor(R.color.black));
        builder.positiveColor(getResources().getColor(R.color.colorPrimary));
        builder.negativeColor(getResources().getColor(R.color.black));
        builder.positiveText(btnAgreeRes);
        builder.negativeText(btnRfusedRes);
        builder.autoDismiss(true);
        builder.typeface(mTypefaceBold, mTypefaceNormal);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                if (mCallback != null) {
                    mCallback.onAction();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);

                if (mNeCallback != null) {
                    mNeCallback.onAction();
                }
            }
        });
        // When alowCancel is false no cancel listener is set, and a cancel runs neither callback.
        if (alowCancel) {
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mNeCallback != null) {
                        mNeCallback.onAction();
                    }
                }
            });

        }
        return builder.build();
    }

    /**
     * Shows the password dialog in test mode, where the entry is checked against a fixed value
     * instead of the saved password.
     */
    public void showCheckTestModeDialog(int title, int btnAgreeRes, int btnRfusedRes, final IDBCallback mPoCallback) {
        createInputPasswordDialog(title, btnAgreeRes, btnRfusedRes, mPoCallback, true).show();
    }

    /**
     * Password-entry dialog whose confirm button runs mPoCallback only when the text matches. It
     * replaces any tracked dialog.
     */
    public MaterialDialog createInputPasswordDialog(int titleRes, int btnAgreeRes, int btnRfusedRes, final IDBCallback mPoCallback, final boolean isTestMode) {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new MaterialDialog.Builder(this)
                .backgroundColor(Color.WHITE)
                .title(getString(titleRes))
                .titleColor(getResources().getColor(R.color.colorPrimary))
                .customView(R.layout.dialog_input_password, false)
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeColor(getResources().getColor(R.color.black))
                .positiveText(btnAgreeRes)
                .negativeText(btnRfusedRes)
                .autoDismiss(true)
                .typeface(mTypefaceBold, mTypefaceNormal)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (mPoCallback != null) {
                            // The comparison is exact and untrimmed. With a null mPoCallback
                            // nothing is checked at all, and because autoDismiss is on, the dialog
                            // closes whether or not the password matched.
                            String pass = isTestMode == true ? "90601" : SettingManager.getPassword(DBFragmentActivity.this);
                            if (mEtInputPassword.getText().toString().equals(pass)) {
                                mPoCallback.onAction();
                            } else {
                                showToast(R.string.message_password_fail);
                            }
                        }
                    }
                }).build();

        // The button reference is taken after build so the text watcher can enable it.
        positiveAction = mDialog.getActionButton(DialogAction.POSITIVE);

        mEtInputPassword = (EditText) mDialog.getCustomView().findViewById(R.id.password);
        mEtInputPassword.setTypeface(mTypefaceNormal);
        mEtInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only when the trimmed text is non-empty, so input of only
                // spaces keeps it disabled.
                positiveAction.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        CheckBox cbShowPassword = (CheckBox) mDialog.getCustomView().findViewById(R.id.showPassword);
        cbShowPassword.setTypeface(mTypefaceNormal);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box shows plain text, and an unchecked box restores the password input
                // type and masking.
                mEtInputPassword.setInputType(!isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                mEtInputPassword.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : null);
            }
        });

        // Starts disabled because the field opens empty.
        positiveAction.setEnabled(false);

        return mDialog;
    }

    /**
     * Builds the change-password dialog and shows it at once.
     */
    public void showChangePasswordDialog(int title, int btnAgreeRes, int btnRfusedRes) {
        createChangePasswordDialog(title, btnAgreeRes, btnRfusedRes).show();
    }

    /**
     * Change-password dialog. Its three watchers maintain the length flags, and the confirm
     * callback checks them together with the saved password before storing the new one.
     */
    public MaterialDialog createChangePasswordDialog(int titleRes, int btnAgreeRes, int btnRfusedRes) {
        isOld = false;
        isNew = false;
        isConfirm = false;

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new MaterialDialog.Builder(this)
                .backgroundColor(Color.WHITE)
                .title(getString(titleRes))
                .titleColor(getResources().getColor(R.color.colorPrimary))
                .customView(R.layout.dialog_change_password, false)
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeColor(getResources().getColor(R.color.black))
                .positiveText(btnAgreeRes)
                .negativeText(btnRfusedRes)
                .autoDismiss(true)
                .typeface(mTypefaceBold, mTypefaceNormal)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Checks in order: all three fields long enough, old equal to the saved
                        // password, then new equal to confirm. For example, a five-character
                        // confirm field fails the first check and shows the length toast even when
                        // the old password is wrong.
                        if (isOld && isNew && isConfirm) {
                            if (mEdOldPassword.getText().toString().equals(SettingManager.getPassword(DBFragmentActivity.this))) {
                                if (mEdNewPassword.getText().toString().equals(mEdConfirmPassword.getText().toString())) {
                                    // Lengths are measured on trimmed text, but the untrimmed new
                                    // text is saved.
                                    SettingManager.setPassword(DBFragmentActivity.this, mEdNewPassword.getText().toString());
                                    showToast(R.string.message_change_password_done);
                                } else {
                                    showToast(R.string.message_password_new_fail);
                                }
                            } else {
                                showToast(R.string.message_password_old_fail);
                            }
                        } else {
                            showToast(R.string.message_length_password_6);
                        }
                    }
                }).build();

        positiveAction = mDialog.getActionButton(DialogAction.POSITIVE);

        mTvOldPassword = (TextView) mDialog.getCustomView().findViewById(R.id.tv_password_old);
        mTvOldPassword.setTypeface(mTypefaceNormal);
        mTvNewPassword = (TextView) mDialog.getCustomView().findViewById(R.id.tv_password_new);
        mTvNewPassword.setTypeface(mTypefaceNormal);
        mTvConfirmPassword = (TextView) mDialog.getCustomView().findViewById(R.id.tv_password_confirm);
        mTvConfirmPassword.setTypeface(mTypefaceNormal);

        mEdOldPassword = (EditText) mDialog.getCustomView().findViewById(R.id.password_old);
        mEdNewPassword = (EditText) mDialog.getCustomView().findViewById(R.id.password_new);
        mEdConfirmPassword = (EditText) mDialog.getCustomView().findViewById(R.id.password_confirm);

        mEdOldPassword.setTypeface(mTypefaceNormal);
        mEdOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "  abc12 " trims to five characters, which leaves isOld false.
                if (s.toString().trim().length() >= 6) {
                    isOld = true;
                } else {
                    isOld = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdNewPassword.setTypeface(mTypefaceNormal);
        mEdNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() >= 6) {
                    isNew = true;
                } else {
                    isNew = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEdConfirmPassword.setTypeface(mTypefaceNormal);
        mEdConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() >= 6) {
                    isConfirm = true;
                } else {
                    isConfirm = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        CheckBox cbShowPassword = (CheckBox) mDialog.getCustomView().findViewById(R.id.showPassword);
        cbShowPassword.setTypeface(mTypefaceNormal);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEdOldPassword.setInputType(!isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                mEdOldPassword.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : null);
                mEdNewPassword.setInputType(!isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                mEdNewPassword.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : null);
                mEdConfirmPassword.setInputType(!isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                mEdConfirmPassword.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : null);
            }
        });

        // Unlike the password dialog, confirm starts enabled; all validation happens in the
        // callback, which reports failures through toasts.
        positiveAction.setEnabled(true);

        return mDialog;
    }

    /**
     * Shared blocking progress dialog: not cancelable, and its key listener swallows Back so the
     * user cannot close it.
     */
    private void createProgressDialog() {
        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.item_progress_bar);

        TextView tvMessage = (TextView) mProgressDialog.findViewById(R.id.tv_message);
        tvMessage.setTypeface(mTypefaceLight);

        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for Back consumes the key; other keys fall through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Same layout as mProgressDialog but cancelable, so Back closes it.
     */
    private void createProgressDialogChooseKeyBack() {
        mProgressDialogChooseKeyBack = new Dialog(this);
        mProgressDialogChooseKeyBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialogChooseKeyBack.setContentView(R.layout.item_progress_bar);

        TextView tvMessage = (TextView) mProgressDialogChooseKeyBack.findViewById(R.id.tv_message);
        tvMessage.setTypeface(mTypefaceLight);

        mProgressDialogChooseKeyBack.setCancelable(true);
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.info_loading);
    }

    public void showProgressDialogChooseKeyBack() {
        showProgressDialogChooseKeyBack(R.string.info_loading);
    }

    /**
     * Updates the message every time but shows the dialog only if it is hidden, so repeated calls
     * just refresh the text.
     */
    public void showProgressDialogChooseKeyBack(String content) {
        if (mProgressDialogChooseKeyBack != null) {
            TextView tvMessage = (TextView) mProgressDialogChooseKeyBack.findViewById(R.id.tv_message);
            tvMessage.setText(content);

            if (!mProgressDialogChooseKeyBack.isShowing()) {
                mProgressDialogChooseKeyBack.show();
            }
        }
    }

    /**
     * Resolves the string resource and forwards to the String overload.
     */
    public void showProgressDialog(int strRes) {
        String content = getString(strRes);
        showProgressDialog(content);
    }

    public void showProgressDialogChooseKeyBack(int strRes) {
        String content = getString(strRes);
        showProgressDialogChooseKeyBack(content);
    }

    /**
     * Same refresh-then-show pattern as the cancelable variant, applied to the blocking dialog.
     */
    public void showProgressDialog(String content) {
        if (mProgressDialog != null) {
            TextView tvMessage = (TextView) mProgressDialog.findViewById(R.id.tv_message);
            tvMessage.setText(content);

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * Passes no negative callback, so "No" and cancel only close the dialog.
     */
    public void showFullDialog(int title, int content, int btnAgreeRes, int btnRfusedRes,
                               IDBCallback positiveSend) {
        createFullDialog(title, btnAgreeRes, btnRfusedRes, content, positiveSend, null).show();
    }

    public void showFullDialog(int title, int content, int btnAgreeRes, int btnRfusedRes,
                               IDBCallback positiveSend, IDBCallback negativeSend) {
        createFullDialog(title, btnAgreeRes, btnRfusedRes, content, positiveSend, negativeSend).show();
    }

    public void showFullDialog(int title, int content, int btnAgreeRes, int btnRfusedRes,
                               IDBCallback positiveSend, IDBCallback negativeSend, boolean alowCancel) {
        createFullDialog(title, btnAgreeRes, btnRfusedRes, content, positiveSend, negativeSend, alowCancel).show();
    }

    /**
     * Dismisses only when showing; any exception from dismiss is printed and ignored.
     */
    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismissProgressDialogChooseKeyBack() {
        try {
            if (mProgressDialogChooseKeyBack != null) {
                if (mProgressDialogChooseKeyBack.isShowing()) {
                    mProgressDialogChooseKeyBack.dismiss();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 0 when the resolution could not be read in onCreate.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Resolves the resource and shows a short, centred toast.
     */
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * runOnUiThread runs at once on the UI thread and otherwise posts, so background callers can
     * use this variant.
     */
    public void showToastWithRunnable(final String message) {
        DBFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    public void showToastWithRunnable(final int resId) {
        DBFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(resId);
            }
        });
    }

    /**
     * Short toast centred on screen with no offset.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToastWithLongTime(int resId) {
        showToastWithLongTime(getString(resId));
    }

    public void showToastWithLongTimeRunnable(final int resId) {
        DBFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastWithLongTime(getString(resId));
            }
        });
    }

    public void showToastWithLongTime(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToastWithLongTimeRunnable(final String message) {
        DBFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastWithLongTime(message);
            }
        });
    }

    /**
     * COUNTRY_CODES and LANGUAGE_CODES are read as parallel arrays: a case-insensitive match at
     * index i returns LANGUAGE_CODES[i]. An empty or unmatched code falls back to "EN".
     */
    public String getLanguageCode(String countryCode) {
        if (!StringUtils.isEmptyString(countryCode)) {
            int size = COUNTRY_CODES.length;
            for (int index = 0; index < size; index++) {
                if (countryCode.equalsIgnoreCase(COUNTRY_CODES[index])) {
                    return LANGUAGE_CODES[index];
                }
            }
        }

        return "EN";
    }

    /**
     * Despite its parameter name, this matches the input against LANGUAGE_CODES and returns the
     * EXTRA_LANGUAGE_CODES entry at the same index, so the two arrays must stay aligned. An empty
     * or unmatched input returns "en-US".
     */
    public String getExtraLanguageCode(String countryCode) {
        if (!StringUtils.isEmptyString(countryCode)) {
            int size = EXTRA_LANGUAGE_CODES.length;
            for (int index = 0; index < size; index++) {
                if (countryCode.equalsIgnoreCase(LANGUAGE_CODES[index])) {
                    return EXTRA_LANGUAGE_CODES[index];
                }
            }
        }

        return "en-US";
    }

    /**
     * Splits on runs of underscores. "PT_BR" becomes Locale("pt", "BR") and "vi" becomes
     * Locale("vi"); with three parts such as "a_b_c", only the first two are used.
     */
    public void changeLanguage(String langCode) {
        try {
            String code = langCode;
            Locale locale = null;

            String[] codes = code.split("\\_+");
            if (codes.length >= 2) {
                locale = new Locale(codes[0].toLowerCase(), codes[1]);

            } else {
                locale = new Locale(code);
            }

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            // updateConfiguration changes the resources from then on; text in views inflated
            // earlier is not reloaded.
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers a connectivity receiver once; later calls return while mNetworkBroadcast is set,
     * and the field is cleared again only by onDestroy.
     */
    public void  registerNetworkBroadcastReceiver(INetworkListener mNetworkListener) {
        if (mNetworkBroadcast != null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The receiver and listener are assigned on the worker thread, so they appear only
                // after that thread has run.
                mNetworkBroadcast = new ConnectionChangeReceiver();
                IntentFilter intent = new IntentFilter();
                intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(mNetworkBroadcast, intent);
                DBFragmentActivity.this.mNetworkListener = mNetworkListener;
            }
        }.start();
    }

    /**
     * Single-choice list of items from an array resource, with selected preselected. The chosen
     * index is passed to mChoose.
     */
    public MaterialDialog createSingleChoiceListDialog(int selected, int titleRes, int itemsRes, int btnAgree, final IDBChoose mChoose) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(Color.WHITE);
        builder.title(titleRes);
        builder.titleColor(getResources().getColor(R.color.colorPrimary));
        builder.items(itemsRes);
        builder.itemColor(getResources().getColor(R.color.black));
        builder.positiveText(btnAgree);
        builder.positiveColor(getResources().getColor(R.color.colorPrimary));
        builder.autoDismiss(true);
        builder.typeface(mTypefaceBold, mTypefaceNormal);
        builder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (mChoose != null) {
                    // which is the zero-based position in the items array.
                    mChoose.onChoose(which);
                }
            }
        });

        return builder.build();
    }

    public void showSingleChoiceListDialog(int selected, int titleRes, int itemsRes, int btnAgree, IDBChoose mChoose) {
        createSingleChoiceListDialog(selected, titleRes, itemsRes, btnAgree, mChoose).show();
    }

    /**
     * A non-zero typeCheck turns on two-step validation in createInputTextDialog.
     */
    public void showInputTextDialog(int title, int ok, int cancel, final IObjectResult positiveSend, int typeCheck) {
        createInputTextDialog(title, ok, cancel, positiveSend, typeCheck).show();
    }

    /**
     * typeCheck 0 means no validation: confirm hands the field over at once.
     */
    public void showInputTextDialog(int title, int ok, int cancel, final IObjectResult positiveSend) {
        createInputTextDialog(title, ok, cancel, positiveSend, 0).show();
    }

    /**
     * Shows a non-cancelable status dialog with only a title. While one is open, further calls do
     * nothing, and only dismissDialogStatusDownload closes it.
     */
    public void createDialogStatusDownload(int titleRes) {
        try {
            DBLog.e(TAG, "mDialogContacl: open!");
            if (mDownloadDialog == null) {
                DBLog.e(TAG, "mDialogContacl: true");
                mDownloadDialog = new MaterialDialog.Builder(this)
                        .backgroundColor(Color.WHITE)
                        .title(getString(titleRes))
                        .titleColor(getResources().getColor(R.color.colorPrimary))
                        .contentColor(getResources().getColor(R.color.black))
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .negativeColor(getResources().getColor(R.color.black))
                        .autoDismiss(false)
                        .cancelable(false)
                        .typeface(mTypefaceBold, mTypefaceNormal)
                        .build();
                mDownloadDialog.show();
            }
            DBLog.e(TAG, "mDialogContacl: done!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nulls the field after dismissing so the next createDialogStatusDownload builds a fresh
     * dialog.
     */
    public void dismissDialogStatusDownload() {
        if (mDownloadDialog != null) {
            DBLog.e(TAG, "mDialogContacl: true");
            mDownloadDialog.dismiss();
            mDownloadDialog = null;
        }
    }

    /**
     * Builds a MessageDialog on the given activity but does not show it; the caller decides when.
     */
    public MessageDialog showDialogWithMessage(Activity activity, String title, String description, String yesText, String noText,
                                               MessageDialog.onClickListener listener) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessageTitle(title);
        messageDialog.setMessageDes(description);
        messageDialog.setMessageButtonYes(yesText);
        messageDialog.setMessageButtonNo(noText);
        messageDialog.setOnClickListener(listener);
        return messageDialog;
    }

    /**
     * Text-input dialog that replaces any tracked dialog. With typeCheck > 0, confirm first
     * validates and only a later press submits.
     */
    public MaterialDialog createInputTextDialog(int titleRes, int btnAgreeRes, int btnRfusedRes, final IObjectResult positiveSend, final int typeCheck) {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // autoDismiss is off so a failed validation keeps the dialog open; every path that should
        // close it calls dismiss explicitly.
        mDialog = new MaterialDialog.Builder(this)
                .backgroundColor(Color.WHITE)
                .title(getString(titleRes))
                .titleColor(getResources().getColor(R.color.colorPrimary))
                .customView(R.layout.dialog_input_text, false)
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeColor(getResources().getColor(R.color.black))
                .positiveText(btnAgreeRes)
                .negativeText(btnRfusedRes)
                .autoDismiss(false)
                .typeface(mTypefaceBold, mTypefaceNormal)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // First press: the message is not yet the "passed" string, so the check
                        // runs and writes either an error or that string. Second press: the text
                        // matches, so the dialog closes and the field goes to positiveSend.
                        if (typeCheck > 0) {
                            // typeCheck 5 expects the device-name message; every other positive
                            // value expects the password message.
                            int resMes = typeCheck == 5 ? R.string.setting_box_message_input_device_name : R.string.setting_box_message_input_password;
                            if (mTvMessage.getText().toString().equals(getString(resMes))) {
                                super.onPositive(dialog);
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                positiveSend.onAction(mEtInputText);
                            } else {
                                // Only 8 (hotspot password) and 5 (device name) have checks; any
                                // other positive typeCheck never reaches the "passed" text, so
                                // confirm does nothing.
                                if (typeCheck == 8) {
                                    checkPassHotspot(mEtInputText, mTvMessage,typeCheck);
                                } else if (typeCheck == 5){
                                    checkDeviceName(mEtInputText, mTvMessage,typeCheck);
                                }
                            }
                        } else {
                            // With no validation, the callback receives the field before the
                            // dialog closes.
                            positiveSend.onAction(mEtInputText);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                }).build();

        positiveAction = mDialog.getActionButton(DialogAction.POSITIVE);

        mEtInputText = (EditText) mDialog.getCustomView().findViewById(R.id.input_text);
        // For device names the field is prefilled with the saved box name and the cursor placed at
        // its end.
        if (typeCheck == 5) {
            String name = SettingManager.getBoxName(DBFragmentActivity.this);
            mEtInputText.setText(name);
            mEtInputText.setSelection(name.length());
        }
        mEtInputText.setTypeface(mTypefaceNormal);
        mEtInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit clears the validation message, so changed text must pass the check
                // again before it can be submitted.
                positiveAction.setEnabled(s.toString().trim().length() > 0);
                if (mTvMessage != null) {
                    mTvMessage.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The message view starts hidden; the check methods make it visible when they write to it.
        mTvMessage = (TextView) mDialog.getCustomView().findViewById(R.id.message_text);
        mTvMessage.setTypeface(mTypefaceNormal);
        mTvMessage.setVisibility(View.GONE);

        // The dialog opens with the confirm button enabled only when the current (possibly
        // prefilled) trimmed text is not empty, and the watcher above keeps it in step.
        positiveAction.setEnabled(mEtInputText.getText().toString().trim().length() > 0);

        return mDialog;
    }

    /**
     * length is the typeCheck value, so device names need at least 5 characters and at most 25.
     * For example, "box" gets the too-short message, "my box" the space message, and "MyBox01" the
     * "passed" text that lets the next press submit.
     */
    private void checkDeviceName(EditText mName, TextView textView, int length) {
        if (mName == null || textView == null) {
            return;
        }

        try {
            textView.setVisibility(View.VISIBLE);
            String deviceName = mName.getText().toString();
            if (StringUtils.isContainsSpaceCharacter(deviceName)) {
                textView.setText(R.string.info_device_name_space);
                return;
            } else if (StringUtils.isContainsSpecialCharacter(deviceName)) {
                textView.setText(R.string.info_device_name_special);
                return;
            }

            int max = 25;

            if (deviceName.length() < length) {
                // The minimum shown to the user is the literal 5, not the length parameter.
                textView.setText(String.format(getString(R.string.format_device_name_too_short_min), String.valueOf(5)));
                return;
            } else if (deviceName.length() > max) {
                textView.setText(String.format(getString(R.string.format_device_name_too_short_max), String.valueOf(max)));
                return;
            }

            textView.setText(R.string.setting_box_message_input_device_name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Hotspot passwords must contain no spaces and be at least length characters long; typeCheck 8
     * makes that eight. For example, "abc12" gets the too-short message.
     */
    private void checkPassHotspot(EditText mPassHotspot, TextView textView, int length) {
        if (mPassHotspot == null || textView == null) {
            return;
        }

        try {
            textView.setVisibility(View.VISIBLE);
            String deviceName = mPassHotspot.getText().toString();
            if (StringUtils.isContainsSpaceCharacter(deviceName)) {
                textView.setText(R.string.info_hotspot_password_space);
                return;
            }

            if (deviceName.length() < length) {
                textView.setText(String.format(getString(R.string.info_password_too_short_min), String.valueOf(8)));
                return;
            }

            textView.setText(R.string.setting_box_message_input_password);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the configuration's font scale and matching scaledDensity. For example, a scale of 1.15
     * on a density of 2.0 gives a scaledDensity of 2.3. Any exception is printed and the default
     * scale stays.
     */
    private void changeTextSize(float newFontPercent) {
        try {
            Configuration newConfig = this.getResources().getConfiguration();
            newConfig.fontScale = newFontPercent;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = newConfig.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(newConfig, metrics);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by screens that want to hear about connectivity changes through
     * registerNetworkBroadcastReceiver.
     */
    public interface INetworkListener {
        public void onNetworkState(boolean isOnline);
    }

    /**
     * On every connectivity broadcast it reports whether Wi-Fi is online, not general
     * connectivity; the report is dropped while no listener is set.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNetworkListener != null) {
                mNetworkListener.onNetworkState(ApplicationUtils.isWifiOnline(DBFragmentActivity.this));
            }
        }
    }
    /**
     * Requests a YouTube API key with the stored token and the device serial. A non-empty result
     * is saved in settings and delivered on the main thread; errors are only logged and leave the
     * old key in place.
     */
    public void getKeyApiYouTube(final Context context, final int requestType) {
        String token = SettingManager.getToken(context);
        String serial = ApplicationUtils.getSerialNumber();
        SettingManager.getSerial(this);
        SettingManager.getKeyYouTube(context);

        DataUtils.getDataOnlineV2().getApiKeyYouTubeV2(token, serial)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        DBLog.e(TAG, "getKeyApiYouTube onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The response data is cast directly to String, so the server's data field
                        // must be a string for the key to be saved.
                        String tempKeyAPI = (String) baseResponse.getData();
                        if (!TextUtils.isEmpty(tempKeyAPI)) {
                            DBLog.e(TAG, "getKeyApiYouTube onNext : " + tempKeyAPI);
                            SettingManager.setKeyYouTube(context, tempKeyAPI);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DBLog.e(TAG, "getKeyApiYouTube onError");
                    }

                    @Override
                    public void onComplete() {
                        DBLog.e(TAG, "getKeyApiYouTube onComplete");
                    }
                });
    }
    /**
     * Reads the bundled yt.json asset as UTF-8 text, sizing the buffer from available(). Returns
     * null on any IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("yt.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Empty hook that both exit paths call just before finish; subclasses override it to release
     * their data.
     */
    public void onDestroyData() {}
}
