package com.syvitro.beatx.remote;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PlaylistAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.AdvancedBatteryManager;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.fragment.FragmentMainSearch;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.IObjectResult;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends DBFragmentActivity implements OnClickListener,
        DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener,
        ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {
    public static final String TAG;
    // Pitch layout
    public LinearLayout mPitchLayout;
    private Button mBtnPitch;
    public ClientConnectManager mConnectMng;
    private AdvancedBatteryManager mBatteryManager;
    private TextView mTvInfoPitch;
    private EditText mEditSearch;
    private ImageView mImgIndicator;
    private LinearLayout llSortYoutube;
    private TextView mTvSongPlaying, mTvCountPlaylist;
    private DBTask mDBTask;
    private DBTask mDbTaskSyncData;

    // database
    public CouchBaseManager mCouchBaseMng;
    private SyncDataObject mWaitSynchoronize;
    public SyncDataObject mWaitSynchoronizeAnylis;
    private ArrayList<SyrevioDataObject> mListSuggestSong;
    private ArrayList<SyrevioDataObject> mListSuggestSinger;
    private ArrayList<GenreObject> mListSuggestGenre;
    private ArrayList<SyrevioDataObject> listSongAds;
    private FragmentMainHome mFragmentMainHome;
    private View mLayoutPlaylist;
    // bottom layout
    private ImageView mImgArrow;
    private ArrayList<SongObject> mListPlaylist;
    // layout playlist
    private ListView mListViewPlaylist;
    private TextView mTvTitlePlaylist;
    private PlaylistAdapter mPlaylistAdapter;
    private RelativeLayout mLayoutPlayingSongInfo;
    private boolean isCalculated = false;
    private boolean isPausing = false;
    private boolean isAnimStart = false;
    private SyrevioWifiManager mWifiManager;
    private Handler mHandler = new Handler();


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

    private void checkShowHideLayoutPlaylist() {
        // During a slide-out the layout is still VISIBLE. A tap then reaches hidePlaylistLayout
        // again and is dropped by the isAnimStart guard.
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

        findViewById(R.id.layout_playlist).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops taps on the open playlist from reaching the views
                // beneath it.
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
        if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
            updateNumberSelected(listSelectedSongs);

            // The same list instance is reused because the adapter holds it. Replacing it would
            // leave the adapter showing the old data.
            if (mListPlaylist != null) {
                mListPlaylist.clear();
            } else {
                mListPlaylist = new ArrayList<SongObject>();
            }
            mListPlaylist.addAll(listSelectedSongs);
            // The adapter is created and attached only once. Later calls just refresh it.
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
        // The playing-song bar is shown only when at least one song is selected.
        mLayoutPlayingSongInfo
                .setVisibility(listSelectedSongs != null && listSelectedSongs.size() > 0 ? View.VISIBLE
                        : View.GONE);

    }

    /**
     * A null argument means the list is read from mTotalDataMng. Returns true only for a non-empty
     * list. Any exception is swallowed and gives false.
     */
    public boolean updateNumberSelected(ArrayList<SongObject> listSelectedSongs) {
        try {
            if (listSelectedSongs == null) {
                listSelectedSongs = mTotalDataMng.getListSelectedSongs();
            }
            if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
                // The count comes from getSelectedSize, not from the size of the list passed in.
                mTvCountPlaylist.setText("(" + mTotalDataMng.getSelectedSize() + ")");

                // set text info for song playing
                SongObject itemObjects = listSelectedSongs.get(0);
                // The first selected song is shown as the one playing. An empty name keeps the
                // previous text.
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

    public void showPlaylistLayout() {
        // isAnimStart drops taps while a slide is running. Otherwise a second tap would start an
        // opposite animation on the same view mid-way.
        if (!isAnimStart) {
            isAnimStart = true;
            // The layout is made visible before it slides in from 1000 px to 0 over 300 ms, so the
            // whole slide is seen.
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

                // Clearing the guard on cancel as well as on end keeps a cancelled slide from
                // locking the toggle for good.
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
                    // GONE is set only when the slide-out ends. Setting it earlier would hide the
                    // view before it moves.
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
        // With the custom keyboard, TYPE_NULL keeps the system keyboard from opening for this
        // field.
        mEditSearch.setInputType(SettingManager.hasCustomKeyboard(this) ? InputType.TYPE_NULL
                : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEditSearch.setTypeface(mTypefaceRoboto);
        mEditSearch.addTextChangedListener(mListenerInput);
        InputFilter[] filterArray = new InputFilter[1];
        // Typed text is forced to upper case before it reaches the text watcher.
        filterArray[0] = new InputFilter.AllCaps();
        mEditSearch.setFilters(filterArray);
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
                // Focus changes toggle the search view only while the box is empty, so typed text
                // is not thrown away.
                if (mEditSearch.getText().toString().equals("")) {
                    showSearch(hasFocus, mEditSearch.getText().toString());
                }
            }
        });

        // This runs for every touch event, not only the first press. It returns false so the click
        // and focus handling still happen.
        mEditSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SettingManager.setSearchGenre(getApplicationContext(), false);
                SettingManager.setSearchSinger(getApplicationContext(), false);
                if (SettingManager.hasCustomKeyboard(MainActivity.this)) {
                    // The custom keyboard path waits 350 ms. Its sort-karaoke true therefore lands
                    // after the click handler below has set it to false.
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

        mEditSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the system keyboard path the touch handler has already set sort karaoke to
                // true. This click runs after it and sets it back to false.
                SettingManager.setSortKaraoke(MainActivity.this, false);
                FragmentMainSearch.isShowSort = false;
                llSortYoutube.setVisibility(View.GONE);
                showSearch(true, "");
            }
        });

        // The search view starts collapsed.
        showSearch(false, "");
    }

    private void setUpPitchLayout() {
        mPitchLayout = (LinearLayout) findViewById(R.id.pitch_layout);
        mTvInfoPitch = (TextView) findViewById(R.id.tv_info_pitch);
        mTvInfoPitch.setTypeface(mTypefaceNormal);
    }

    private void setUpInfoForPitch(int val) {
        String temp = String.valueOf(val);
        // Only positive values get a sign, so 3 shows "+3", -2 shows "-2" and 0 shows "0".
        if (val > 0)
            temp = "+" + temp;
        mTvInfoPitch.setText(String.valueOf(temp));
    }

    /**
     * Load các thông tin data từ local
     *
     * @param isDownloadError : lỗi okshare
     */
    public void startInitData(final IDBCallback mCallback, final boolean isDownloadError) {
        // Loading runs on a DBTask: progress dialog first, database work in the background, UI
        // updates after.
        mDBTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                showProgressDialog();
            }

            @Override
            public void onDoInBackground() {
                initDatabase(isDownloadError);
            }

            @Override
            public void onPostExcute() {
                if (mFragmentMainHome != null) {
                    Log.e(TAG, "setUpInfoSong: startInitData ");
                    mTotalDataMng.getSongAds(MainActivity.this, list ->{
                        // The home screen is filled only when all three suggestion lists are
                        // non-empty. A failed or unfinished database leaves them null.
                        if (mListSuggestSong != null && mListSuggestSong.size() > 0
                                && mListSuggestSinger != null && mListSuggestSinger.size() > 0
                                && mListSuggestGenre != null && mListSuggestGenre.size() > 0) {
                            // Cached song ads first, followed by the newest songs
                            listSongAds = getCachedSongAds();
                            // Cached ads come first and the newest songs follow them in the same
                            // list.
                            if(listSongAds == null) listSongAds = new ArrayList<>();
                            listSongAds.addAll(mListSuggestSong);
                            mFragmentMainHome.setUpInfoSong(listSongAds, mListSuggestSinger,
                                    mListSuggestGenre, true);
                        }
                        setUpInfoPlaylist();
                    });
                }
                dismissProgressDialog();

                if (mCallback != null) {
                    mCallback.onAction();
                }

                // Online data is loaded only when there was no download error and no callback was
                // given.
                if (!isDownloadError && mCallback == null) {
                    Log.e(TAG, "setUpInfoSong: startInitData isDownloadError");
                    mFragmentMainHome.loadDataOnline();
                }

            }
        });
        mDBTask.execute();
    }

    private ArrayList<SyrevioDataObject> getCachedSongAds() {
        ArrayList<SyrevioDataObject> result = new ArrayList<>();
        try {
            DBLog.e(TAG, "CachedSONGADS: " + SettingManager.getSongAds());
            Type type = new TypeToken<ArrayList<SongObject>>(){}.getType();
            // Gson yields null for an empty string, so the caller still checks for null. A parse
            // exception gives an empty list instead.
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
            // The PlayXOne and PlayXOne/datas folders on external storage are created if missing,
            // before the database is opened there.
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

            if (mCouchBaseMng != null) {
                // The callback reloads the newest data once opening finishes. It is not the same
                // as isInitDone being true right after this call.
                mCouchBaseMng.openDatabase(this, rootPath.getAbsolutePath(),
                        new IObjectResult() {
                            @Override
                            public void onAction(final Object obj) {

                                // load okshare
                                reloadNewestData(true);
                            }
                        }, bHitCSVError);

                if (mCouchBaseMng.isInitDone()) {
                    // get list data theo newest & singer
                    mListSuggestSong = mCouchBaseMng.getNewestDatas(-1, 100);
                    mListSuggestSinger = mCouchBaseMng.getSingerDatas(-2, 100);
                    mListSuggestGenre = mTotalDataMng.getListGenreObjects();

                    // lấy cache list song selected
                    if (mWaitSynchoronize != null) {
                        ArrayList<SongObject> listDatas = mWaitSynchoronize.getListSongObjects();
                        // Raw song data is parsed only when the sync object has no parsed songs
                        // yet.
                        if (listDatas == null || listDatas.size() == 0) {
                            String rawData = mWaitSynchoronize.getSongDatas();
                            if (!StringUtils.isEmptyString(rawData)) {
                                initDatabaseGetListSongSelected(rawData);
                            }
                        }
                        // The pending sync is moved to mWaitSynchoronizeAnylis and cleared, so it
                        // is used only once.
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
            // Any earlier parse is cancelled, so only the latest raw data can set the selection.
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
                    mListDatas = JsonParsingUtils.parsingListSongObjects(datas, mCouchBaseMng);
                }

                @Override
                public void onPostExcute() {
                    // An empty or failed parse leaves the current selection untouched.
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
        // This runs only the first time, once the views are laid out and getX gives a real
        // position. The pitch layout is placed 5 px right of the pitch button.
        if (!isCalculated) {
            isCalculated = true;
            mPitchLayout.setX(mBtnPitch.getX() + 5.0F);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewUIIsKAM();
        DBLog.e("Dev", "onResume");
        showSearch(false,"");
        llSortYoutube.setVisibility(View.GONE);

        // The connection and Wi-Fi listener are restarted only when coming back from onPause, not
        // on the first resume.
        if (isPausing) {
            isPausing = false;
            if (mConnectMng != null) {
                mConnectMng.startConnect(mMessageListener);
            }

            // khi resume
            if (ApplicationUtils.isOnline(getApplicationContext())) {
                mWifiManager.startListening();
            }
        }

        // Battery listening is started on every resume.
        mBatteryManager.startListening();
        checkSerial();
    }

    @Override
    protected void onPause() {
        super.onPause();

        DBLog.e("Dev", "onPause");

        if (mConnectMng != null) {
            // The remote connection is stopped on every pause, and the UI shows it as
            // disconnected.
            mConnectMng.stopRemote();
            updateStateConnect(false);
        }

        // set la dang onPause
        isPausing = true;

        hidePopupCategory();

        // The state is reset only when no settings fragment is shown.
        if (getFragmentSetting() == null) {
            resetState(true);
        }
    }
}
