/*
 * Runs the search screen: it turns the typed keyword into a SearchObject, queues it on a
 * DBSynchronousThread whose listener is onExecute, and posts the results back through mHandler to
 * build a ViewPager of FragmentPagerSearch pages of ten items each, with a row of at most five
 * indicator dots. The number in mTypeSearch picks the source: local data, a singer or genre
 * listing, several YouTube back ends tried in a configured order with the last winner remembered,
 * SoundCloud, or a NAS copy of either. Paging state such as currentPage, startItem, nextPage,
 * youtubePageToken and url_nextpage is shared between a first search and its load-more calls, so
 * startSearch and the tab clicks reset it first. Load-more starts when the user swipes onto the
 * trailing placeholder page, reruns onExecute with the LoadingMore marker, and appends pages
 * through startProcessLoadingMore.
 */
package com.syvitro.beatx.remote.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.DBSlideFragmentAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.object.DataYoutubeYT;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.KeySoundCloud;
import com.syvitro.beatx.remote.object.PageObject;
import com.syvitro.beatx.remote.object.ResultSoundSloud;
import com.syvitro.beatx.remote.object.ResultYoutube;
import com.syvitro.beatx.remote.object.SearchInfoYoutube;
import com.syvitro.beatx.remote.object.SearchObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SongYoutube;
import com.syvitro.beatx.remote.object.SoundCloudObject;
import com.syvitro.beatx.remote.object.objectrealm.SongObjectRealm;
import com.syvitro.beatx.remote.object.objectrealm.SongSoundCloud;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.utils.SoundCloundUtils;
import com.syvitro.beatx.remote.utils.newpipe.ExtractorHelper;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.DBSynchronousThread;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.CircularProgressBar;
import com.syvitro.theme.view.HNViewPager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Serves both as the search thread's listener, through onExecute, and as the click listener for
 * the device, YouTube and SoundCloud tabs.
 */
public class FragmentMainSearch extends DBFragment implements ISyrevioConstants, DBSynchronousThread.OnDBSynchronousListener, View.OnClickListener {
    public static final String TAG = "FragmentMainSearch";
    /**
     * Fallback size in dp for the indicator dot width, height and margin when the theme leaves
     * them unset; dip2px turns it into pixels, so at density 2.0 it becomes 16 px.
     */
    private static final int DEFAULT_INDICATOR_WIDTH = 8;
    /**
     * Longest time, in seconds, that runNewpipeCallWithTimeout waits for one NewPipe call before
     * giving up and returning null.
     */
    private static final long NEWPIPE_CALL_TIMEOUT_SECONDS = 15;
    private HNViewPager mViewPage;
    private CircularProgressBar mProgressBar;
    private TextView mTvNoResult, mTvTypeSearch, mTvTypeSearchYT;
    /**
     * Host activity, cast in findView; its typefaces, database managers, analytics instance, genre
     * list and key requests are used throughout, so the cast fails with ClassCastException under
     * any other host.
     */
    private MainActivity mContext;
    /**
     * The search box belongs to the activity layout, not to this fragment's view, so its text
     * survives a rebuild of the result pages.
     */
    private EditText edSearch;
    /**
     * Serialises queued SearchObject values for onExecute; it is created lazily in queueToSearch
     * and replaced on every tab click so that a query already queued for the old tab is dropped.
     */
    private DBSynchronousThread mSearchThread;
    /**
     * Fragments currently handed to the pager adapter: real result pages, possibly followed by one
     * load-more placeholder at the end; null after releaseOldData.
     */
    private ArrayList<Fragment> mListFragments;
    /**
     * All result pages built so far, ten items each; it can hold more pages than mListFragments
     * because only five fragments are created up front, and startProcessLoadingMore turns the rest
     * into fragments later.
     */
    private ArrayList<PageObject> mListAllPageObject;
    /**
     * Criteria of the last new search; createArrayFragmentForNewSearch copies it into mLoadingMore
     * so load-more queries repeat the same terms.
     */
    private SearchObject mCurrentSearchObject;
    /**
     * Every item shown so far; type 19 load-more removes these from a new batch to avoid repeats,
     * and load-more stops once it reaches 300 items.
     */
    private ArrayList<SyrevioDataObject> mListAllSongSearch;
    private ImageButton mIBSoundCloud, mIBYouTube;
    private RelativeLayout mBtnDevice;
    private TextView tvDevice;
    private LinearLayout mLLYouTube, mLayoutPage, llSortYoutube;
    private View viewline;
    /**
     * Static, so shared by every instance; it controls whether the karaoke sort toggle may appear
     * while the YouTube tab is highlighted, and each YouTube search helper rewrites it according
     * to the karaoke sort setting.
     */
    public static boolean isShowSort = true;
    private DBSlideFragmentAdapter mPagerAdapter;
    /**
     * Number that selects the branch in onExecute; search helpers overwrite it to record which
     * source answered (22 for the YouTube tab, 32 for NAS YouTube, 33 for NAS SoundCloud, 19 when
     * searchYtWithOption falls back to the device).
     */
    private int mTypeSearch;
    /**
     * Page counter passed to database and SoundCloud load-more queries: 0 on a new search, then
     * advanced after each batch that allows more, with a ceiling of 2 for type 22 and 30 for the
     * rest.
     */
    private int currentPage;
    /**
     * isAllowLoadMore says a placeholder page may exist and another batch may be fetched;
     * isLoadingMore stops a second swipe from starting a load-more until the current one is
     * applied on the main thread.
     */
    private boolean isAllowLoadMore, isLoadingMore;
    /**
     * Trimmed search key, also used as the genre name for type 21, the singer key for type 20, and
     * the value "17" when the newest-items listing is shown.
     */
    private String mKeyword;
    private String mFullTextSearch;
    private Animator mAnimatorOut, mAnimatorIn;
    private Animator mImmediateAnimatorOut;
    private Animator mImmediateAnimatorIn;
    private ViewPager.OnPageChangeListener mPagerListener;
    String[] contentFilter = new String[0];
    protected AtomicBoolean isLoading = new AtomicBoolean();
    /**
     * Set by compareAndSet before processLoadMore starts a fetch thread and cleared in that
     * thread's finally block, so at most one background onExecute(LoadingMore) runs at a time.
     */
    private final AtomicBoolean mLoadMoreRunning = new AtomicBoolean();
    /**
     * Shared by all instances; a cached pool starts a new thread when none is idle, so a NewPipe
     * call stuck past its timeout does not hold up the next one.
     */
    private final static ExecutorService NEWPIPE_CALL_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Submits the call and waits up to fifteen seconds while the caller blocks. A timeout, an
     * exception thrown by the call and an interrupt all end the same way: the cause is logged, the
     * task is cancelled with interruption, and null is returned, which each caller checks before
     * reading the result.
     */
    private static <T> T runNewpipeCallWithTimeout(final Callable<T> call) {
        final Future<T> future = NEWPIPE_CALL_EXECUTOR.submit(call);
        try {
            return future.get(NEWPIPE_CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e("dev_three", "NewPipe call timed out or failed, falling back: " + e);
            future.cancel(true);
            return null;
        }
    }
    /**
     * Single marker passed to onExecute for every load-more; onExecute tells it from a
     * SearchObject with instanceof. onDestroy sets it to null.
     */
    private LoadingMore mLoadingMore = new LoadingMore();

    /**
     * Carries the current result set's search criteria into load-more queries, filled in when the
     * first pages are built.
     */
    public class LoadingMore {
        public SearchObject mSearchObject;
    }

    /**
     * Bound to the looper of the thread that creates the fragment; onExecute posts its results
     * through it so views change there, and onDestroy and onClick drop everything still pending.
     */
    private Handler mHandler = new Handler();
    /**
     * -1 marks a size not yet read; createAnimation replaces it with the theme value or the 8 dp
     * default.
     */
    private int mIndicatorMargin = -1;
    private int mIndicatorWidth = -1;
    private int mIndicatorHeight = -1;
    private int mIndicatorBackgroundResId = R.drawable.white_radius;
    private int mIndicatorUnselectedBackgroundResId = R.drawable.white_radius;
    /**
     * Animator used for a dot becoming selected; with mAnimatorReverseResId left at 0,
     * createAnimatorIn plays the same animator backwards for deselection.
     */
    private int mAnimatorResId = R.animator.scale_with_alpha;
    private int mAnimatorReverseResId = 0;
    /**
     * Dot index highlighted last, used as the dot to fade when another one is selected.
     */
    private int mOldPosition = 0;
    /**
     * Page position seen on the previous page change; processPagerView compares it with the new
     * position to tell a forward swipe from a backward one.
     */
    private int mCachePosition = 0;
    /**
     * Current pager position, read after a load-more to decide which dot to re-highlight.
     */
    private int mPosition = 0;
    /**
     * Singer id chosen by searchTypeNomarl; type 19 and type 24 load-more fetch that singer's next
     * songs with it, and an empty string means no singer.
     */
    String id;
    String idSinger = "";
    /**
     * Page number for the download-server top-up in type 19 load-more; starts at 1 and advances
     * only while isSearChYoutubeSyrevio is true.
     */
    int pageYoutube = 1;
    /**
     * True once type 19 results have come from the download server, so later load-more batches are
     * taken wholly from there instead of the local database.
     */
    boolean isSearChYoutubeSyrevio = false;
    /**
     * Singer songs found by searchTypeNomarl that did not fit on the first page; type 19 load-more
     * moves them into the next batch first.
     */
    List<SyrevioDataObject> listSongInvisible = new ArrayList<>();
    /**
     * Paging value for the Google and server YouTube searches: 1 at the start, plus 1 per
     * load-more, reset to 1 by the YouTube tab click and the sort toggle.
     */
    int startItem = 1;
    /**
     * Result offset that grows by 20 with each load-more and is reset by the sort toggle.
     */
    private int itemSearch = 0;
    /**
     * Next-page link from the last SoundCloud reply; while it is non-empty, type 23 keeps
     * load-more enabled.
     */
    String url_nextpage = "";
    /**
     * Continuation page from the last NewPipe search; load-more reads it in searchMoreNewpipe, and
     * when it is null the NewPipe source is skipped.
     */
    private Page nextPage;
    /**
     * YouTube Data API client, rebuilt on every API-key search.
     */
    private com.google.api.services.youtube.YouTube youtube;

    private int youtubeCache;
    private int youtubeHtml;
    private int youtubeKey;
    /**
     * Next-page token from the YouTube Data API; null asks for the first page, and
     * startSearchYoutubeTab and onClick reset it for a new query.
     */
    private String youtubePageToken = null;
    //khai báo biến giữ trạng thái tab khi search
    private int mIdButtonPress = R.id.btn_device;
    private int perpage = 1;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_search, container, false);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
    }

    /**
     * Reads keyword, type and full text from the arguments, binds views and starts the first
     * search. setupSearchOption must run before updateUIYoutubeSoundClound, which uses the buttons
     * it finds, and createAnimation before any results come back, because createLayoutPagerView
     * needs its animators and dot sizes.
     */
    @Override
    public void findView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKeyword = bundle.getString("keyword");
            mTypeSearch = bundle.getInt("type_search");
            mFullTextSearch = bundle.getString("type_full_text_search");
        }
        // The cast fails with ClassCastException if the host is not MainActivity; nearly every
        // later step goes through this reference.
        mContext = (MainActivity) getActivity();
        mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
        mTvNoResult.setTypeface(mContext.mTypefaceNormal);
        mTvTypeSearchYT = mRootView.findViewById(R.id.tv_type_search_youtube);
        mTvTypeSearchYT.setTypeface(mContext.mTypefaceNormal);
        mLayoutPage = mRootView.findViewById(R.id.layout_page);
        llSortYoutube = mContext.findViewById(R.id.activity_main_sort_youtube);
        // Tapping the sort toggle switches karaoke sorting off, resets YouTube paging and reruns
        // the typed text as a type 22 search; with an empty box it does nothing.
        llSortYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edSearch.getText().toString())) {
                    // With the setting off, the YouTube search helpers stop adding "karaoke" to
                    // the query.
                    SettingManager.setSortKaraoke(mContext, false);
                    isShowSort = false;
                    startItem = 1;
                    itemSearch = 0;
                    llSortYoutube.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The box text serves as both the keyword and the full text, since a direct
                    // YouTube search has no separate full-text form.
                    startSearch(edSearch.getText().toString(), edSearch.getText().toString(), 22);
                }
            }
        });
        edSearch = (EditText) mContext.findViewById(R.id.ed_search);
        mViewPage = (HNViewPager) mRootView.findViewById(R.id.pager_search);
        mProgressBar = (CircularProgressBar) mRootView.findViewById(R.id.progressBar);

        // init  search option
        mLLYouTube = (LinearLayout) mRootView.findViewById(R.id.layout_search_option);
        viewline = (View) mRootView.findViewById(R.id.view_line);
        // Must come before updateUIYoutubeSoundClound below, which sets visibility on the buttons
        // found here.
        setupSearchOption(mLLYouTube);
        // Reads dot sizes and builds animators before the first results arrive, because setUpInfo
        // calls createLayoutPagerView, which uses them.
        createAnimation();
        updateUIYoutubeSoundClound();
        startSearch(mKeyword, mFullTextSearch, mTypeSearch);
    }

    /**
     * Shows the YouTube and SoundCloud tabs only when the type is not 21, genre search is off,
     * that source's online search setting is on and getKtvId returns a non-empty value; the option
     * bar and its divider show when either online source is on and genre search is off.
     */
    private void updateUIYoutubeSoundClound() {
        // update youtube
        if (mContext != null) {
            if (mTypeSearch != 21 && !SettingManager.isSearchGenre(mContext) && SettingManager.isSearchOnline() && !TextUtils.isEmpty(SettingManager.getKtvId(getContext()))) {
                mIBYouTube.setVisibility(View.VISIBLE);


            } else {
                mIBYouTube.setVisibility(View.GONE);

            }
            // update soundcloud
            if (mTypeSearch != 21 && !SettingManager.isSearchGenre(mContext) && SettingManager.isSearchOnlineSoundClound(getContext()) && !TextUtils.isEmpty(SettingManager.getKtvId(getContext()))) {
                mIBSoundCloud.setVisibility(View.VISIBLE);
            } else {
                mIBSoundCloud.setVisibility(View.GONE);
            }
            // search option
            if (SettingManager.isSearchOnlineSoundClound(getContext()) || (SettingManager.isSearchOnline())) {
                if (SettingManager.isSearchGenre(mContext)) {
                    mLLYouTube.setVisibility(View.GONE);
                    viewline.setVisibility(View.GONE);
                } else {
                    mLLYouTube.setVisibility(View.VISIBLE);
                    viewline.setVisibility(View.VISIBLE);
                }
            } else {
                mLLYouTube.setVisibility(View.GONE);
                viewline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the three tab views inside the option bar, routes their clicks to onClick and starts
     * with the device tab highlighted. The YouTube button's first visibility depends only on
     * getKtvId; updateUIYoutubeSoundClound applies the full rules right afterwards.
     */
    private void setupSearchOption(View view) {
        mTvTypeSearch = (TextView) view.findViewById(R.id.tv_type_search);
        mTvTypeSearch.setTypeface(mContext.mTypefaceNormal);
        mBtnDevice = (RelativeLayout) view.findViewById(R.id.btn_device);
        tvDevice = view.findViewById(R.id.tv_device);
        tvDevice.setTypeface(mContext.mTypefaceBold);
        tvDevice.setTextColor(mContext.getResources().getColor(R.color.blue));
        mBtnDevice.setOnClickListener(this);
        mIBYouTube = (ImageButton) view.findViewById(R.id.btn_youtube);
        mIBYouTube.setVisibility(TextUtils.isEmpty(SettingManager.getKtvId(mContext)) ? View.GONE : View.VISIBLE);
        mIBYouTube.setOnClickListener(this);
        mIBSoundCloud = (ImageButton) view.findViewById(R.id.btn_sound_cloud);
        mIBSoundCloud.setOnClickListener(this);
        pressGroupButton(R.id.btn_device);
    }

    /**
     * Builds the fragments for a fresh result set: one per page but at most five, or a single one
     * for type 32, with a dot for each. Example: 8 pages of type 19 give five page fragments plus
     * a sixth placeholder when load-more is allowed; the other three pages become fragments when
     * the placeholder is reached.
     */
    public ArrayList<Fragment> createArrayFragmentForNewSearch(ArrayList<PageObject> mListAllPageObject) {
        ArrayList<Fragment> mListFrags = new ArrayList<>();
        if (mListAllPageObject != null && mListAllPageObject.size() > 0) {
            // create 5 page, if greater than 5 will add to item load more
            int noFragSearch = mListAllPageObject.size();
            if (mTypeSearch == 32){
                noFragSearch = 1;
            }else {
                if (noFragSearch > 5) {
                    noFragSearch = 5;
                }
            }
            for (int i = 0; i < noFragSearch; i++) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("index", i);
                mBundle.putInt("type_search", mTypeSearch);
                // load_more false marks a result page; createPageLoadingMore builds the same
                // bundle with true for the placeholder.
                mBundle.putBoolean("load_more", false);
                FragmentPagerSearch mFragPagerSearch = (FragmentPagerSearch) Fragment.instantiate(mContext, FragmentPagerSearch.class.getName(),
                        mBundle);
                mListFrags.add(mFragPagerSearch);
                if (noFragSearch >= 1) {
                    createLayoutPagerView(i);
                }
            }
            // add search loading more
            if (isAllowLoadMore) {
                // The placeholder's index equals its position, so it always sits after the last
                // real page.
                mListFrags.add(createPageLoadingMore(mListFrags.size()));
                // The placeholder gets a dot only while the row stays under five: with 3 pages it
                // gets the fourth dot, with 4 or more it gets none.
                if ((noFragSearch + 1) < 5) {
                    createLayoutPagerView(noFragSearch);
                }
                if (mLoadingMore != null) {
                    // Load-more queries reuse the criteria of the search that produced these
                    // pages.
                    mLoadingMore.mSearchObject = mCurrentSearchObject;
                }
            }
        }
        return mListFrags;
    }

    /**
     * Replaces the whole result display and must run on the main thread. The order matters: dots
     * are removed, the old adapter is detached, the old lists are released and only then are the
     * new ones stored, because releaseOldData clears lists in place and would otherwise empty the
     * new results. With no fragments the pager hides and the no-result text shows; the spinner
     * hides either way.
     */
    public void setUpInfo(ArrayList<SyrevioDataObject> listSongFound, ArrayList<PageObject> mListAllPageObject) {
        mLayoutPage.removeAllViews();
        // A detached fragment cannot give a child fragment manager, so the update stops here.
        if (!isAdded()) {
            return;
        }

        try {
            if (mPagerAdapter != null) {
                // Detaching first keeps the pager from drawing from lists that releaseOldData
                // empties next.
                mViewPage.setAdapter(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseOldData();
        this.mListAllSongSearch = listSongFound;
        this.mListAllPageObject = mListAllPageObject;
        ArrayList<Fragment> mListFrags = createArrayFragmentForNewSearch(mListAllPageObject);
        if (mListFrags != null && mListFrags.size() > 0) {
            mViewPage.setVisibility(View.VISIBLE);
            mTvNoResult.setVisibility(View.GONE);
            mPagerAdapter = new DBSlideFragmentAdapter(getChildFragmentManager(), mListFrags);
            if (mViewPage.getAdapter() == null) {
                mViewPage.setAdapter(mPagerAdapter);
            }
            // Only one page listener may act at a time, otherwise each page change would run the
            // dot and load-more logic once per stale listener.
            if (mPagerListener != null) {
                mViewPage.removeOnPageChangeListener(mPagerListener);
                mPagerListener = null;
            }
            mPagerListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    mPosition = position;
                    processPagerView(position);
                    processLoadMore(position);
                    mPagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            };
            mViewPage.addOnPageChangeListener(mPagerListener);
            // Keeps three pages on each side alive so nearby pages do not reload while the user
            // swipes.
            mViewPage.setOffscreenPageLimit(3);
            mViewPage.setCurrentItem(0);
        } else {
            mViewPage.setVisibility(View.GONE);
            mTvNoResult.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
        mListFragments = mListFrags;
    }

    /**
     * Highlights the dot for the page at position. With fewer than five dots each dot is one page.
     * With exactly five, the row is a window: dots 0 and 1 are the first two pages, dot 2 stands
     * for every middle page, dot 3 for the second-to-last page and dot 4 for the last. Example
     * with 8 fragments: positions 2 to 5 use dot 2, position 6 dot 3 and position 7 dot 4.
     */
    private void processPagerView(int position) {
        int noPage = 0;
        if (mListFragments != null && mListFragments.size() > 0) {
            noPage = mListFragments.size();
        }
        int countChild = mLayoutPage.getChildCount();
        // This branch takes one to four dots, so the next branch runs only with exactly five.
        if (countChild > 0 && countChild < 5) {
            // background
            for (int i = 0; i < countChild; i++) {
                View mPageView = mLayoutPage.getChildAt(i);
                mPageView.setBackgroundResource((position == i) ? mIndicatorBackgroundResId : mIndicatorUnselectedBackgroundResId);
            }
            // animation
            startAnimationPager(position, mOldPosition);
            mOldPosition = position;
        } else if (countChild > 0 && countChild <= 5) {
            // background
            for (int i = 0; i < countChild; i++) {
                if (position == 0 && i == 0) {
                    startAnimationPager(0, mOldPosition);
                    mOldPosition = 0;
                }
                if (position == 1 && i == 1) {
                    startAnimationPager(1, mOldPosition);
                    mOldPosition = 1;
                }
                // animation
                if (position > 1 && position < (noPage - 2)) {
                    if (i == 2) {
                        if (position >= 2 && position <= (noPage - 3)) {
                            // A position not lower than the previous one means a forward swipe.
                            if (position - mCachePosition >= 0) {
                                // move next
                                if (position == 2) {
                                    startAnimationPager(2, mOldPosition);
                                }
                                if (position > 2 && position <= (noPage - 3)) {
                                    // Moving forward inside the middle briefly selects dot 3 and,
                                    // 300 ms later through the callback, returns to dot 2, hinting
                                    // at the movement.
                                    startAnimationPager(3, 2, new IDBCallback() {

                                        @Override
                                        public void onAction() {
                                            startAnimationPager(2, 3);
                                        }
                                    });
                                }

                            } else {
                                // move before
                                if (position == noPage - 3) {
                                    // Coming back from the second-to-last page, which used dot 3,
                                    // lands straight on dot 2.
                                    startAnimationPager(2, mOldPosition);
                                }
                                if (position >= 2 && position < (noPage - 3)) {
                                    // Moving backward inside the middle briefly selects dot 1,
                                    // then returns to dot 2.
                                    startAnimationPager(1, 2, new IDBCallback() {
                                        @Override
                                        public void onAction() {
                                            startAnimationPager(2, 1);
                                        }
                                    });
                                }
                            }
                        }
                        mOldPosition = 2;
                    }
                }
                if ((noPage - position) == 2) {
                    if (i == 3) {
                        startAnimationPager(3, mOldPosition);
                        mOldPosition = 3;
                    }
                }
                if ((noPage - position) == 1) {
                    if (i == 4) {
                        startAnimationPager(4, mOldPosition);
                        mOldPosition = 4;
                    }
                }
            }
        }
        // Saved so the next call can tell the swipe direction.
        mCachePosition = position;
    }

    /**
     * Acts only when load-more is allowed and the user is on the last fragment, the placeholder.
     * If pages already fetched outnumber the fragments, or the type is 32, the spare pages become
     * fragments on the main thread after 10 ms; otherwise onExecute(mLoadingMore) runs on a new
     * thread to fetch the next batch. isLoadingMore stays set until the results are applied on the
     * main thread.
     */
    private void processLoadMore(int pos) {
        if (mListFragments == null) {
            return;
        }
        if (isAllowLoadMore) {
            if (pos == mListFragments.size() - 1) {
                Log.i(TAG, "processLoadMore start: " + isLoadingMore);
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    Log.d(TAG, "processLoadMore: " + isLoadingMore);
                    if (mTypeSearch == 32
                            || (mListAllPageObject != null && mListAllPageObject.size() > mListFragments.size())) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startProcessLoadingMore();
                            }
                        }, 10);
                    } else if (mLoadMoreRunning.compareAndSet(false, true)) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    onExecute(mLoadingMore);
                                } finally {
                                    mLoadMoreRunning.set(false);
                                }

                            }
                        }).start();
                    }
                } else if (mTypeSearch != 32 && mLoadMoreRunning.compareAndSet(false, true)) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                onExecute(mLoadingMore);
                            } finally {
                                mLoadMoreRunning.set(false);
                            }

                        }
                    }).start();
                    Log.e(TAG, "processLoadMore: faill " + isLoadingMore);

                }
            }
        }
    }

    /**
     * Turns the placeholder into a real page, appends fragments for pages not yet shown and adds a
     * new placeholder if more may follow. For type 32 it only converts the placeholder and keeps
     * load-more on while pages outnumber fragments.
     */
    private void startProcessLoadingMore() {
        if (mListFragments == null) {
            return;
        }
        int noPage = 0;
        if (mListFragments != null && mListFragments.size() > 0) {
            noPage = mListFragments.size();
        }
        int mSize = 0;
        if (mListAllPageObject != null && mListAllPageObject.size() > 0) {
            mSize = mListAllPageObject.size();
        }
        if (mTypeSearch == 32) {
            if (noPage > 0) {
                FragmentPagerSearch mFragPagerSearch = (FragmentPagerSearch) mListFragments.get(noPage - 1);
                if (mFragPagerSearch.isLoadMore()) {
                    mFragPagerSearch.removeLoadingMore();
                    if (isAllowLoadMore) {
                        isAllowLoadMore = (mListAllPageObject.size() > mListFragments.size());
                    }
                }
            }
        } else {
            if (noPage > 0) {
                FragmentPagerSearch mFragPagerSearch = (FragmentPagerSearch) mListFragments.get(noPage - 1);
                // Walks from the placeholder's index over the remaining pages. Example: 6
                // fragments (five pages plus the placeholder at index 5) and 8 pages: i = 5
                // converts the placeholder into page 5, and i = 6 and 7 add new fragments.
                for (int i = noPage - 1; i < mSize; i++) {
                    PageObject mPageObject = mListAllPageObject.get(i);
                    if (mFragPagerSearch.isLoadMore() && i == noPage - 1) {
                        mFragPagerSearch.removeLoadingMore();
                        if (isAllowLoadMore) {
                            // After converting the placeholder, load-more continues only if the
                            // page it now shows is full.
                            isAllowLoadMore = mPageObject.isFullPage();
                        }
                        // update view page
                    } else {
                        // A page that is not full is held back while more may come, because the
                        // next load-more batch fills the last page before making new ones.
                        if (!mPageObject.isFullPage() && isAllowLoadMore) {
                            // no add
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("index", i);
                            mBundle.putInt("type_search", mTypeSearch);
                            mBundle.putBoolean("load_more", false);
                            FragmentPagerSearch mFragPagerSearch2 = (FragmentPagerSearch) Fragment.instantiate(mContext,
                                    FragmentPagerSearch.class.getName(), mBundle);
                            mListFragments.add(mFragPagerSearch2);
                            // A new dot is added only while the row has room for it; beyond five
                            // fragments the row becomes the sliding window of processPagerView.
                            if ((noPage + 1) <= 5) {
                                createLayoutPagerView(noPage + 1);
                            }
                        }
                    }
                }
            }
            // add search loading more
            if (isAllowLoadMore) {
                FragmentPagerSearch mFragPagerSearch = createPageLoadingMore(mListFragments.size());
                mListFragments.add(mFragPagerSearch);
                if ((noPage + 1) <= 5) {
                    createLayoutPagerView(noPage + 1);
                }
            }
            // notify
            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }
            // Cleared so the next swipe onto the new placeholder can trigger another load-more.
            isLoadingMore = false;
            // With a full row, re-highlight after 200 ms once the fragments have settled: dot 3 if
            // the current page is now second-to-last, dot 2 if it is further back. Example: 10
            // fragments and position 8 give 10 - 8 = 2, so dot 3.
            if (mPosition >= 0 && noPage >= 5) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListFragments != null) {
                            if ((mListFragments.size() - mPosition) == 2) {
                                startAnimationPager(3, 4);
                                mOldPosition = 3;
                            } else if ((mListFragments.size() - mPosition) > 2) {
                                startAnimationPager(2, 4);
                                mOldPosition = 2;
                            }
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Clears each list in place before dropping it, so any other reference to the same list
     * objects sees them empty as well.
     */
    public void releaseOldData() {
        if (mListFragments != null) {
            mListFragments.clear();
            mListFragments = null;
        }
        if (mListAllPageObject != null) {
            mListAllPageObject.clear();
            mListAllPageObject = null;
        }
        if (mListAllSongSearch != null) {
            mListAllSongSearch.clear();
            mListAllSongSearch = null;
        }
    }

    /**
     * Returns the live page list, not a copy; it is null between releaseOldData and the next
     * setUpInfo.
     */
    public ArrayList<PageObject> getListPages() {
        return mListAllPageObject;
    }

    /**
     * Builds the placeholder fragment; pos is its index in the fragment list and load_more true
     * marks it as a placeholder.
     */
    public FragmentPagerSearch createPageLoadingMore(int pos) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("index", pos);
        mBundle.putInt("type_search", mTypeSearch);
        mBundle.putBoolean("load_more", true);
        return (FragmentPagerSearch) Fragment.instantiate(mContext, FragmentPagerSearch.class.getName(), mBundle);
    }

    /**
     * Drops pending posts first so no result or animation runnable touches views after
     * destruction, then stops the search thread and releases the result lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mSearchThread != null) {
                mSearchThread.onDestroy();
                mSearchThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseOldData();
        mLoadingMore = null;
        mCurrentSearchObject = null;
    }

    /**
     * Asks every page fragment to refresh and resets the no-result text; any exception, such as
     * getString on a detached fragment, is only printed.
     */
    public void notifyData() {
        try {
            if (mListFragments != null && mListFragments.size() > 0) {
                int noFrag = mListFragments.size();
                for (int i = 0; i < noFrag; i++) {
                    FragmentPagerSearch mFragPagerSearch = (FragmentPagerSearch) mListFragments.get(i);
                    mFragPagerSearch.notifyData();
                }
            }
            mTvNoResult.setText(getString(R.string.message_no_result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for every new query; it changes views, so it must run on the main thread. It
     * clears old results, shows the spinner, resets dot positions and the singer id, stores
     * keyword, full text and type, reapplies tab visibility and queues the query.
     */
    public void startSearch(String searchKey, String fullTextSearch, int type) {
        releaseOldData();
        mProgressBar.setVisibility(View.VISIBLE);
        mOldPosition = mCachePosition = mPosition = 0;
        id = "";
        // For type 20 the key itself is the singer key.
        if (type == 20)
            idSinger = searchKey;
        mKeyword = searchKey;
        mFullTextSearch = fullTextSearch;
        mTypeSearch = type;
        updateUIYoutubeSoundClound();
        queueToSearch(searchKey);
    }

    /**
     * Compares the word, ignoring case, with the activity's online genre list and returns the
     * first match's id, so "pop" matches "POP"; -12 means no match or no list.
     */
    public int getGenreId(String word) {
        DBLog.e(TAG, "===============>word " + word);
        if (mContext != null && mContext.mListGenreOnline != null && mContext.mListGenreOnline.size() > 0)
            for (GenreObject mGenreObject : mContext.mListGenreOnline) {
                DBLog.e(TAG, "mGenreObject: " + mGenreObject.getName() + " - " + mGenreObject.getId());

                if (mGenreObject.getName().equalsIgnoreCase(word)) {
                    DBLog.e(TAG, "mGenreObject id: " + mGenreObject.getName() + " - " + mGenreObject.getId());

                    return mGenreObject.getId();
                }
            }
        return -12;
    }

    /**
     * Turns the key into a SearchObject and queues it. A number is taken as a genre id; otherwise
     * the name is looked up in the online genre list, then in the local data manager. Only when
     * neither knows it is the text split into search terms.
     */
    public void queueToSearch(String searchKey) {
        if (!StringUtils.isEmptyString(searchKey)) {
            int genreId;
            String[] data = null;
            // "5" becomes genre 5; anything parseInt rejects goes to the name lookups.
            if (isNumber(searchKey)) {
                genreId = Integer.parseInt(searchKey);
            } else {
                genreId = getGenreId(searchKey.trim());
                if (genreId == -12) {
                    genreId = mContext.mTotalDataMng.getGenreId(searchKey.trim());
                }
            }
            // check genre of name
            if (genreId == -12) {
                String mKeyword = searchKey.trim();
                mKeyword = mKeyword.toUpperCase(Locale.US);
                if (!StringUtils.isContainsSpecialCharacter(mKeyword)) {

                    if (StringUtils.isContainsSpaceCharacter(mKeyword)) {
                        mKeyword = mKeyword.replaceAll("\\s", "");
                    }

                    data = mKeyword.split("");
                } else {
                    if (StringUtils.containsHanScript(mKeyword)) {
                        data = mKeyword.split("");
                    } else {
                        data = mKeyword.split("\\s");
                    }
                }
            } else {
                // A known genre other than 17 searches with the pair "-1" and the genre id; genre
                // 17 leaves data null yet is still queued below, and searchTypeNomarl then loads
                // the newest items.
                if (genreId != 17) {
                    data = new String[]{-1 + "", genreId + ""};
                }
            }
            if ((data != null && data.length > 0) || genreId == 17) {
                SearchObject mSearchObject = new SearchObject();
                mSearchObject.genreId = genreId;
                mSearchObject.data = data;
                mSearchObject.keyword = searchKey.trim();
                // add queue
                if (mSearchThread == null) {
                    // Created lazily here; onClick also replaces it when the user changes tab.
                    mSearchThread = new DBSynchronousThread();
                    mSearchThread.setOnDBSynchronousListener(this);
                }
                mSearchThread.queueObject(mSearchObject);
                // On the first search only the no-result text is hidden; later searches drop the
                // old lists and refresh the pager so stale pages disappear while the new query
                // runs.
                if (mPagerAdapter == null) {
                    mTvNoResult.setVisibility(View.GONE);
                } else {
                    releaseOldData();
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty key is still queued for types 22 and 32, with an empty keyword.
            if (mTypeSearch == 22 || mTypeSearch == 32) {
                SearchObject mSearchObject = new SearchObject();
                mSearchObject.keyword = searchKey.trim();
                mSearchThread.queueObject(mSearchObject);
            }
        }
    }

    /**
     * Runs one query and hands the result to the main thread. A LoadingMore argument fetches the
     * next batch for the current type; anything else is a new SearchObject and resets paging
     * first. It then decides isAllowLoadMore, advances currentPage, pads the batch to ten, splits
     * it into pages, and after 100 ms posts either setUpInfo for a new search or the load-more
     * update. Fields are read and written without locks.
     */
    @Override
    public void onExecute(Object object) {
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        boolean isFinal = true;
        // Resets the tab to device; whichever source answers sets mIdButtonPress again, and the
        // posted runnable highlights it.
        pressGroupButtonDefault();

        if (object instanceof LoadingMore) {
            Log.e(TAG, "searchSongFromYouTube onExecute isLoadingMoreObject ");
            // Each load-more advances the Google and server page value by one and the offset by
            // 20.
            startItem += 1;
            itemSearch += 20;
            LoadingMore mLoadingMore = (LoadingMore) object;
            if (mTypeSearch == 19) {
                //logEvent in FireBase
                logEventInFireBase("event_search", "search_more_type_normal");
                // Once type 19 has switched to the download server, every later batch of ten comes
                // from page pageYoutube there.
                if (isSearChYoutubeSyrevio) {
                    isSearChYoutubeSyrevio = true;
                    ResultYoutube dataRS = null;
                    if (SettingManager.isSearchOnline() && ApplicationUtils.isInternetAvailable()) {

                        dataRS = SyrevioNetUtils.getListDownloadYoutubeSong(mContext, mFullTextSearch, 10, pageYoutube);
                    }
                    List<SyrevioDataObject> lst = new ArrayList<>();
                    if (dataRS != null && dataRS.getData() != null && dataRS.getData().getSongYoutube() != null) {
                        for (int index = 0; index < dataRS.getData().getSongYoutube().size(); index++) {
                            SongYoutube songYoutube = dataRS.getData().getSongYoutube().get(index);
                            lst.add(songYoutube.getYoutubeData());
                        }
                    }
                    listSongFound = new ArrayList<SyrevioDataObject>(lst);

                } else {


                    // Local sources: with a singer id from the first search, that singer's next
                    // ten songs, falling back to the next ten matches of the same query; for genre
                    // 17 the next page of newest items.
                    if (!mKeyword.equals(String.valueOf(17))) {
                        if (!TextUtils.isEmpty(id)) {
                            ArrayList<SyrevioDataObject> lstSongOfSinger = mContext.mCouchBaseMng.getSongOfSingers(id, currentPage, 10);
                            if (lstSongOfSinger == null || lstSongOfSinger.size() == 0) {
                                lstSongOfSinger = mContext.mCouchBaseMng.findSyrevioDataObjects(mLoadingMore.mSearchObject, 10, false);
                            }
                            listSongFound = lstSongOfSinger;
                        } else {

                            listSongFound = mContext.mCouchBaseMng.findSyrevioDataObjects(mLoadingMore.mSearchObject, 10, false);
                        }
                    } else {
                        listSongFound = mContext.mCouchBaseMng.getNewestDatas(-1, 10, currentPage);
                    }
                    // Items already on screen are removed from the batch so pages do not repeat
                    // them.
                    if (listSongFound != null) {
                        if (mListAllSongSearch != null && mListAllSongSearch.size() > 0) {
                            for (SyrevioDataObject object1 : mListAllSongSearch) {
                                if (listSongFound.contains(object1)) {
                                    listSongFound.remove(object1);
                                }
                            }
                        }
                    }
                    Log.d(TAG, "listSongInvisible: " + listSongInvisible.size());
                    // Works on a copy so listSongInvisible can shrink while it is iterated; hidden
                    // songs move into the batch until it holds ten.
                    List<SyrevioDataObject> listSongtemp = new ArrayList<>(listSongInvisible);

                    if (listSongtemp.size() > 0) {
                        for (SyrevioDataObject syrevioDataObject : listSongtemp) {
                            if (listSongFound != null && listSongFound.size() < 10) {
                                if (!listSongFound.contains(syrevioDataObject)) {
                                    listSongFound.add(syrevioDataObject);
                                }
                                listSongInvisible.remove(syrevioDataObject);
                            }
                        }
                    }
                    if (listSongFound != null && listSongFound.size() != 0) {


                        // A short local batch is topped up from the download server with only the
                        // missing count, so 6 local songs ask for 4; this also switches later
                        // load-more to the server.
                        if (listSongFound.size() < 10) {
                            ResultYoutube dataRS = null;
                            if (SettingManager.isSearchOnline() && ApplicationUtils.isInternetAvailable()) {
                                isSearChYoutubeSyrevio = true;
                                dataRS = SyrevioNetUtils.getListDownloadYoutubeSong(mContext, mFullTextSearch, 10 - listSongFound.size(), pageYoutube);
                            }
                            List<SyrevioDataObject> lst = new ArrayList<>();
                            if (dataRS != null && dataRS.getData() != null && dataRS.getData().getSongYoutube() != null) {
                                for (int index = 0; index < dataRS.getData().getSongYoutube().size(); index++) {
                                    SongYoutube songYoutube = dataRS.getData().getSongYoutube().get(index);
                                    lst.add(songYoutube.getYoutubeData());
                                }

                            }
                            for (SyrevioDataObject syrevioDataObject : lst) {
                                if (listSongFound.size() < 10 && !(listSongFound.contains(syrevioDataObject))) {
                                    listSongFound.add(syrevioDataObject);
                                }
                            }
                        } else {
                            // A full local batch keeps the next load-more on the local database.
                            isSearChYoutubeSyrevio = false;
                        }
                    } else {
                        // Nothing local: the batch comes from the download server, asking for ten
                        // minus the hidden song count.
                        List<SyrevioDataObject> listSearch = new ArrayList<>();
                        Log.d(TAG, "listSongInvisible: " + listSongInvisible.size());
                        listSearch.addAll(listSongInvisible);
                        isSearChYoutubeSyrevio = true;
                        ResultYoutube dataRS = null;
                        if (SettingManager.isSearchOnline() && ApplicationUtils.isInternetAvailable()) {
                            dataRS = SyrevioNetUtils.getListDownloadYoutubeSong(mContext, mFullTextSearch, 10 - listSongInvisible.size(), pageYoutube);
                        }
                        List<SyrevioDataObject> lst = new ArrayList<>();
                        if (dataRS != null && dataRS.getData() != null && dataRS.getData().getSongYoutube() != null) {
                            if (dataRS.getData().getSongYoutube().size() > 0) {
                                for (int index = 0; index < dataRS.getData().getSongYoutube().size(); index++) {
                                    SongYoutube songYoutube = dataRS.getData().getSongYoutube().get(index);
                                    lst.add(songYoutube.getYoutubeData());
                                }
                            }
                        }
                        listSongFound = new ArrayList<SyrevioDataObject>(lst);
                    }
                }
            } else if (mTypeSearch == 20) {
                // Type 20 pages through the singer keyed by mKeyword and sorts each page with the
                // natural order of SyrevioDataObject.
                listSongFound = mContext.mCouchBaseMng.getSongOfSingers(mKeyword, currentPage, 10);
                logEventInFireBase("event_search", "search_more_singer");
                if (listSongFound != null && listSongFound.size() > 0) {
                    // Singer pages are sorted with the natural order of SyrevioDataObject before
                    // display, as on the first page.
                    Collections.sort(listSongFound);
                }
            } else if (mTypeSearch == 24) {
                // Type 24 pages through the singer chosen in searchTypeNomarl.
                listSongFound = mContext.mCouchBaseMng.getSongOfSingers(id, currentPage, 10);
                logEventInFireBase("event_search", "search_more_singer_song");
                if (listSongFound != null && listSongFound.size() > 0) {
                    Collections.sort(listSongFound);
                }
            } else if (mTypeSearch == 21) {
                logEventInFireBase("event_search", "search_more_genre");
                if (!mKeyword.equals(String.valueOf(17))) {
                    // Type 21 pages through the genre named by mKeyword, or through the newest
                    // items when the keyword is 17.
                    listSongFound = mContext.mCouchBaseMng.getDatasOfGenres(-1, mKeyword, currentPage, 10);
                } else {
                    listSongFound = mContext.mCouchBaseMng.getNewestDatas(-1, 10, currentPage);
                }

            } else if (mTypeSearch == 22) {
                if (ApplicationUtils.isInternetAvailable()) {
                    // With the only-offline setting, the next batch comes from NAS when NAS is
                    // enabled.
                    if (SettingManager.getOnlyOff(mContext)) {
                        if (SettingManager.getEnableNas(mContext)) {
                            listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 300);
                            if (listSongFound.size() > 0) {
                                logEventInFireBase("event_search", "search_more_youtube_offline");
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvTypeSearchYT.setText("OF");
                                    }
                                });
                            }
                        }
                    } else {
                        // Tries the remembered source with paging first, then each source named in
                        // the comma-separated option setting, stopping at the first non-empty
                        // result and remembering it; NAS is the last fallback.
                        mTypeSearch = 22;
                        DBLog.e(TAG, "optionYoutube : " + SettingManager.getOptionYoutube(mContext));
                        DBLog.e(TAG, "optionYTCachedCached: " + SettingManager.getOptionYoutubeCached(mContext));
                        String options = SettingManager.getOptionYoutube(mContext);
                        listSongFound = searchYtWithOption(object instanceof LoadingMore, SettingManager.getOptionYoutubeCached(mContext));
                        if (listSongFound == null || listSongFound.size() == 0) {
                            String[] sources = options.split(",");
                            for (int index = 0; index < sources.length; index++) {
                                switch (sources[index]) {
                                    case "google":
                                        listSongFound = searchSongFromYouTubeWithGoogle(mFullTextSearch, startItem);
                                        if (listSongFound.size() > 0) {
                                            logEventInFireBase("event_search", "search_more_youtube_google");
                                            SettingManager.setOptionYoutubeCached(mContext, "google");
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mTvTypeSearchYT.setText("HGG");
                                                }
                                            });
                                        }
                                        break;
                                    case "apikey":
                                        listSongFound = searchSongFromYouTubeWithKey(mFullTextSearch, 10);
                                        if (listSongFound.size() > 0) {
                                            logEventInFireBase("event_search", "search_more_youtube_api_key");
                                            SettingManager.setOptionYoutubeCached(mContext, "apikey");
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mTvTypeSearchYT.setText("ak47");
                                                }
                                            });
                                        }
                                        break;
                                    case "server":
                                        listSongFound = searchSongFromYouTubeWithServerSyrevio(mFullTextSearch, startItem);
                                        if (listSongFound.size() > 0) {
                                            logEventInFireBase("event_search", "search_more_youtube_server_syrevio");
                                            SettingManager.setOptionYoutubeCached(mContext, "server");
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mTvTypeSearchYT.setText("SE");
                                                }
                                            });
                                        }
                                        break;
                                    case "newpipe":
                                        // NewPipe can continue only from a stored continuation
                                        // page; without one this source yields nothing.
                                        if (nextPage != null) {
                                            listSongFound = searchMoreNewpipe(mFullTextSearch, nextPage);
                                            if (listSongFound.size() > 0) {
                                                logEventInFireBase("event_search", "search_more_youtube_newpipe");
                                                SettingManager.setOptionYoutubeCached(mContext, "newpipe");
                                                mContext.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mTvTypeSearchYT.setText("NP");
                                                    }
                                                });
                                            }
                                        }
                                        break;

                                }
                                if (listSongFound != null && listSongFound.size() > 0) {
                                    break;
                                }

                            }
                            if (listSongFound == null || listSongFound.size() == 0) {
                                if (SettingManager.getEnableNas(mContext)) {
                                    listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 300);


                                    if (listSongFound.size() > 0) {
                                        logEventInFireBase("event_search", "search_more_youtube_offline");
                                        // The time the NAS source was remembered lets
                                        // searchYtWithOption retry online sources after five
                                        // minutes.
                                        SettingManager.setOptionYTTime(mContext, System.currentTimeMillis());
                                        SettingManager.setOptionYoutubeCached(mContext, "OFF");
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mTvTypeSearchYT.setText("OF");
                                            }
                                        });

                                    }
                                }
                            }

                        }
                    }
                } else {
                    // Without internet, YouTube load-more can only use NAS, and only when both NAS
                    // settings are on.
                    if (SettingManager.getEnableNas(mContext) && SettingManager.getEnableYoutubeNas(mContext)) {
                        listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 300);
                        if (listSongFound.size() > 0) {
                            logEventInFireBase("event_search", "search_more_youtube_offline");
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvTypeSearchYT.setText("OF");
                                }
                            });
                        }
                    }
                }
            } else if (mTypeSearch == 32) {
                //pass
            } else if (mTypeSearch == 23) {
                // SoundCloud load-more continues from url_nextpage and currentPage, online unless
                // the only-offline setting and NAS are both on.
                if (ApplicationUtils.isInternetAvailable()) {
                    if (SettingManager.getOnlySoundCloudOff(mContext) && SettingManager.getEnableNas(mContext)) {
                        listSongFound = searchSongFromSoundCloundOffline(mFullTextSearch, url_nextpage, currentPage);
                        logEventInFireBase("event_search", "search_more_soundcloud_offline");
                    } else {
                        listSongFound = searchSongFromSoundClound(mFullTextSearch, url_nextpage, currentPage);
                        logEventInFireBase("event_search", "search_more_soundcloud");
                    }
                }
            }
            // A source may return null; an empty list keeps the steps below uniform for load-more.
            if (listSongFound == null) {
                listSongFound = new ArrayList<>();
            }

        } else {
            Log.e(TAG, "searchSongFromYouTube onExecute normal no loadmore ");
            // A new search resets server mode, load-more and both page counters before querying.
            isSearChYoutubeSyrevio = false;
            isAllowLoadMore = false;
            currentPage = 0;
            pageYoutube = 1;
            // normal
            mCurrentSearchObject = (SearchObject) object;
            if (mTypeSearch == 19) {
                listSongFound = searchTypeNomarl(mCurrentSearchObject);
                logEventInFireBase("event_search", "search_type_normal");

            } else if (mTypeSearch == 20) {
                // The first singer page is sorted the same way as its later pages.
                listSongFound = mContext.mCouchBaseMng.getSongOfSingers(mKeyword, 10);
                logEventInFireBase("event_search", "search_singer");
                if (listSongFound != null && listSongFound.size() > 0) {
                    Collections.sort(listSongFound);
                }
            } else if (mTypeSearch == 21) {
                logEventInFireBase("event_search", "search_genre");
                if (!mKeyword.equals(String.valueOf(17))) {
                    listSongFound = mContext.mCouchBaseMng.getDatasOfGenres(-1, mKeyword, 10);
                } else {
                    listSongFound = mContext.mCouchBaseMng.getNewestDatas(-1, 10);
                }


            } else if (mTypeSearch == 22 || mTypeSearch == 32) {
                // Types 22 and 32 both start through the YouTube tab flow, which may switch the
                // type to 32 when NAS answers.
                listSongFound = startSearchYoutubeTab(false);

            } else if (mTypeSearch == 23) {
                // Online SoundCloud is used unless only-offline is set; without internet, NAS is
                // tried only when enabled.
                if (ApplicationUtils.isInternetAvailable()) {
                    if (!SettingManager.getOnlySoundCloudOff(mContext)) {
                        listSongFound = searchSongFromSoundClound(mFullTextSearch, "", currentPage);
                        logEventInFireBase("event_search", "search_soundcloud");
                    } else {
                        listSongFound = searchSongFromSoundCloundOffline(mFullTextSearch, "", currentPage);
                        logEventInFireBase("event_search", "search_soundcloud_offline");
                    }
                } else {
                    if (SettingManager.getEnableNas(mContext)) {
                        logEventInFireBase("event_search", "search_soundcloud_offline");
                        listSongFound = searchSongFromSoundCloundOffline(mFullTextSearch, "", currentPage);
                    }
                }
            }
        }

        // mTypeSearch here is the value after the helpers, which may have changed it. Type 19
        // allows more when the batch is a multiple of ten, so 20 yes and 13 no; type 24 always;
        // type 23 while SoundCloud gave a next-page link, otherwise it clears isLoadingMore; every
        // other type when at least ten items came back.
        if (mTypeSearch == 19) {
            isAllowLoadMore = (listSongFound != null && listSongFound.size() % 10 == 0);

        } else if (mTypeSearch == 24) {
            isAllowLoadMore = true;
        } else if (mTypeSearch == 23) {
            if (!TextUtils.isEmpty(url_nextpage)) {
                isAllowLoadMore = true;
            } else {
                isLoadingMore = false;
            }
        } else {
            isAllowLoadMore = (listSongFound != null && listSongFound.size() >= 10);
        }
        // Type 22 goes 0, 1, 2, 3 and on the next batch, finding currentPage above 2, sets it to 2
        // and stops load-more; other types stop the same way above 30.
        if (isAllowLoadMore) {
            if (mTypeSearch == 22) {
                if (currentPage > 2) {
                    currentPage = 2;
                    isAllowLoadMore = false;
                } else {
                    currentPage++;
                }
                if (isSearChYoutubeSyrevio) {
                    pageYoutube++;
                }
            } else {
                if (currentPage > 30) {
                    currentPage = 30;
                    isAllowLoadMore = false;
                } else {
                    currentPage++;
                }
                if (isSearChYoutubeSyrevio) {
                    pageYoutube++;
                }
            }

        }
        ArrayList<PageObject> mListAllPageObject = null;
        if (listSongFound != null && listSongFound.size() > 0) {
            // fill the last page up to 10 items
            if (listSongFound.size() < 10) {
                for (int index = 10 - listSongFound.size(); index >= 1; index--) {
                    SyrevioDataObject mSyrevioDataObject = new SyrevioDataObject();
                    listSongFound.add(mSyrevioDataObject);
                }
            }
            // A new search splits the batch into pages; setUpInfo receives them.
            if (!(object instanceof LoadingMore)) {
                mListAllPageObject = getListAllPageObject(listSongFound);
            } else {
                // check size search
                if (mListAllSongSearch != null && mListAllSongSearch.size() > 0) {
                    // Load-more first fills the last existing page until it is full, removing the
                    // moved items from the batch, and turns what is left into new pages. Every
                    // item goes into mListAllSongSearch. Example: a last page of 7 takes 3 of a
                    // 10-item batch and the other 7 form one new page.
                    PageObject pageObject = this.mListAllPageObject.get(this.mListAllPageObject.size() - 1);
                    Iterator<SyrevioDataObject> iterator = listSongFound.iterator();
                    while (iterator.hasNext()) {
                        SyrevioDataObject mSyrevioDataObject = iterator.next();
                        mListAllSongSearch.add(mSyrevioDataObject);
                        if (!pageObject.isFullPage()) {
                            pageObject.addObject(mSyrevioDataObject);
                            iterator.remove();
                        }
                    }
                    // add more pageobject
                    mListAllPageObject = getListAllPageObject(listSongFound);
                    if (mListAllPageObject != null && mListAllPageObject.size() > 0) {
                        for (PageObject mPageObject : mListAllPageObject) {
                            this.mListAllPageObject.add(mPageObject);
                        }
                    }
                }
            }
        }
        // Counts the batch after the merge above, so a batch fully absorbed by a short last page
        // also counts as empty and removes the placeholder.
        isFinal = (listSongFound == null || listSongFound.size() == 0);
        if (object instanceof LoadingMore) {
            // Load-more stops for good once 300 items have been shown.
            if (mListAllSongSearch != null && mListAllSongSearch.size() >= 300) {
                isAllowLoadMore = false;
            }
        }
        DBLog.d(TAG, "===>isAllowLoadingMore=" + isAllowLoadMore + "===>size search=" + ((listSongFound != null) ? listSongFound.size() : 0));
        // Copies into finals so the posted runnable sees this call's values even if fields change
        // before it runs.
        final ArrayList<SyrevioDataObject> finalListSongFound = listSongFound;
        final ArrayList<PageObject> finalMListAllPageObject = mListAllPageObject;
        final boolean finalIsLoadingMoreObject = object instanceof LoadingMore;
        final boolean finalIsNeedRemoveLoading = isFinal;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs on the handler's thread, so the tab highlight and pager changes happen
                // there.
                pressGroupButton(mIdButtonPress);
                DBLog.d(TAG, "===>isLoadingMoreObject=" + finalIsLoadingMoreObject);
                if (!finalIsLoadingMoreObject) {
                    setUpInfo(finalListSongFound, finalMListAllPageObject);
                } else {
                    DBLog.d(TAG, "===>isNeedRemoveLoading=" + finalIsNeedRemoveLoading);
                    // An empty batch removes the placeholder fragment and, if the dot row still
                    // covers every fragment, its dot, then moves to the last real page and clears
                    // isLoadingMore.
                    if (finalIsNeedRemoveLoading) {
                        if (mListFragments == null) {
                            return;
                        }
                        int sizePage = 0;
                        Iterator<Fragment> mIterator = mListFragments.iterator();
                        sizePage = mListFragments.size();
                        DBLog.d(TAG, "===>Fragment size=" + sizePage);
                        boolean needToRemove = false;
                        if (sizePage <= 5 && mLayoutPage.getChildCount() >= sizePage) {
                            needToRemove = true;
                        }
                        while (mIterator.hasNext()) {
                            DBLog.d(TAG, "mIterator.hasNext()" + sizePage);
                            FragmentPagerSearch mFragPagerSearch = (FragmentPagerSearch) mIterator.next();
                            DBLog.d(TAG, "mIterator.hasNext()" + mFragPagerSearch.isLoadMore());
                            if (mFragPagerSearch.isLoadMore()) {
                                // remove layout page
                                if (needToRemove) {
                                    mLayoutPage.removeViewAt(sizePage - 1);
                                }
                                mIterator.remove();
                                if (mPagerAdapter != null) {
                                    mPagerAdapter.notifyDataSetChanged();
                                }
                                mViewPage.setCurrentItem(mListFragments.size() - 1);

                                isLoadingMore = false;
                                break;
                            }
                        }
                    } else {
                        // A non-empty batch becomes fragments through startProcessLoadingMore,
                        // which also clears isLoadingMore.
                        startProcessLoadingMore();
                    }
                }
            }
        }, 100);
    }

    /**
     * Logs under the fixed event name search_server, with content_type set to the given type and
     * value set to the device serial number.
     */
    private void logEventInFireBase(String event, String type_search) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type_search);
        bundle.putString("value", ApplicationUtils.getSerialNumber());
        mContext.mFirebaseAnalytics.logEvent("search_server", bundle);

    }

    /**
     * Searches the local SoundCloud table and builds items whose artwork links point at the NAS.
     * Sets type 33 and the SoundCloud tab to record the source.
     */
    private ArrayList<SyrevioDataObject> searchSongFromSoundCloundOffline(String searchText, String ulr_nexpage, int currentPage) {
        mTypeSearch = 33;
        mIdButtonPress = R.id.btn_sound_cloud;
        ArrayList<SyrevioDataObject> listSongResult = new ArrayList<>();
        listSongResult = new ArrayList<>();
        String query = ApplicationUtils.deAccent(searchText).toLowerCase().trim();
        query.replaceAll("\\s", "*");
        // All whitespace is removed from the query, so "my song" becomes "mysong".
        query = query.replaceAll("\\s", "");
        Log.e("dev_one", "query: " + query);

        List<SongSoundCloud> song = new ArrayList<>();
        // The karaoke sort setting picks the isShowSort value passed to the table query and hides
        // the sort toggle.
        if (SettingManager.isSortKaraoke(mContext)) {
            isShowSort = false;
            song = getDatabaseHandler().searchSCOffline(isShowSort, query);
        } else {
            isShowSort = true;
            song = getDatabaseHandler().searchSCOffline(isShowSort, query);
        }

        if (song != null && song.size() > 0) {
            for (SongSoundCloud t : song) {
                // SoundCloud ids carry an "S" prefix, as YouTube ids here carry "Y".
                SongObject songObject = new SongObject("S" + t.getSongid(), -1, t.getTitle(),
                        mKeyword, mKeyword);
                songObject.setSoundCloudOffline(true);
                // Artwork comes from the NAS SoundCloud address on port 8888 when set, otherwise
                // from the general NAS address.
                if (!StringUtils.isEmptyString(SettingManager.getNasSoundCloudIP(mContext))) {
                    songObject.setRealLinkImage("http://" + SettingManager.getNasSoundCloudIP(mContext)
                            + ":8888/soundcloud_datas/a"
                            + t.getSongid() + ".jpg");
                } else {
                    songObject.setRealLinkImage("http://" + SettingManager.getNasIp(mContext)
                            + "/soundcloud_datas/a"
                            + t.getSongid() + ".jpg");
                }

                songObject.setGenreId("3");
                songObject.setIsYoutubeOffline(true);
                songObject.setAuthor(t.getUsername());
                if (listSongResult != null) {
                    listSongResult.add(songObject);
                } else {
                    listSongResult = new ArrayList<>();
                    listSongResult.add(songObject);
                }
            }
        } else {
            Log.e("dev_one_x", "nothing here");
        }

        return listSongResult;
    }

    /**
     * True only when both NAS settings are on and the local table has a record with a non-null id
     * for this id; otherwise false without a lookup.
     */
    private boolean checkSongInDatabase(String id) {
        Log.d(TAG, "checkSongInDatabase start ");
        if (SettingManager.getEnableNas(mContext) && SettingManager.getEnableYoutubeNas(mContext)) {
            if (getDatabaseHandler().getSongById(id).getId() != null) {
                return true;
            }
        }
        Log.d(TAG, "checkSongInDatabase end ");
        return false;
    }

    /**
     * True only when SoundCloud NAS is on and the local table returns a record with a non-null
     * song id.
     */
    private boolean checkSongSoundCloudInDatabase(SongObject songObject) {
        Log.d(TAG, "checkSongSoundCloudInDatabase start ");
        if (SettingManager.getEnableSoundCloudNas(mContext)) {
            SongSoundCloud listSong = getDatabaseHandler().getSongByIdSC(songObject.getId());
            if (listSong != null && listSong.getSongid() != null) {
                return true;
            }
            Log.d(TAG, "checkSongInDatabase end ");
        }

        return false;
    }

    /**
     * "12" and "-3" give true; "abc", null and "99999999999", which overflows int, give false,
     * since parseInt throws.
     */
    boolean isNumber(String keyword) {
        try {
            Integer.parseInt(keyword);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a YouTube results link with startItem as the page and parses it on a
     * ParserYoutubeHTML task; get() blocks this thread until parsing ends, and an interrupt or
     * failure leaves the empty list.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTube(String searchText, long page) {
        Log.e(TAG, "searchSongFromYouTube start");
        isShowSort = true;
        if (SettingManager.isSortKaraoke(mContext)) {
            searchText += " karaoke";
        }
        mIdButtonPress = R.id.btn_youtube;
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        if (SettingManager.isSearchOnline() && SettingManager.isSearchGoogleHtml(mContext)) {
            String query = "site:youtube.com " + searchText;
            String linkSearch = "https://www.google.com/search?q=" + query + "&tbm=vid&start=" + itemSearch + "&num=20";
            Log.e(TAG, "SearchGoogleHtml: " + linkSearch);
        } else {
            String linkSearchYTHtml = "https://www.youtube.com/results?search_query=" + searchText + "&page=" + startItem;
            Log.e(TAG, "linkSearchYTHtml: " + linkSearchYTHtml);
            ParserYoutubeHTML parserHTML = new ParserYoutubeHTML();
            parserHTML.execute(linkSearchYTHtml);
            try {
                listSongFound = parserHTML.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return listSongFound;
    }

    /**
     * Builds a Google video search limited to youtube.com, with page as the start offset and 20
     * results, and parses it on a ParserGoogleHTML task. get() blocks this thread until the task
     * finishes; an interrupt or failure leaves the empty list. With karaoke sorting, "karaoke" is
     * appended and the sort toggle is hidden.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeWithGoogle(String searchText, long page) {
        Log.e(TAG, "searchSongFromYouTube searchSongFromYouTubeWithGoogle");
        isShowSort = true;
        if (SettingManager.isSortKaraoke(mContext)) {
            searchText += " karaoke";
            isShowSort = false;
        } else {
            isShowSort = true;

        }
        mIdButtonPress = R.id.btn_youtube;
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        String query = "site:youtube.com " + searchText;
        // Uri.encode keeps spaces and symbols in the query from breaking the link.
        String linkSearch = "https://www.google.com/search?q=" + Uri.encode(query) + "&tbm=vid&start=" + page + "&num=20";
        Log.e(TAG, "SearchGoogleHtml: " + linkSearch);
        ParserGoogleHTML parserGoogleHTML = new ParserGoogleHTML();
        parserGoogleHTML.execute(linkSearch);
        try {
            listSongFound = parserGoogleHTML.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return listSongFound;
    }

    /**
     * Asks the server YouTube search through an RxJava stream; each emitted reply adds its videos,
     * with "Y" ids, uploader, link, thumbnail and the NAS flag, to the list this method returns.
     * Errors are only logged.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeWithServerSyrevio(final String searchText, int page) {
        Log.e(TAG, "searchSongFromYouTubeWithServerSyrevio start" + " + " + page);
        isShowSort = true;
        String query = searchText;
        if (SettingManager.isSortKaraoke(mContext)) {
            query += " karaoke";
            isShowSort = true;

        } else {
            isShowSort = false;

        }
        mIdButtonPress = R.id.btn_youtube;
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        SyrevioNetUtils.getSearchYTServerSyrevio(query, page + "", "2.3.0.3", SettingManager.getSerial(mContext))
                .debounce(10, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataYoutubeYT>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataYoutubeYT dataSearch) {
                        for (int index = 0; index < dataSearch.getResults().size(); index++) {
                            String id = "Y" + dataSearch.getResults().get(index).getVideo().getId();
                            SongObject mSongObject = new SongObject(id, -1, dataSearch.getResults().get(index).getVideo().getTitle(),
                                    searchText, searchText);
                            mSongObject.setDescription(dataSearch.getResults().get(index).getUploader().getUsername());
                            mSongObject.setVideoPath(dataSearch.getResults().get(index).getVideo().getUrl());
                            mSongObject.setRealLinkImage(dataSearch.getResults().get(index).getVideo().getThumbnail_src());
                            if (checkSongInDatabase("Y" + dataSearch.getResults().get(index).getVideo().getId())) {
                                mSongObject.setIsYoutubeOffline(true);
                            }
                            Log.d("TAG", "Search SVSyrevio Song: " + mSongObject.getId()
                                    + "-" + mSongObject.getNameForSearch() + "-" + mSongObject.getDescription());
                            listSongFound.add(mSongObject);
                        }
                        Log.e("TAG", "ParserServerSyrevio listSong: " + listSongFound.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "ParserServerSyrevio onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return listSongFound;
    }

    /**
     * Reads the JSON tree contents, sectionListRenderer, contents, then each itemSectionRenderer's
     * contents, and makes a song from every compact video or radio entry. Any other entry ends
     * that section's loop. A parse error is logged and the songs read so far are returned.
     */
    private ArrayList<SyrevioDataObject> parseDataInital(String html) {
        ArrayList<SyrevioDataObject> songList = new ArrayList<>();
        try {
            JSONArray jsonTree = new JSONObject(html)
                    .getJSONObject("contents").getJSONObject("sectionListRenderer")
                    .getJSONArray("contents");
            for (int i = 0; i < jsonTree.length(); i++) {
                JSONArray jsonTreeVd = jsonTree
                        .getJSONObject(i).getJSONObject("itemSectionRenderer")
                        .getJSONArray("contents");
                for (int j = 0; j < jsonTreeVd.length(); j++) {
                    JSONObject jsonTreeVdItem = jsonTreeVd.getJSONObject(j);
                    JSONObject objSearch = null;
                    if (jsonTreeVdItem.has("compactVideoRenderer")) {
                        objSearch = jsonTreeVdItem.getJSONObject("compactVideoRenderer");
                    } else if (jsonTreeVdItem.has("compactRadioRenderer")) {
                        objSearch = jsonTreeVdItem.getJSONObject("compactRadioRenderer");
                    }
                    if (objSearch == null) {
                        break;
                    }
                    String id = "";
                    // Radio entries have a playlistId instead of a videoId; the same id field
                    // takes either.
                    if (objSearch.has("videoId")) {
                        id = (String) objSearch.get("videoId");
                    } else if (objSearch.has("playlistId")) {
                        id = (String) objSearch.get("playlistId");
                    }
                    String name = objSearch.getJSONObject("title").getJSONArray("runs").get(0).toString();
                    String description = objSearch.getJSONObject("longBylineText").getJSONArray("runs").get(0).toString();
                    String linkImage = "https://img.youtube.com/vi/" + id + "/mqdefault.jpg";
                    SongObject mSong = new SongObject("Y" + id, -1, name, mKeyword, mKeyword);
                    mSong.setId(id);
                    mSong.setFullName(name);
                    mSong.setDescription(description);
                    mSong.setRealLinkImage(linkImage);
                    if (checkSongInDatabase(mSong.getId())) {
                        mSong.setIsYoutubeOffline(true);
                    }
                    Log.e("dev_two", "id :" + id + " name: " + name);
                    mSong.setVideoPath(("https://www.youtube.com/watch?v=") + id);
                    Log.d("TAG", "Song: " + j + " - " + mSong.getId()
                            + "-" + mSong.getNameForSearch() + "-" + mSong.getDescription());
                    songList.add(mSong);
                }
            }
            Log.e("TAG", "parseDataInital songList: " + songList.size());
        } catch (Throwable t) {
            Log.e("TAG", "Could not parse malformed JSON: \"" + html + "\"");
        }
        return songList;
    }

    /**
     * Splits a URL's query into ordered keys with lists of decoded values. Example:
     * "v=abc&t=10&v=x" gives v [abc, x] and t [10]; a part with no "=", such as "flag", becomes
     * key "flag" with a null value. The URL must have a query, since a null query throws
     * NullPointerException at split.
     */
    public static Map<String, List<String>> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, List<String>> query_pairs = new LinkedHashMap<String, List<String>>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            if (!query_pairs.containsKey(key)) {
                query_pairs.put(key, new LinkedList<String>());
            }
            String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            query_pairs.get(key).add(value);
        }
        return query_pairs;
    }

    /**
     * Background task that loads a YouTube results page with Jsoup and returns the songs on it;
     * the caller takes the result through get().
     */
    class ParserYoutubeHTML extends AsyncTask<String, Void, ArrayList<SyrevioDataObject>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SyrevioDataObject> doInBackground(String... urls) {
            ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
            Document document;
            try {
                document = Jsoup.connect(urls[0]).get();
                // The page may embed its data as JSON in an element with id initial-data, wrapped
                // in an HTML comment; the markers are stripped before parseDataInital.
                Elements elements = document.select("#initial-data");
                if (elements != null && elements.size() > 0) {
                    String json = elements.get(0).html();
                    json = json.replace("<!--", "");
                    json = json.replace("-->", "");
                    listSong = parseDataInital(json);
                } else {
                    // Otherwise the video links are scraped from the markup directly.
                    Elements htmlVideo = document.select("a[href*=/watch?v=].ytd-video-renderer");
                    String name, description;
                    String temp;
                    for (Element href : htmlVideo) {
                        // Links that hold a thumbnail image are skipped, since only the title link
                        // carries the name text.
                        if (href.select("img[src^=https://i.ytimg.com/]").size() > 0 || href.select("img[data-thumb^=https://i.ytimg.com/]").size() > 0) {
                            continue;
                        }
                        name = href.text();
                        temp = href.attr("href");
                        description = "";
                        Element parentElementTem = null;
                        Elements listParent = href.parents();
                        // The nearest ancestor with the video-renderer class holds the channel
                        // link used as the description.
                        for (Element parent : listParent) {
                            if (parent.classNames().contains("ytd-video-renderer")) {
                                parentElementTem = parent;
                                break;
                            }
                        }
                        if (parentElementTem == null) {
                            // A link outside any video renderer ends the scrape, returning the
                            // songs found so far.
                            return listSong;
                        }
                        description = parentElementTem.select("a[href*=/channel/]").text();
                        // Falls back to a user link when the result has no channel link.
                        if (TextUtils.isEmpty(description)) {
                            description = parentElementTem.select("a[href*=/user/]").text();
                        }
                        String url = "https://www.youtube.com" + temp;
                        Map<String, List<String>> params = splitQuery(new URL(url));
                        String id;
                        if (params.get("v").size() > 0) {
                            id = params.get("v").get(0);
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }
                            String linkImage = "https://img.youtube.com/vi/" + id + "/mqdefault.jpg";
                            SongObject mSong = new SongObject("Y" + id, -1, name, mKeyword, mKeyword);
                            Log.d("TAG", "id :" + id + " name: " + name);
                            mSong.setVideoPath(("https://www.youtube.com/watch?v=") + id);
                            mSong.setRealLinkImage(linkImage);
                            mSong.setDescription(description);
                            if (checkSongInDatabase(mSong.getId())) {
                                mSong.setIsYoutubeOffline(true);
                            }
                            // contains keeps a video linked twice from being listed twice, as far
                            // as SongObject equality tells them apart.
                            if (!listSong.contains(mSong))
                                listSong.add(mSong);
                        }
                    }
                    Log.e("TAG", "Parse HTML listSong: " + listSong.size());
                    return listSong;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("TAG", "Parse HTML: " + listSong.size());
            return listSong;
        }

        @Override
        protected void onPostExecute(ArrayList<SyrevioDataObject> listSong) {
            super.onPostExecute(listSong);
        }
    }


    /**
     * Background task that loads a Google results page with Jsoup and returns one song per
     * distinct YouTube video id found in its links.
     */
    class ParserGoogleHTML extends AsyncTask<String, Void, ArrayList<SyrevioDataObject>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SyrevioDataObject> doInBackground(String... urls) {
            ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
            List<String> ids = new ArrayList<>();

            org.jsoup.nodes.Document document;
            try {
                document = Jsoup.connect(urls[0]).get();
                Elements htmlVideo = document.select("a[href*=youtube.com/watch]");
                for (Element href : htmlVideo) {
                    String name = href.text();
                    String temp = href.attr("href");
                    String description = "";
                    // Only direct YouTube links are parsed; other links that merely contain the
                    // address are skipped.
                    if (temp.startsWith("https://www.youtube.com")) {
                        Map<String, List<String>> params = splitQuery(new URL(temp));
                        // The last span under the KzX2cf class inside the link, when present,
                        // becomes the description.
                        Elements elements = href.select(".KzX2cf span");
                        if (elements != null && elements.last() != null)
                            description = elements.last().text();
                        if (params.get("v") != null && params.get("v").size() > 0) {
                            String id = params.get("v").get(0);
                            if (!TextUtils.isEmpty(name)) {
                                // The link text is cut at the first YouTube address, then its
                                // first word is dropped: "abc def ghi" becomes "def ghi", and a
                                // single word is kept as is.
                                String[] tempName = name.split("https://www.youtube.com");
                                if (tempName.length > 1) {
                                    name = tempName[0];
                                }
                                String[] names = name.split(" ", 2);
                                if (names.length > 1) {
                                    name = names[1];
                                } else {
                                    name = names[0];
                                }
                                String linkImage = "https://img.youtube.com/vi/" + id + "/mqdefault.jpg";
                                SongObject mSong = new SongObject("Y" + id, -1, name, mKeyword, mKeyword);

                                mSong.setVideoPath(("https://www.youtube.com/watch?v=") + id);
                                mSong.setRealLinkImage(linkImage);
                                mSong.setDescription(description);
                                if (checkSongInDatabase(mSong.getId())) {
                                    mSong.setIsYoutubeOffline(true);
                                }
                                // The ids list keeps the first link for each video and drops later
                                // duplicates.
                                if (!ids.contains(id)) {
                                    Log.d(TAG, " id: " + id + " name: " + name + " channel: " + description);
                                    ids.add(id);
                                    listSong.add(mSong);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "searchSongFromYouTube ParserGoogleHTML IOException: " + e.toString());

            }

            Log.e(TAG, "searchSongFromYouTube ParserGoogleHTML item: " + listSong.size());

            return listSong;
        }

    }

    /**
     * Searches the local YouTube table and builds items whose video links point at YouTube and
     * whose thumbnails point at the NAS. Sets type 32 and the YouTube tab to record the source.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeOffline(String searchText, long limit) {
        isShowSort = true;
        mTypeSearch = 32;
        mIdButtonPress = R.id.btn_youtube;
        ArrayList<SyrevioDataObject> listSongResult = new ArrayList<>();
        String query = ApplicationUtils.deAccent(searchText).toLowerCase().trim();
        query.replaceAll("\\s", "*");
        query = query.replaceAll("\\s", "");
        Log.e("dev_one", "query: " + query);

        List<SongObjectRealm> song;
        // The karaoke sort setting is passed to the table query as isShowSort and also allows the
        // sort toggle.
        if (SettingManager.isSortKaraoke(mContext)) {
            isShowSort = true;
            song = getDatabaseHandler().searchYtOffline(isShowSort, query);
        } else {
            isShowSort = false;
            song = getDatabaseHandler().searchYtOffline(isShowSort, query);
        }

        if (song != null && song.size() > 0) {
            for (SongObjectRealm t : song) {
                SongObject songObject = new SongObject("Y" + t.getId(), -1, t.getTitle(),
                        mKeyword, mKeyword);
                songObject.setIsYoutubeOffline(true);
                songObject.setVideoPath("https://www.youtube.com/watch?v=" + t.getId());
                // Thumbnails come from the NAS YouTube address on port 8888 when set, otherwise
                // from the general NAS address.
                if (!StringUtils.isEmptyString(SettingManager.getNasYoutubeIP(mContext))) {
                    songObject.setRealLinkImage("http://" + SettingManager.getNasYoutubeIP(mContext)
                            + ":8888/youtube_datas/"
                            + t.getId() + ".jpg");
                } else {
                    songObject.setRealLinkImage("http://" + SettingManager.getNasIp(mContext)
                            + "/youtube_datas/"
                            + t.getId() + ".jpg");
                }
                songObject.setDescription(t.getChannel());
                listSongResult.add(songObject);
            }
        }
        return listSongResult;
    }

    /**
     * Called on the search thread, so the label change is posted to the UI thread; the field
     * change takes effect when onExecute's posted runnable calls pressGroupButton.
     */
    private void pressGroupButtonDefault() {
        mIdButtonPress = R.id.btn_device;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTypeSearchYT.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Applies the highlight for one tab and changes views directly, so callers must be on the main
     * thread. For YouTube, the sort toggle shows only when isShowSort and the karaoke sort setting
     * are both true.
     */
    private void pressGroupButton(int id) {

        switch (id) {
            case R.id.btn_youtube:
                mTvTypeSearchYT.setVisibility(View.VISIBLE);
                mIBYouTube.setBackground(mContext.getDrawable(R.drawable.bg_youtube_press));
                mIBSoundCloud.setBackground(mContext.getDrawable(R.drawable.bg_soundcloud_normal));
                mBtnDevice.setBackground(mContext.getDrawable(R.drawable.ic_device_normal));
                tvDevice.setTextColor(mContext.getResources().getColor(R.color.gray));
                if (isShowSort) {
                    if (SettingManager.isSortKaraoke(mContext)) {
                        llSortYoutube.setVisibility(View.VISIBLE);
                    } else {
                        llSortYoutube.setVisibility(View.GONE);
                    }
                } else {
                    llSortYoutube.setVisibility(View.GONE);
                }


                break;
            case R.id.btn_sound_cloud:
                mTvTypeSearchYT.setVisibility(View.GONE);
                mIBYouTube.setBackground(mContext.getDrawable(R.drawable.bg_youtube_normal));
                mIBSoundCloud.setBackground(mContext.getDrawable(R.drawable.bg_soundcloud_press));
                mBtnDevice.setBackground(mContext.getDrawable(R.drawable.ic_device_normal));
                tvDevice.setTextColor(mContext.getResources().getColor(R.color.gray));
                break;
            case R.id.btn_device:
                mTvTypeSearchYT.setVisibility(View.GONE);
                tvDevice.setTextColor(mContext.getResources().getColor(R.color.blue));
                mIBYouTube.setBackground(mContext.getDrawable(R.drawable.bg_youtube_normal));
                mIBSoundCloud.setBackground(mContext.getDrawable(R.drawable.bg_soundcloud_normal));
                mBtnDevice.setBackground(mContext.getDrawable(R.drawable.ic_device_press));
                llSortYoutube.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Reruns the box text as a type 19 device search on the UI thread and turns karaoke sorting
     * back on; with an empty box it clears the pager and shows the no-result text.
     */
    public void searchDevice() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(edSearch.getText().toString())) {
                    startSearch(edSearch.getText().toString(), mFullTextSearch, 19);
                    llSortYoutube.setVisibility(View.GONE);
                    SettingManager.setSortKaraoke(mContext, true);
                    releaseOldData();
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mCurrentSearchObject = null;
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mViewPage.setAdapter(null);
                    mViewPage.setVisibility(View.GONE);
                    mTvNoResult.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Runs the device search for a new query. Genre 17 loads the newest items. Otherwise it
     * fetches up to ten matches with singers first and fills the page with songs of singers whose
     * getType() is -2, keeping the overflow in listSongInvisible for load-more. With no local
     * match, a set getKtvId, online search on and non-empty full text, it falls back to the
     * YouTube tab.
     */
    private ArrayList<SyrevioDataObject> searchTypeNomarl(SearchObject mCurrentSearchObject) {
        ArrayList<SyrevioDataObject> listSongFound;
        if (mCurrentSearchObject != null && mCurrentSearchObject.genreId == 17) {
            mKeyword = String.valueOf(17);
            listSongFound = suggestNewestSongFromServer();
        } else {
            id = "";
            listSongFound = mContext.mCouchBaseMng.findSyrevioDataObjects(mCurrentSearchObject, 10, false);
            if (listSongFound != null && listSongFound.size() > 0) {
                // The comparator returns -1 only for a singer before a song, moving singers ahead
                // of songs.
                Collections.sort(listSongFound, new Comparator<SyrevioDataObject>() {
                    @Override
                    public int compare(SyrevioDataObject lhs, SyrevioDataObject rhs) {
                        if (lhs instanceof SingerObject && rhs instanceof SongObject) {
                            return -1;
                        }
                        return 1;
                    }
                });
                // A full page of ten remembers the first singer so load-more can page through that
                // singer's songs.
                if (listSongFound.size() == 10) {
                    for (SyrevioDataObject mSyrevioDataObject : listSongFound) {
                        if (mSyrevioDataObject instanceof SingerObject) {
                            id = mSyrevioDataObject.getId();
                            break;
                        }
                    }
                }
                // Fewer than ten: each matching singer's first ten songs, sorted by name ignoring
                // case, fill the page up to ten and the rest wait in listSongInvisible.
                if (listSongFound.size() < 10) {
                    ArrayList<SyrevioDataObject> listSinger = new ArrayList<SyrevioDataObject>();
                    for (SyrevioDataObject mSyrevioDataObject : listSongFound) {
                        if (mSyrevioDataObject instanceof SingerObject) {
                            listSinger.add(mSyrevioDataObject);
                        }
                    }
                    for (SyrevioDataObject mSyrevioDataObject : listSinger) {
                        if (mSyrevioDataObject.getType() == -2) {
                            id = mSyrevioDataObject.getId();
                            ArrayList<SyrevioDataObject> lstSongOfSinger = mContext.mCouchBaseMng.getSongOfSingers(mSyrevioDataObject.getId(),
                                    10);
                            Collections.sort(lstSongOfSinger, new Comparator<SyrevioDataObject>() {
                                @Override
                                public int compare(SyrevioDataObject lhs, SyrevioDataObject rhs) {
                                    return lhs.getFullName().compareToIgnoreCase(rhs.getFullName());
                                }
                            });
                            listSongInvisible = new ArrayList<>();
                            for (SyrevioDataObject mSongObject : lstSongOfSinger) {
                                if (!listSongFound.contains(mSongObject)) {
                                    if (listSongFound.size() < 10) {
                                        listSongFound.add(mSongObject);
                                    } else {
                                        listSongInvisible.add(mSongObject);
                                    }
                                }
                            }
                        }
                    }
                } else if (listSongFound.size() > 10) {
                    ArrayList<SyrevioDataObject> listSinger = new ArrayList<SyrevioDataObject>();
                    for (SyrevioDataObject mSyrevioDataObject : listSongFound) {
                        if (mSyrevioDataObject instanceof SingerObject) {
                            listSinger.add(mSyrevioDataObject);
                        }
                    }
                    for (SyrevioDataObject mSyrevioDataObject : listSinger) {
                        if (mSyrevioDataObject.getType() == -2) {
                            id = mSyrevioDataObject.getId();
                            ArrayList<SyrevioDataObject> lstSongOfSinger = mContext.mCouchBaseMng.getSongOfSingers(mSyrevioDataObject.getId(),
                                    20);
                            Collections.sort(lstSongOfSinger, new Comparator<SyrevioDataObject>() {
                                @Override
                                public int compare(SyrevioDataObject lhs, SyrevioDataObject rhs) {
                                    return lhs.getFullName().compareToIgnoreCase(rhs.getFullName());
                                }
                            });
                            listSongInvisible = new ArrayList<SyrevioDataObject>();
                            for (SyrevioDataObject mSongObject : lstSongOfSinger) {
                                if (!listSongFound.contains(mSongObject)) {
                                    if (listSongFound.size() % 10 != 0) {
                                        listSongFound.add(mSongObject);
                                    } else {
                                        listSongInvisible.add(mSongObject);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (listSongFound != null && listSongFound.size() == 0 && !TextUtils.isEmpty(SettingManager.getKtvId(mContext)) && SettingManager.isSearchOnline() && mFullTextSearch.length() > 0) {
                listSongFound = startSearchYoutubeTab(false);
            }
        }
        return listSongFound;
    }

    /**
     * Runs a new YouTube search and records type 22 and the YouTube tab. Online, the only-offline
     * setting restricts it to NAS; otherwise the remembered source is tried, then each source in
     * the option setting in order until one returns items, which is then remembered and labelled,
     * with NAS as the last fallback. Offline, it searches NAS directly.
     */
    private ArrayList<SyrevioDataObject> startSearchYoutubeTab(boolean isLoadmore) {
        mTypeSearch = 22;
        mIdButtonPress = R.id.btn_youtube;
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        // A new query starts the YouTube API from its first page.
        youtubePageToken = null;
        if (ApplicationUtils.isInternetAvailable()) {
            if (SettingManager.getOnlyOff(mContext)) {
                if (SettingManager.getEnableNas(mContext) && SettingManager.getEnableYoutubeNas(mContext)) {
                    listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 300);
                    logEventInFireBase("event_search", "search_youtube_offline");
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvTypeSearchYT.setText("OF");
                        }
                    });
                }
            } else {

                DBLog.e(TAG, "optionYoutube : " + SettingManager.getOptionYoutube(mContext));
                DBLog.e(TAG, "optionYTCachedCached: " + SettingManager.getOptionYoutubeCached(mContext));
                String options = SettingManager.getOptionYoutube(mContext);
                listSongFound = searchYtWithOption(isLoadmore, SettingManager.getOptionYoutubeCached(mContext));
                // An empty option setting skips the source list and the NAS fallback, leaving
                // whatever the remembered source returned.
                if ((listSongFound == null || listSongFound.size() == 0) && !StringUtils.isEmptyString(options)) {
                    String[] sources = options.split(",");
                    for (int index = 0; index < sources.length; index++) {
                        switch (sources[index]) {
                            case "google":
                                listSongFound = searchSongFromYouTubeWithGoogle(mFullTextSearch, startItem);
                                if (listSongFound.size() > 0) {
                                    logEventInFireBase("event_search", "search_youtube_server_google");
                                    SettingManager.setOptionYoutubeCached(mContext, "google");
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvTypeSearchYT.setText("HYT");
                                        }
                                    });
                                }
                                break;
                            case "newpipe":
                                listSongFound = searchNewpipe(mFullTextSearch);
                                if (listSongFound.size() > 0) {
                                    logEventInFireBase("event_search", "search_youtube_server_newpipe");
                                    SettingManager.setOptionYoutubeCached(mContext, "newpipe");
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvTypeSearchYT.setText("NP");
                                        }
                                    });
                                }
                                break;
                            case "server":
                                listSongFound = searchSongFromYouTubeWithServerSyrevio(mFullTextSearch, 1);
                                if (listSongFound.size() > 0) {
                                    logEventInFireBase("event_search", "search_youtube_server_syrevio");
                                    SettingManager.setOptionYoutubeCached(mContext, "server");
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvTypeSearchYT.setText("SE");
                                        }
                                    });
                                }
                                break;
                            case "apikey":
                                listSongFound = searchSongFromYouTubeWithKey(mFullTextSearch, 10);
                                if (listSongFound.size() > 0) {
                                    logEventInFireBase("event_search", "search_youtube_api_key");
                                    SettingManager.setOptionYoutubeCached(mContext, "apikey");
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvTypeSearchYT.setText("ak47");
                                        }
                                    });
                                }
                                break;
                        }
                        if (listSongFound != null && listSongFound.size() > 0) {
                            break;
                        }

                    }
                    if ((listSongFound == null || listSongFound.size() == 0)) {
                        if (SettingManager.getEnableNas(mContext) && SettingManager.getEnableYoutubeNas(mContext)) {
                            listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 300);


                            if (listSongFound.size() > 0) {
                                logEventInFireBase("event_search", "search_youtube_offline");
                                // The time the NAS source was remembered lets searchYtWithOption
                                // retry online sources after five minutes.
                                SettingManager.setOptionYTTime(mContext, System.currentTimeMillis());
                                SettingManager.setOptionYoutubeCached(mContext, "OFF");
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvTypeSearchYT.setText("OF");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else {
            listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 10);
            if (SettingManager.getEnableNas(mContext) && SettingManager.getEnableYoutubeNas(mContext)) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvTypeSearchYT.setText("OF");
                    }
                });
            }

        }
        return listSongFound;
    }

    /**
     * Runs the remembered source only and returns its result, or null when no source is
     * remembered. NewPipe continues from nextPage on load-more and starts fresh otherwise.
     */
    private ArrayList<SyrevioDataObject> searchYtWithOption(boolean isLoadmore, String option) {
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        if (!StringUtils.isEmptyString(option)) {
            switch (option) {
                case "google":
                    listSongFound = searchSongFromYouTubeWithGoogle(mFullTextSearch, startItem);
                    if (listSongFound.size() > 0) {
                        SettingManager.setOptionYoutubeCached(mContext, "google");
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvTypeSearchYT.setText("HGG");
                            }
                        });
                    }
                    break;
                case "server":
                    listSongFound = searchSongFromYouTubeWithServerSyrevio(mFullTextSearch, startItem);
                    if (listSongFound.size() > 0) {
                        SettingManager.setOptionYoutubeCached(mContext, "server");
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvTypeSearchYT.setText("SE");
                            }
                        });
                    }
                    break;
                case "newpipe":
                    Log.e(TAG, "searchNewpipe start");
                    if (isLoadmore) {
                        if (nextPage != null) {
                            listSongFound = searchMoreNewpipe(mFullTextSearch, nextPage);
                        }
                    } else {

                        listSongFound = searchNewpipe(mFullTextSearch);

                    }
                    if (listSongFound.size() > 0) {
                        SettingManager.setOptionYoutubeCached(mContext, "newpipe");
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvTypeSearchYT.setText("NP");
                            }
                        });
                    }
                    break;
                case "apikey":

                    listSongFound = searchSongFromYouTubeWithKey(mFullTextSearch, 10);
                    if (listSongFound.size() > 0) {
                        SettingManager.setOptionYoutubeCached(mContext, "apikey");
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvTypeSearchYT.setText("ak47");
                            }
                        });
                    }
                    break;
                case "OFF":
                    Log.e(TAG, "searchSongFromYouTubeOffline start");
                    if (SettingManager.getEnableNas(mContext) && SettingManager.getEnableYoutubeNas(mContext)) {
                        listSongFound = searchSongFromYouTubeOffline(mFullTextSearch, 300);
                        // Once 5 * 60 * 1000 = 300000 ms have passed since NAS was remembered, the
                        // choice is cleared so the next search tries online sources again.
                        long currentTime = System.currentTimeMillis() - SettingManager.getOptionYTTime(mContext);
                        DBLog.e(TAG, "CurrentTime OFF : " + currentTime);
                        if (currentTime >= 5 * 60 * 1000) {
                            SettingManager.setOptionYoutubeCached(mContext, "");
                        }
                        // No NAS result switches the screen to a device search and sets type 19.
                        if (listSongFound == null || listSongFound.size() == 0) {
                            searchDevice();
                            mTypeSearch = 19;
                        }


                    }
                    break;
            }
            return listSongFound;
        }

        return null;
    }

    /**
     * Searches YouTube through the NewPipe extractor, adding "karaoke" when karaoke sorting is on.
     * If that returns nothing, it asks SyrevioNetUtils.searchForNewpipe under the same timeout,
     * stores its continuation page and marks songs present on NAS.
     */
    private ArrayList<SyrevioDataObject> searchNewpipe(final String searchText) {
        Log.e("dev_three", "handleResult: " + "searchNewpipe");
        List<SongObject> list = new ArrayList<>();
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        mIdButtonPress = R.id.btn_youtube;
        String newSearchtext = searchText;
        if (SettingManager.isSortKaraoke(mContext)) {
            isShowSort = true;
            newSearchtext = searchText.concat(" karaoke");
        } else {
            isShowSort = false;
        }
        Log.e("dev_three", "handleResult: searchText " + newSearchtext);
        listSongFound.addAll(searchNewpipeOnline(newSearchtext));
        if (listSongFound.size() == 0) {
            final String query = newSearchtext;
            SearchInfoYoutube list_result = runNewpipeCallWithTimeout(
                    () -> SyrevioNetUtils.searchForNewpipe(mContext, query));
            if (list_result != null) {
                nextPage = list_result.getPage();
                list = list_result.getLstSong();
                if (list.size() > 0) {
                    for (SongObject object : list) {
                        if (checkSongInDatabase(object.getId())) {
                            object.setIsYoutubeOffline(true);
                        }
                    }
                    Log.e("dev_three", "handleResult: song " + list);
                }
                listSongFound.addAll(list);
            }
        }

        return listSongFound;
    }

    /**
     * Runs the first NewPipe search for videos under the timeout. Each stream item becomes a song
     * whose id is "Y" followed by the last 11 characters of its URL, with duration, first
     * thumbnail, uploader and the NAS flag. A non-null continuation replaces nextPage.
     */
    private ArrayList<SyrevioDataObject> searchNewpipeOnline(final String searchText) {
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        SearchInfo list_result = runNewpipeCallWithTimeout(
                () -> ExtractorHelper.searchFor(0, searchText,
                        Collections.singletonList("videos"), ""));

        if (list_result != null) {
            if (list_result.getNextPage() != null) {
                nextPage = list_result.getNextPage();
            }
            if (list_result.getRelatedItems().size() > 0) {
                for (InfoItem item : list_result.getRelatedItems()) {
                    if (item instanceof StreamInfoItem) {
                        StreamInfoItem infoItem = (StreamInfoItem) item;
                        String id = "Y" + item.getUrl().substring(item.getUrl().length() - 11, item.getUrl().length());
                        SongObject object = new SongObject(id, -1, item.getName(),
                                searchText, searchText);
                        object.setVideoPath(item.getUrl());
                        object.setDuration(infoItem.getDuration());
                        object.setRealLinkImage(item.getThumbnails().get(0).getUrl());
                        object.setDescription(infoItem.getUploaderName());
                        if (checkSongInDatabase(id)) {
                            object.setIsYoutubeOffline(true);
                        }
                        listSongFound.add(object);
                    }
                }
                Log.e("dev_three", "handleResult: song " + listSongFound.size());
            }
        }
        return listSongFound;
    }

    /**
     * Fetches the next NewPipe page from page, with the same karaoke rule as searchNewpipe. If
     * that returns nothing, it asks SyrevioNetUtils.searchMoreForNewpipe and takes its
     * continuation page.
     */
    private ArrayList<SyrevioDataObject> searchMoreNewpipe(final String searchText, Page page) {
        List<SongObject> list = new ArrayList<>();
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        mIdButtonPress = R.id.btn_youtube;
        String newSearchtext = searchText;
        if (SettingManager.isSortKaraoke(mContext)) {
            newSearchtext = searchText.concat(" karaoke");
            isShowSort = true;
        } else {
            isShowSort = false;
        }
        listSongFound.addAll(searchMoreNewpipeOnline(newSearchtext, page));
        if (listSongFound.size() == 0) {
            SearchInfoYoutube list_result = SyrevioNetUtils.searchMoreForNewpipe(mContext, newSearchtext);
            if (list_result != null) {
                nextPage = list_result.getPage();
                list = list_result.getLstSong();
                if (list.size() > 0) {
                    for (SongObject object : list) {
                        if (checkSongInDatabase(object.getId())) {
                            object.setIsYoutubeOffline(true);
                        }
                    }
                }
                listSongFound.addAll(list);
            }
        }
        Log.e("dev_three", "handleResult: song " + listSongFound.size());
        return listSongFound;
    }

    /**
     * Fetches the items after page under the timeout and builds songs the same way as
     * searchNewpipeOnline; a non-null continuation replaces nextPage for the following load-more.
     */
    private ArrayList<SyrevioDataObject> searchMoreNewpipeOnline(final String searchText, Page page) {
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();


        ListExtractor.InfoItemsPage<InfoItem> list_result = runNewpipeCallWithTimeout(
                () -> ExtractorHelper.getMoreSearchItems(0, searchText,
                        Collections.singletonList("videos"), "", page));
        if (list_result != null) {
            if (list_result.getNextPage() != null) {
                nextPage = list_result.getNextPage();
            }
            if (list_result.getItems().size() > 0) {
                for (InfoItem item : Collections.unmodifiableList(list_result.getItems())) {
                    SongObject object = new SongObject("Y" + item.getUrl().substring(item.getUrl().length() - 11, item.getUrl().length()), -1, item.getName(),
                            searchText, searchText);
                    object.setVideoPath(item.getUrl());
                    object.setRealLinkImage(item.getThumbnails().get(0).getUrl());
                    object.setDescription(((StreamInfoItem) item).getUploaderName());
                    if (checkSongInDatabase("Y" + item.getUrl().substring(item.getUrl().length() - 11))) {
                        object.setIsYoutubeOffline(true);
                    }
                    listSongFound.add(object);
                }

            }
        }

        return listSongFound;
    }

    /**
     * Searches with the YouTube Data API and the stored key, asking for page results and
     * continuing from youtubePageToken. Offline or with online search off, it returns NAS results
     * when both NAS settings allow, else an empty list. A reply without an item list, or any
     * failure, resets the tab and asks the activity for a new key.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeWithKey(final String searchText, long page) {
        Log.d("dev_two", "searchSongFromYouTube searchSongFromYouTubeWithKey: ");
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        if (!SettingManager.isSearchOnline() || !ApplicationUtils.isInternetAvailable()) {
            Log.d("dev_two", "searchSongFromYouTube TYPE_SEARCH_YOUTUBE: 0");
            if (SettingManager.getEnableNas(mContext)) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvTypeSearchYT.setText("OF");
                    }
                });
                if (SettingManager.getEnableYoutubeNas(mContext)) {
                    listSongFound = searchSongFromYouTubeOffline(searchText, 300);
                }
            }
            return listSongFound;
        }
        try {
            isShowSort = true;
            mIdButtonPress = R.id.btn_youtube;
            // This object is used to make YouTube Data API requests. The last argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we override the interface and provide a no-op function.
            youtube = new com.google.api.services.youtube.YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("youtube-cmdline-search-sample").build();

            YouTube.Search.List search = youtube.search().list("id,snippet");
            String apiKey = SettingManager.getKeyYouTube(mContext);
            DBLog.e(TAG, "apiKey search: " + (TextUtils.isEmpty(apiKey) ? "empty" : "set"));
            search.setKey(apiKey);
            if (!SettingManager.isSortKaraoke(mContext)) {
                isShowSort = false;
                search.setQ(searchText);

            } else {
                isShowSort = true;
                // With karaoke sorting, the query combines a karaoke and a beat search for the
                // text.
                search.setQ("karaoke " + searchText + "|beat " + searchText);

            }

            search.setType("video");
            // A missing safe-search setting is stored as "moderate" before use, so later searches
            // read it back.
            if (TextUtils.isEmpty(SettingManager.getYoutubeSafeSearch(mContext))) {
                SettingManager.setYoutubeSafeSearch(mContext, "moderate");
            }
            search.setSafeSearch(SettingManager.getYoutubeSafeSearch(mContext));
            // The field mask limits the reply to the token, ids, titles, default thumbnails and
            // channel titles that are read below.
            search.setFields("nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url,snippet/channelTitle)");
            search.setMaxResults(page);
            search.setPageToken(youtubePageToken);
            Log.e("dev_two", "youtubePageToken: " + youtubePageToken + " getYoutubeSafeSearch: " + SettingManager.getYoutubeSafeSearch(mContext));
            // Call the API.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Iterator<SearchResult> iteratorSearchResults = searchResultList.iterator();
                if (!iteratorSearchResults.hasNext()) {
                    System.out.println(" There aren't any results for your query.");
                }
                while (iteratorSearchResults.hasNext()) {
                    SearchResult singleVideo = iteratorSearchResults.next();
                    ResourceId rId = singleVideo.getId();
                    // Double checks the kind is video.
                    if (rId.getKind().equals("youtube#video")) {
                        Thumbnail thumbnail = (Thumbnail) singleVideo.getSnippet().getThumbnails().getDefault();
                        SongObject mSong = new SongObject("Y" + rId.getVideoId(), -1, singleVideo.getSnippet().getTitle(),
                                mKeyword, mKeyword);
                        mSong.setVideoPath(("https://www.youtube.com/watch?v=") + rId.getVideoId());
                        mSong.setRealLinkImage(thumbnail.getUrl());
                        mSong.setDescription(singleVideo.getSnippet().getChannelTitle());
                        if (checkSongInDatabase("Y" + rId.getVideoId())) {
                            mSong.setIsYoutubeOffline(true);
                        }
                        listSongFound.add(mSong);
                    }
                }
                // Stores the token for the next page; the API leaves it null on the last page.
                youtubePageToken = searchResponse.getNextPageToken();
                return listSongFound;
            }
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // no result or request failed: reset the tab and ask for a new API key
        pressGroupButtonDefault();
        if (mContext != null) {
            mContext.getKeyApiYouTube(mContext, 1);
        }
        return listSongFound;
    }

    private ArrayList<SyrevioDataObject> searchSongFromYouTubeOnline(String searchText, int page) {
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        return listSongFound;
    }

    /**
     * Searches SoundCloud online and returns null when the SoundCloud online setting is off. The
     * client id comes from settings, or from ExtractorHelper.clientId() and is then stored.
     * url_nextpage is updated from the reply. A null reply resets the tab and requests a new
     * client id.
     */
    private ArrayList<SyrevioDataObject> searchSongFromSoundClound(String searchText, String ulr_nexpage, int currentPage) {
        if (!SettingManager.isSearchOnlineSoundClound(mContext)) {
            return null;
        }
        DBLog.e(TAG, "searchSongFromSoundClound page: " + currentPage);

        DBLog.e(TAG, "searchSongFromSoundClound client_id: " + StringUtils.isEmptyString(SettingManager.getClientKeySoundCloud()));

        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        mIdButtonPress = R.id.btn_sound_cloud;

        String soundcloudclientKey;
        if (StringUtils.isEmptyString(SettingManager.getClientKeySoundCloud())) {
            soundcloudclientKey = ExtractorHelper.clientId();
            SettingManager.setClientKeySoundCloud(soundcloudclientKey);
        } else {
            soundcloudclientKey = SettingManager.getClientKeySoundCloud();
        }
        String searchText2 = ApplicationUtils.deAccent(searchText);
        Bundle bundle = new Bundle();
        bundle.putString("content_type", soundcloudclientKey);
        bundle.putString("value", ApplicationUtils.getSerialNumber());
        mContext.mFirebaseAnalytics.logEvent("client_id", bundle);
        DBLog.e(TAG, " client_id: " + SettingManager.getClientKeySoundCloud());

        // The query has its accents removed by deAccent before it is sent.
        ResultSoundSloud dataRS = SyrevioNetUtils.searchTextSoundClound(searchText2, SettingManager.getClientKeySoundCloud(), ulr_nexpage, currentPage);
        DBLog.e(TAG, "onNext client_id: " + SettingManager.getClientKeySoundCloud());
        List<SoundCloudObject> songSearch = new ArrayList<>();
        if (dataRS != null) {
            songSearch = dataRS.getSoundCloudObject();
            url_nextpage = dataRS.getNextpage();
            DBLog.e(TAG, "onNext url_nextpage: " + songSearch.size());

            SoundCloudObject t;
            if (songSearch != null) {
                for (int i = 0; i < songSearch.size(); i++) {
                    t = songSearch.get(i);
                    SongObject object = new SongObject("S" + t.getId(), -1, t.getTitle(),
                            searchText, searchText);
                    // Each item keeps its permalink, artwork, an MP3 link from SoundCloundUtils
                    // and the client id it was found with.
                    object.setVideoPath(t.getPermalink_url());
                    object.setRealLinkImage(t.getArtwork_url());
                    object.setAudioPath(SoundCloundUtils.getLinkMp3SC(t));
                    object.setClient_id(SettingManager.getClientKeySoundCloud());
                    object.setGenreId("3");
                    object.setDescription(t.getDescription());
                    if (SettingManager.getEnableNas(mContext)) {
                        if (checkSongSoundCloudInDatabase(object)) {
                            object.setSoundCloudOffline(true);
                        }
                    }
                    listSongFound.add(object);
                }
            }
        } else {
            pressGroupButtonDefault();
            getClientSoundCloud(SettingManager.getClientKeySoundCloud());
        }

        return listSongFound;
    }

    /**
     * Requests a replacement client id, signed with the MD5 of the current time in milliseconds
     * followed by a fixed string; a non-null reply is stored for the next search.
     */
    private void getClientSoundCloud(String client_id) {
        String timeRequest = String.valueOf(System.currentTimeMillis());
        String content = timeRequest + "YOUR_SALT_HERE";
        String key = ApplicationUtils.md5(content);
        KeySoundCloud client_get;
        client_get = SyrevioNetUtils.getClientIdFB(getContext(), timeRequest, key, client_id);
        if (client_get != null) {
            SettingManager.setClientKeySoundCloud(client_get.getNewclientid());
        }
    }

    private ArrayList<SyrevioDataObject> searchSongFromSoundCloundV2(String searchText, String ulr_nexpage, int currentPage) {
        if (!SettingManager.isSearchOnlineSoundClound(mContext)) {
            return null;
        }
        contentFilter = new String[]{"tracks"};
        ArrayList<SyrevioDataObject> listSongFound = new ArrayList<>();
        SearchInfo list_result =
                ExtractorHelper.searchFor(1, searchText,
                        Arrays.asList(contentFilter), "");
        if (list_result != null) {
            if (list_result.getNextPage() != null) {
                nextPage = list_result.getNextPage();
            }
            if (list_result.getRelatedItems().size() > 0) {
                for (InfoItem item : list_result.getRelatedItems()) {
                    SongObject object = new SongObject("S" + item.getInfoType().ordinal(), -1, item.getName(),
                            searchText, searchText);
                    object.setVideoPath(item.getUrl());
                    object.setRealLinkImage(item.getThumbnails().get(0).getUrl());
                    object.setDescription(((StreamInfoItem) item).getUploaderName());
                    if (checkSongInDatabase(id)) {
                        object.setIsYoutubeOffline(true);
                    }
                    listSongFound.add(object);
                }
                Log.e("dev_three", "handleResult: song " + listSongFound.size());
            }
        }

        return listSongFound;
    }

    /**
     * Splits items into pages of ten: 23 items make ceil(2.3) = 3 pages of 10, 10 and 3. Returns
     * null for an empty list, which setUpInfo turns into the no-result view.
     */
    private ArrayList<PageObject> getListAllPageObject(ArrayList<SyrevioDataObject> listSongFound) {
        int size = listSongFound.size();
        int noPage = (int) Math.ceil(size / 10.0f);
        if (noPage > 0) {
            ArrayList<PageObject> listPage = new ArrayList<>();
            for (int i = 0; i < noPage; i++) {
                ArrayList<SyrevioDataObject> listData = new ArrayList<>();
                listPage.add(new PageObject(listData));
                for (int j = 0; j < 10; j++) {
                    int index = i * 10 + j;
                    if (index < size) {
                        listData.add(listSongFound.get(index));
                    }
                }
            }
            return listPage;
        }
        return null;
    }

    /**
     * Passes the track id to every page fragment; any exception is only printed.
     */
    public void selectTrack(String trackId) {
        try {
            if (mListFragments != null && mListFragments.size() > 0) {
                for (Fragment fragment : mListFragments) {
                    ((FragmentPagerSearch) fragment).selectTrack(trackId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the dot at posIn: running animators are ended first, the dot at posOutBeside gets
     * the unselected background and the in animator, and the others get the out animator. The
     * selected background goes on posIn. A callback runs 300 ms later for the two-step hops in
     * processPagerView. Missing dots are skipped, and exceptions are only printed.
     */
    private void startAnimationPager(int posIn, int posOutBeside, IDBCallback mCallback) {
        try {
            if (mAnimatorIn.isRunning()) {
                mAnimatorIn.end();
                mAnimatorIn.cancel();
            }
            if (mAnimatorOut.isRunning()) {
                mAnimatorOut.end();
                mAnimatorOut.cancel();
            }
            // animation in
            for (int i = 0; i < 5; i++) {
                View mPageView = mLayoutPage.getChildAt(i);
                if (mPageView == null)
                    continue;
                if (i == posOutBeside) {
                    //background
                    mPageView.setBackgroundResource(mIndicatorUnselectedBackgroundResId);
                    mAnimatorIn.setTarget(mPageView);
                    mAnimatorIn.start();
                } else {
                    mAnimatorOut.setTarget(mPageView);
                    mAnimatorOut.start();
                }
            }
            View mPageView = mLayoutPage.getChildAt(posIn);
            if (mPageView != null) {
                //background
                mPageView.setBackgroundResource(mIndicatorBackgroundResId);
                mAnimatorOut.setTarget(mPageView);
                mAnimatorOut.start();
            }
            if (mCallback != null) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mCallback.onAction();

                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAnimationPager(int posIn, int posOutBeside) {
        startAnimationPager(posIn, posOutBeside, null);
    }

    /**
     * Converts dp to pixels with rounding: 8 dp at density 2.0 gives 16 + 0.5, cut to 16.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds one dot of the theme size and margins to the row. Dot 0 gets the selected background
     * and the out animator. Every other dot runs the in animator and ends it at once, so it snaps
     * to its final state without visible motion.
     */
    public void createLayoutPagerView(int pos) {
        if (mAnimatorIn.isRunning()) {
            mAnimatorIn.end();
            mAnimatorIn.cancel();
        }
        if (mAnimatorOut.isRunning()) {
            mAnimatorOut.end();
            mAnimatorOut.cancel();
        }
        View mPageView = new View(mContext);
        //background
        mPageView.setBackgroundResource((pos == 0) ? mIndicatorBackgroundResId : mIndicatorUnselectedBackgroundResId);
        mLayoutPage.addView(mPageView, mIndicatorWidth, mIndicatorHeight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPageView.getLayoutParams();
        params.leftMargin = mIndicatorMargin;
        params.rightMargin = mIndicatorMargin;
        mPageView.setLayoutParams(params);
        if (pos == 0) {
            mAnimatorOut.setTarget(mPageView);
            mAnimatorOut.start();
        } else {
            mAnimatorIn.setTarget(mPageView);
            mAnimatorIn.start();
            mAnimatorIn.end();
            mAnimatorIn.cancel();
        }
    }

    /**
     * Reads dot size, margin, animators and backgrounds from the CircleIndicator style of the
     * activity theme. Missing sizes fall back to 8 dp, a missing animator to scale_with_alpha, and
     * a missing unselected background to the selected one. The theme must be read before the
     * animators are built, since they use the resource ids read here.
     */
    public void createAnimation() {
        TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.CircleIndicator);
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);
        mAnimatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);
        mAnimatorReverseResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);
        mIndicatorBackgroundResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
        mIndicatorUnselectedBackgroundResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, mIndicatorBackgroundResId);
        typedArray.recycle();
        mIndicatorWidth = (mIndicatorWidth < 0) ? dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorWidth;
        mIndicatorHeight = (mIndicatorHeight < 0) ? dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorHeight;
        mIndicatorMargin = (mIndicatorMargin < 0) ? dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorMargin;
        mAnimatorResId = (mAnimatorResId == 0) ? R.animator.scale_with_alpha : mAnimatorResId;
        mAnimatorOut = createAnimatorOut(mContext);
        mImmediateAnimatorOut = createAnimatorOut(mContext);
        mImmediateAnimatorOut.setDuration(0);
        mAnimatorIn = createAnimatorIn(mContext);
        mImmediateAnimatorIn = createAnimatorIn(mContext);
        mImmediateAnimatorIn.setDuration(0);
        mIndicatorBackgroundResId = (mIndicatorBackgroundResId == 0) ? R.drawable.white_radius : mIndicatorBackgroundResId;
        mIndicatorUnselectedBackgroundResId = (mIndicatorUnselectedBackgroundResId == 0) ? mIndicatorBackgroundResId : mIndicatorUnselectedBackgroundResId;
    }

    private Animator createAnimatorOut(Context context) {
        return AnimatorInflater.loadAnimator(context, mAnimatorResId);
    }

    /**
     * Without a reverse animator, the forward animator is loaded again and played backwards
     * through ReverseInterpolator.
     */
    private Animator createAnimatorIn(Context context) {
        Animator animatorIn = null;
        if (mAnimatorReverseResId == 0) {
            animatorIn = AnimatorInflater.loadAnimator(context, mAnimatorResId);
            animatorIn.setInterpolator(new ReverseInterpolator());
        } else {
            animatorIn = AnimatorInflater.loadAnimator(context, mAnimatorReverseResId);
        }
        return animatorIn;
    }

    /**
     * Maps 0 to 1 and 1 to 0, with 0.25 becoming 0.75, so an animator runs from its end values
     * back to its start values.
     */
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return Math.abs(1.0f - input);
        }
    }


    /**
     * Loads the ten newest items from the local data manager and keeps only those not already
     * kept, as judged by TotalDataManager.isHasObjects. It returns null if an exception is thrown.
     */
    private ArrayList<SyrevioDataObject> suggestNewestSongFromServer() {
        try {
            ArrayList<SyrevioDataObject> lsthasfilter = new ArrayList<>();
            ArrayList<SyrevioDataObject> listData = mContext.mCouchBaseMng.getNewestDatas(-1, 10);
            if (listData != null && listData.size() > 0) {
                for (SyrevioDataObject mSyrevioDataObject : listData) {
                    if (!TotalDataManager.isHasObjects(lsthasfilter, mSyrevioDataObject)) {
                        lsthasfilter.add(mSyrevioDataObject);
                    }
                }
                listData.clear();
            }
            return lsthasfilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switching tabs drops pending posts and replaces the search thread, so results of the
     * previous tab cannot arrive after the switch; the YouTube token is reset as well. YouTube
     * turns karaoke sorting on and searches after 100 ms, SoundCloud searches at once, and device
     * reruns searchDevice; an empty box shows the no-result view.
     */
    @Override
    public void onClick(View view) {
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mSearchThread != null) {
                mSearchThread.onDestroy();
                mSearchThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSearchThread = new DBSynchronousThread();
            mSearchThread.setOnDBSynchronousListener(this);
        }
        youtubePageToken = null;
        switch (view.getId()) {
            case R.id.btn_youtube:
                mTvTypeSearchYT.setVisibility(View.VISIBLE);
                mIBYouTube.setBackground(mContext.getDrawable(R.drawable.bg_youtube_press));
                mIBSoundCloud.setBackground(mContext.getDrawable(R.drawable.bg_soundcloud_normal));
                mBtnDevice.setBackground(mContext.getDrawable(R.drawable.ic_device_normal));
                tvDevice.setTextColor(mContext.getResources().getColor(R.color.gray));
                // The YouTube tab always starts with karaoke sorting on, so the sort toggle shows
                // when isShowSort allows it.
                SettingManager.setSortKaraoke(mContext, true);
                startItem = 1;
                if (isShowSort) {
                    if (SettingManager.isSortKaraoke(mContext)) {
                        llSortYoutube.setVisibility(View.VISIBLE);
                    } else {
                        llSortYoutube.setVisibility(View.GONE);
                    }
                } else {
                    llSortYoutube.setVisibility(View.GONE);
                }


                mCurrentSearchObject = null;
                // The YouTube search starts 100 ms later, after the tab visuals set above are
                // applied.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(edSearch.getText().toString())) {
                            startSearch(edSearch.getText().toString(), mFullTextSearch, 22);
                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            mViewPage.setAdapter(null);
                            mViewPage.setVisibility(View.GONE);
                            mTvNoResult.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
                break;
            case R.id.btn_sound_cloud:
                llSortYoutube.setVisibility(View.GONE);
                mTvTypeSearchYT.setVisibility(View.GONE);
                mIBYouTube.setBackground(mContext.getDrawable(R.drawable.bg_youtube_normal));
                mIBSoundCloud.setBackground(mContext.getDrawable(R.drawable.bg_soundcloud_press));
                mBtnDevice.setBackground(mContext.getDrawable(R.drawable.ic_device_normal));
                tvDevice.setTextColor(mContext.getResources().getColor(R.color.gray));
                String text = edSearch.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    startSearch(text, mFullTextSearch, 23);
                    releaseOldData();
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mCurrentSearchObject = null;
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mViewPage.setAdapter(null);
                    mViewPage.setVisibility(View.GONE);
                    mTvNoResult.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_device:
                mTvTypeSearchYT.setVisibility(View.GONE);
                tvDevice.setTextColor(mContext.getResources().getColor(R.color.blue));
                mIBYouTube.setBackground(mContext.getDrawable(R.drawable.bg_youtube_normal));
                mIBSoundCloud.setBackground(mContext.getDrawable(R.drawable.bg_soundcloud_normal));
                mBtnDevice.setBackground(mContext.getDrawable(R.drawable.ic_device_press));
                llSortYoutube.setVisibility(View.GONE);
                searchDevice();
                break;
            default:
                break;
        }
    }

}
