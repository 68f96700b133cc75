package com.syvitro.beatx.remote;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.AdvancedBatteryManager;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.KeyboardListener;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppButton;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MainActivity extends DBFragmentActivity implements View.OnClickListener,
        DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener,
        ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG;

    // MENU
    public ClientConnectManager mConnectMng;
    public CouchBaseManager mCouchBaseMng;
    private SyrevioWifiManager mWifiManager;

    // image option show
    public DisplayImageOptions mImgGenreOptions;
    public DisplayImageOptions mImgSingerOptions;
    public DisplayImageOptions mImgSingerRectOptions;
    public DisplayImageOptions mImgSongOptions;
    private DisplayImageOptions mImgSongOptionsSeleted;
    public DisplayImageOptions mImgSongMidiOptions;
    public DisplayImageOptions mImgSongATOptions;
    public DisplayImageOptions mImgCategoryOption;

    /**
     * Holds at most one pending hourly timer, because autoConnectHDD clears it before adding a new
     * one.
     */
    private final CompositeDisposable disposables60minutes = new CompositeDisposable();
    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity.
     */
    private final Handler handler = new Handler();
    public LinearLayout mPitchLayout;

    private ImageView mImgAdsKTV;
    private View viewLineBottom;

    private Button mBtnConnect;
    private Button mBtnPitch;
    private Button mBtnPlay;
    private Button mBtnLip;
    private Button mBtnMenuKeyboard;
    private AppButton mBtnVoucher;
    private RelativeLayout mLayoutCheckSerial;
    private TextView mTvCheckSerial;
    private TextView mTvCheckSerialState;
    private Button mBtnCheckSerialRefresh;
    private AppCompatSeekBar seekBar;
    private View mLayoutPlaylist;
    /**
     * Total length used by the seek calculation. While it is 0, every seek resolves to 0.
     */
    long duration;

    private boolean checkErrorUpdate;
    private int startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ImageLoader singleton must be initialised before any display options or loaders use
        // it below.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.getApplicationContext()));
        DBLog.e(TAG, "BUILD_MODEL: " + Build.MODEL);
        autoConnectHDD();
        // Reset to false every time the activity is created.
        SettingManager.setVerionAIBox(getApplicationContext(), false);
        // The fragment is looked up before startInitData, whose callback notifies it. The callback
        // checks for null in case the lookup fails.
        mFragmentMainHome = (FragmentMainHome) getSupportFragmentManager().findFragmentById(R.id.fragment_main_home);
        // init image
        this.setUpImageOptions();
        // init array fragment
        this.createArrayFragment();

        // setup du lieu
        this.mTotalDataMng.initImageLoader(this.getApplicationContext());
        this.mCouchBaseMng = CouchBaseManager.getInstance();
        this.mTotalDataMng.setCouchBaseManager(this.mCouchBaseMng);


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

        // The measured height is 0 until layout, so this listener stays registered and retries on
        // each pre-draw until a height is known.
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Resources resources = MainActivity.this.getApplicationContext().getResources();
                Drawable thumbDrawable = resources.getDrawable(R.drawable.thumb);

                int seekbarHeight = seekBar.getMeasuredHeight();
                // The thumb is five times as wide as the bar is tall. For example, a height of 20
                // px gives a 100 x 20 px thumb.
                int thumbWidth = seekbarHeight * 5;

                if (seekbarHeight > 0) {
                    // This cast assumes R.drawable.thumb is a bitmap resource. Any other drawable
                    // type throws ClassCastException here.
                    Bitmap bitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, seekbarHeight, true);

                    Drawable scaledThumb = new BitmapDrawable(resources, scaledBitmap);
                    scaledThumb.setBounds(0, 0, scaledThumb.getIntrinsicWidth(), scaledThumb.getIntrinsicHeight());
                    seekBar.setThumb(scaledThumb);

                    // Remove the observer once the thumb has been scaled
                    seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // This runs on every pass while the listener is registered, including the pass
                // that removes it, so the progress drawable is always set at least once.
                Drawable mProgressBackground = getApplicationContext().getResources().getDrawable(R.drawable.seekbar_progress);
                seekBar.setProgressDrawable(mProgressBackground);
                // Returning true lets the current frame draw. Returning false would cancel it.
                return true; // Allow drawing to continue
            }
        });
        viewLineBottom = findViewById(R.id.divider_bottom);


        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    SeekBar seekBar = (SeekBar) view;
                    // Drops every pending callback and message on this handler, so nothing queued
                    // earlier runs after the position chosen here is applied.
                    handler.removeCallbacksAndMessages(null);

                    // Integer division runs first, so the remainder below 100 is dropped before
                    // scaling, and a duration under 100 always yields 0. Progress is treated as a
                    // percentage. For example, a duration of 245099 gives 2450 per step, so
                    // progress 40 gives 98000.
                    long newTime = (duration / 100) * seekBar.getProgress();
                    DBLog.e(TAG, "onTouch Seekbar: " + newTime);
                    updateSeekProgress(duration, newTime);
                    // The cast to int wraps if newTime exceeds the int range.
                    sendCommandBox(50, (int) newTime);
                }
                // Returning false leaves the touch unconsumed, so the SeekBar still drags and
                // updates its own progress.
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
        deleteCache(this);
        this.initProgressYoutube();
        this.showAdsKTVTimer();
        // Each touch closes one layer, in this order: the ad, then the playlist, then the pitch
        // panel. Closing a layer consumes the touch. Closing the ad does not restart its timer.
        // Any other touch restarts the ad timer, and if nothing else is open it hides search and
        // passes the touch on.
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
                return false;
            }
        });

        // mConnectMng must exist before startInitData runs, because its callback starts the
        // connection with mMessageListener.
        this.mConnectMng = new ClientConnectManager(this);
        this.setUpKeyboard();
        this.setUpLayoutSongBottom();
        this.setUpPitchLayout();

        // cai dat mang
        this.updateStateWifi(ApplicationUtils.isWifiOnline(this));
        this.registerNetworkBroadcastReceiver(this); //register network broadcast for our activity
        Log.e(TAG, "setUpInfoSong: startInitData Oncreate");
        this.restartSettingSearch();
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

        this.setUpPlaylist();
        this.setUpEditSearch();
        this.setUpLayoutSelected();
        this.setUpPopupLanguages();
        this.setUpPopupCategory();
        this.initPopupLipUI();

        startTime = 9;
        checkErrorUpdate = false;

        // Runs on a background executor so this lookup does not block onCreate on the main thread.
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                getKeyApiYouTube(MainActivity.this, 0);
            }
        });

        // The serial number is sent under the "content_type" parameter of a "Serial" event.
        Bundle params = new Bundle();
        params.putString("content_type", ApplicationUtils.getSerialNumber());
        mFirebaseAnalytics.logEvent("Serial", params);
    }


    /**
     * Schedules one fetch an hour. The timer emits once, then completes, and onComplete calls this
     * method again. clear() disposes the finished timer first, so the composite holds at most one
     * pending timer.
     */
    public void autoConnectHDD() {
        DBLog.e(TAG, "autoConnectHDD");
        this.disposables60minutes.clear();
        // The timer and its callbacks run on an io thread, not the main thread, so getPreLink is
        // called off the UI thread.
        this.disposables60minutes.add(Observable.timer(1L, TimeUnit.HOURS)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long delay) {
                        DBLog.e(TAG, "autoConnectHDD ---> onNext");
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
     * Deletes the whole cache directory, including the directory itself. Any exception is
     * swallowed, and whatever was already deleted stays deleted.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false and leaving the
     * remaining entries in place. A null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() can return null on an I/O error. The loop then throws, and deleteCache
            // absorbs the exception.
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
     * Builds two search-box layouts that differ only in width. Both sit right of the logo and are
     * centered vertically. This must run before viewUIIsKAM, which reads these fields.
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

        this.setIconUsb(false);
    }


    private RelativeLayout.LayoutParams setWidthMin;
    private RelativeLayout.LayoutParams setWidthMax;
    private Button btnUsb;
    private Button btnRing;
    private RelativeLayout layoutSearch;

    private LinearLayout layoutEatMenu;
    private LinearLayout layoutRing;
    private TextView mTvHome;
    private TextView mTvEatMenu;
    private TextView mTvRing;

    /**
     * In KAM mode the search box takes the narrow width to leave room for the eat-menu and ring
     * tabs. Otherwise it takes the wide width and those tabs are hidden.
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
     * All options cache in memory and on disk and decode as RGB_565, which uses 2 bytes per pixel
     * with no alpha channel instead of ARGB_8888's 4. Only the placeholder shown while loading
     * differs between them.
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


    // FRAGMENT
    private FragmentMainHome mFragmentMainHome;

    private AdvancedBatteryManager mBatteryManager;
    private EditText mEditSearch;

    /**
     * The keyboard starts on the qwerty layout. The symbol layout is built here but not attached.
     */
    public void setUpKeyboard() {

        this.keyboardLayout = (RelativeLayout) findViewById(R.id.layout_keyboard);
        this.keyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        // Disables the popup that shows the pressed key.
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

    private KeyboardListener mKeyboardListener;

    private Keyboard keyboardQwerty;
    private Keyboard keyboardSym;
    private KeyboardView keyboardView;
    private RelativeLayout keyboardLayout;

}
