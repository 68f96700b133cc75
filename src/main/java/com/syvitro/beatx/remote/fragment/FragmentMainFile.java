/*
 * Shows a folder listing held by the activity's mTotalDataMng as a ViewPager with ten files per
 * page, a row of animated dot indicators and a clickable path breadcrumb. onExecute reads the
 * DataReceiveFileObject, builds the breadcrumb from its parent directory, splits the files into
 * FilePagerObject pages and, on the UI thread, creates one FragmentPagerFile per page plus up to
 * five dots. Page selection feeds processPagerView, which picks a dot and drives the shared in and
 * out animators through startAnimationPager. The view builders only append, so showFolder runs
 * reloadUI to clear the adapter, dots, breadcrumb and page lists before onExecute rebuilds them.
 */
package com.syvitro.beatx.remote.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.DBSlideFragmentAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.DataReceiveFileObject;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.FilePagerObject;
import com.syvitro.beatx.remote.object.TextViewObject;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.CircularProgressBar;

import java.util.ArrayList;

public class FragmentMainFile extends DBFragment implements ISyrevioConstants, ICommandConstants {

    private MainActivity mContext;
    private ViewPager mViewPager;
    private LinearLayout mLayoutPager;
    private TextView mTvNoResult;
    private CircularProgressBar mProgressBar;
    private LinearLayout mLayoutSrcUsb, mLLYouTube;
    private ArrayList<TextViewObject> listTextView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it carries the delayed second step of the middle-dot bounce, and
     * onDestroy drops anything still pending.
     */
    private Handler mHandler = new Handler();
    private ArrayList<FilePagerObject> mListFilePager;
    private ArrayList<Fragment> mListFragments;
    private DBSlideFragmentAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mPagerListener;
    private Animator mAnimatorOut;

    private Animator mAnimatorIn;
    private Animator mImmediateAnimatorOut;
    private Animator mImmediateAnimatorIn;
    /**
     * A size in dp, converted by dip2px and used as the fallback for width, height and margin
     * alike.
     */
    private static final int DEFAULT_INDICATOR_WIDTH = 8;
    /**
     * The -1 values mean unset until createAnimation replaces them with themed or default pixel
     * sizes.
     */
    private int mIndicatorMargin = -1;
    private int mIndicatorWidth = -1;
    private int mIndicatorHeight = -1;
    private int mIndicatorBackgroundResId = R.drawable.white_radius;
    private int mIndicatorUnselectedBackgroundResId = R.drawable.white_radius;
    private int mAnimatorResId = R.animator.scale_with_alpha;
    private int mAnimatorReverseResId = 0;
    /**
     * Index of the dot last highlighted, not a page number; with five dots, every middle page maps
     * to dot 2.
     */
    private int mOldPosition = 0;
    /**
     * Page position seen by the previous processPagerView call, compared with the new one to tell
     * forward from backward moves.
     */
    private int mCachePosition = 0;
    private int mPosition = 0;
    private static final String TAG = FragmentMainFile.class.getSimpleName();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_search, container, false);
    }

    @Override
    public void findView() {
        // The cast requires the host activity to be MainActivity, whose mTotalDataMng, mConnectMng
        // and mTypefaceLight are used below.
        mContext = (MainActivity) getActivity();
        listTextView = new ArrayList<>();
        mLayoutSrcUsb = mRootView.findViewById(R.id.layout_src_usb);
        mLayoutSrcUsb.setVisibility(View.VISIBLE);
        mLLYouTube = mRootView.findViewById(R.id.layout_search_option);
        mLLYouTube.setVisibility(View.GONE);
        mViewPager = mRootView.findViewById(R.id.pager_search);
        mLayoutPager = mRootView.findViewById(R.id.layout_page);
        mTvNoResult = mRootView.findViewById(R.id.tv_no_result);
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        // Must run before onExecute, because createLayoutPagerView and startAnimationPager use
        // mAnimatorIn and mAnimatorOut, which are still null until then.
        createAnimation();
        onExecute();
    }

    public void onExecute() {
        // If the manager holds no listing, nothing on screen changes, and the no-result text keeps
        // whatever visibility it had.
        DataReceiveFileObject files = mContext.mTotalDataMng.getDataReceiveFileObject();
        if (files != null) {
            // The breadcrumb is built even when the folder turns out to be empty.
            setLayoutSrcUsb(files.getParentDirectory());
            ArrayList<FileObject> listFiles = files.getListFileObjects();
            if (listFiles != null && listFiles.size() > 0) {
                mTvNoResult.setVisibility(View.GONE);
                final ArrayList<FilePagerObject> listFilePager = getListFilePageObject(listFiles);
                if (listFilePager != null) {
                    if (listFilePager.size() > 0) {
                        // runOnUiThread runs the task at once when already on the UI thread and
                        // posts it otherwise; setUpInfo touches views and the child fragment
                        // manager.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpInfo(listFilePager);
                            }
                        });
                    }
                }
            } else
                mTvNoResult.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<FilePagerObject> getListFilePageObject(ArrayList<FileObject> listFiles) {
        int lengthListFiles = listFiles.size();
        // Pages are rounded up: 23 files give ceil(2.3) = 3 pages of 10, 10 and 3 files, while 20
        // files give exactly 2.
        int mNumOfPages = (int) Math.ceil(lengthListFiles / 10f);
        if (mNumOfPages > 0) {
            int index = 0;
            ArrayList<FilePagerObject> tempList = new ArrayList<>();
            for (int i = 0; i < mNumOfPages; i++) {
                ArrayList<FileObject> tempChildList = new ArrayList<>();
                // The page is added before it is filled; the inner loop fills the same list
                // object, so the page sees the files added afterwards.
                tempList.add(new FilePagerObject(tempChildList));
                for (int j = 0; j < 10; j++) {
                    // The break stops only the last page early, since earlier pages always have
                    // ten files left.
                    index = i * 10 + j;
                    if (index < lengthListFiles)
                        tempChildList.add(listFiles.get(index));
                    else
                        break;
                }
            }
            return tempList;
        }
        // Reached only for an empty list, which onExecute already filters out.
        return null;
    }

    private void setUpInfo(ArrayList<FilePagerObject> listFilePager) {
        ArrayList<Fragment> fragments = createArrayFragment(listFilePager);
        if (fragments != null) {
            if (fragments.size() > 0) {
                mPagerAdapter = new DBSlideFragmentAdapter(getChildFragmentManager(), fragments);

                // A new adapter is attached only when the pager has none; reloadUI clears it to
                // null, so a fresh folder gets the adapter built here.
                if (mViewPager.getAdapter() == null)
                    mViewPager.setAdapter(mPagerAdapter);
                // Removing the previous listener first keeps page events from reaching an older
                // listener as well after a rebuild.
                if (mPagerListener != null) {
                    mViewPager.removeOnPageChangeListener(mPagerListener);
                    mPagerListener = null;
                }
                mPagerListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        mPosition = i;
                        // mPosition is stored before the dots are updated; processPagerView reads
                        // only its argument and mCachePosition.
                        processPagerView(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                };
                mViewPager.addOnPageChangeListener(mPagerListener);
                // Keeps three pages on each side of the current one alive in the child fragment
                // manager.
                mViewPager.setOffscreenPageLimit(3);
                mViewPager.setCurrentItem(0);
                mListFragments = fragments;
            }
        }
    }

    private ArrayList<Fragment> createArrayFragment(ArrayList<FilePagerObject> listFilePager) {
        if (listFilePager != null && listFilePager.size() > 0) {
            // Stored so getListFilePager can expose the pages; each fragment receives only its
            // index in the "index" argument.
            mListFilePager = listFilePager;
            ArrayList<Fragment> fragments = new ArrayList<>();
            int size_pager = mListFilePager.size();
            for (int i = 0; i < size_pager; i++) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("index", i);
                FragmentPagerFile fragment = (FragmentPagerFile) Fragment.instantiate(mContext,
                        FragmentPagerFile.class.getName(), mBundle);
                fragments.add(fragment);

                // No dots are made for a single page, and at most five for any count; with eight
                // pages, dots 0 to 4 are created while the loop still builds all eight fragments.
                if ((size_pager > 1) && (i >= 0 && i < 5))
                    createLayoutPagerView(i);
            }
            return fragments;
        }
        return null;
    }

    public ArrayList<FilePagerObject> getListFilePager() {
        return mListFilePager;
    }

    public void notifyData() {
        try {
            // Every entry is cast to FragmentPagerFile; a failure inside any page, or a bad cast,
            // is caught and printed, and the pages after it are skipped.
            if (mListFragments != null && mListFragments.size() > 0) {
                int size = mListFragments.size();
                for (int i = 0; i < size; i++) {
                    FragmentPagerFile fragment = (FragmentPagerFile) mListFragments.get(i);
                    fragment.notifyData();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showFolder() {
        // reloadUI must come first: onExecute appends dots and breadcrumb views, so without
        // clearing, old entries would stay alongside the new ones.
        reloadUI();
        onExecute();
    }

    public void reloadUI() {
        refreshLayoutSrcUsbNull();
        mLayoutPager.removeAllViews();
        // Detaching the adapter lets setUpInfo attach a new one, since it attaches only when
        // getAdapter() is null.
        if (mViewPager != null)
            mViewPager.setAdapter(null);
        mPagerAdapter = null;
        mOldPosition = 0;
        mCachePosition = 0;
        mPosition = 0;
        // Clears the stored lists in place, so any holder of a list returned by getListFilePager
        // sees it emptied.
        releaseOldData();
    }

    public void refreshUI() {
        mTvNoResult.setText(getString(R.string.message_no_result));
    }

    public void releaseOldData() {
        if (mListFragments != null) {
            mListFragments.clear();
            mListFragments = null;
        }
        if (mListFilePager != null) {
            mListFilePager.clear();
            mListFilePager = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending second bounce step so it cannot touch the dots after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (listTextView != null) {
            listTextView.clear();
            // Nulling the list makes any later breadcrumb click a no-op through the null check in
            // the click listener.
            listTextView = null;
        }
        releaseOldData();
    }

    private void processPagerView(int position) {
        int pagerCount = 0;
        if (mListFragments != null && mListFragments.size() > 0)
            pagerCount = mListFragments.size();
        int size_layout = mLayoutPager.getChildCount();
        // Up to four dots means each dot stands for one page, so the dot equal to the position
        // gets the selected background. For example, with three pages, selecting page 2 highlights
        // dot 2 and animates from mOldPosition.
        if (size_layout > 0 && size_layout < 5) {
            for (int i = 0; i < size_layout; i++) {
                View mIndicator = mLayoutPager.getChildAt(i);
                mIndicator.setBackgroundResource(position == i ? mIndicatorBackgroundResId
                        : mIndicatorUnselectedBackgroundResId);
            }
            startAnimationPager(position, mOldPosition);
            mOldPosition = position;
        } else if (size_layout > 0 && size_layout <= 5) {
            // At most five indicators are shown; the middle one stands for every page between the ends
            for (int i = 0; i < size_layout; i++) {
                if (position == 0 && i == 0) {
                    startAnimationPager(0, mOldPosition);
                    mOldPosition = 0;
                }
                if (position == 1 && i == 1) {
                    startAnimationPager(1, mOldPosition);
                    mOldPosition = 1;
                }
                // With eight pages, positions 0 and 1 use dots 0 and 1, positions 2 to 5 use the
                // middle dot 2, position 6 (8 - 6 = 2) uses dot 3 and position 7 uses dot 4.
                if (position > 1 && position < pagerCount - 2 && i == 2) {
                    if ((position >= 2) && (position <= pagerCount - 3)) {
                        // A zero or positive difference means the user moved forward or stayed
                        // put, compared against the position stored at the end of the previous
                        // call.
                        int move_check = position - mCachePosition;
                        if (move_check >= 0) {
                            if (position == 2)
                                startAnimationPager(2, mOldPosition);
                            if ((position > 2) && (position <= pagerCount - 3)) {
                                // Moving forward inside the middle range briefly highlights dot 3,
                                // then 300 ms later returns the highlight to dot 2, so the dot
                                // appears to bounce toward the direction of travel.
                                startAnimationPager(3, 2, new IDBCallback() {
                                    @Override
                                    public void onAction() {
                                        startAnimationPager(2, 3);
                                    }
                                });
                            }
                        } else {
                            // Coming back from the right end onto the last middle page, the
                            // highlight simply moves to dot 2 from dot 3.
                            if (position == pagerCount - 3)
                                startAnimationPager(2, mOldPosition);
                            if ((position >= 2) && (position < pagerCount - 3)) {
                                // Moving backward inside the middle range bounces through dot 1
                                // before settling on dot 2 again.
                                startAnimationPager(1, 2, new IDBCallback() {
                                    @Override
                                    public void onAction() {
                                        startAnimationPager(2, 1);
                                    }
                                });
                            }
                        }
                    }
                    // Set for any middle page, including the bounce cases, because the highlight
                    // always ends on dot 2.
                    mOldPosition = 2;
                }
                if (pagerCount - position == 2 && i == 3) {
                    startAnimationPager(3, mOldPosition);
                    mOldPosition = 3;
                }
                if (pagerCount - position == 1 && i == 4) {
                    startAnimationPager(4, mOldPosition);
                    mOldPosition = 4;
                }
            }
        }
        // Updated after both branches, including when there are no dots, so the next call can
        // compare directions.
        mCachePosition = position;
    }

    public void createAnimation() {
        // The array is read from the theme with no attribute set, and the indexes below pick
        // entries of the CircleIndicator styleable by position.
        TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.CircleIndicator);

        mIndicatorWidth = typedArray.getDimensionPixelSize(6, -1);
        mIndicatorHeight = typedArray.getDimensionPixelSize(4, -1);
        mIndicatorMargin = typedArray.getDimensionPixelSize(5, -1);

        mAnimatorResId = typedArray.getResourceId(0, R.animator.scale_with_alpha);
        mAnimatorReverseResId = typedArray.getResourceId(1, 0);
        mIndicatorBackgroundResId = typedArray.getResourceId(2, R.drawable.white_radius);
        // The unselected background falls back to the selected one, so both look alike unless the
        // theme sets it.
        mIndicatorUnselectedBackgroundResId = typedArray.getResourceId(3, mIndicatorBackgroundResId);

        typedArray.recycle();

        // Example: at density 2.0, dip2px(8) = (int) (16.5) = 16 pixels for any size the theme
        // left unset.
        mIndicatorWidth = (mIndicatorWidth < 0) ? dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorWidth;
        mIndicatorHeight = (mIndicatorHeight < 0) ? dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorHeight;
        mIndicatorMargin = (mIndicatorMargin < 0) ? dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorMargin;

        mAnimatorResId = (mAnimatorResId == 0) ? R.animator.scale_with_alpha : mAnimatorResId;

        // One out and one in animator serve every dot; they are retargeted on each use rather than
        // created per view.
        mAnimatorOut = createAnimatorOut(mContext);
        mImmediateAnimatorOut = createAnimatorOut(mContext);
        mImmediateAnimatorOut.setDuration(0);

        mAnimatorIn = createAnimatorIn(mContext);
        mImmediateAnimatorIn = createAnimatorIn(mContext);
        mImmediateAnimatorIn.setDuration(0);
        mIndicatorBackgroundResId =
                (mIndicatorBackgroundResId == 0) ? R.drawable.white_radius : mIndicatorBackgroundResId;
        mIndicatorUnselectedBackgroundResId =
                (mIndicatorUnselectedBackgroundResId == 0) ? mIndicatorBackgroundResId : mIndicatorUnselectedBackgroundResId;
    }

    private Animator createAnimatorOut(Context context) {
        return AnimatorInflater.loadAnimator(context, mAnimatorResId);
    }

    private Animator createAnimatorIn(Context context) {
        Animator animatorIn;
        // Without a separate reverse animator, the forward animator is reused with
        // ReverseInterpolator, so it plays backwards.
        if (mAnimatorReverseResId == 0) {
            animatorIn = AnimatorInflater.loadAnimator(context, mAnimatorResId);
            animatorIn.setInterpolator(new ReverseInterpolator());
        } else {
            animatorIn = AnimatorInflater.loadAnimator(context, mAnimatorReverseResId);
        }
        return animatorIn;
    }

    /**
     * The first index receives mIndicatorBackgroundResId and mAnimatorOut, as dot 0 does in
     * createLayoutPagerView; processPagerView passes the new dot first and the old one second.
     */
    private void startAnimationPager(int indexDeselected, int indexSelected, final IDBCallback callback) {
        try {
            // Running animators are ended, so their targets jump to final values, and then
            // cancelled before being retargeted below.
            if (mAnimatorIn.isRunning()) {
                mAnimatorIn.end();
                mAnimatorIn.cancel();
            }

            if (mAnimatorOut.isRunning()) {
                mAnimatorOut.end();
                mAnimatorOut.cancel();
            }
            // Walks all five possible dot slots; getChildAt returns null past the last dot, so
            // fewer dots are simply skipped.
            for (int i = 0; i < 5; i++) {
                View mIndicator = mLayoutPager.getChildAt(i);
                if (mIndicator != null) {
                    if (i == indexSelected) {
                        mIndicator.setBackgroundResource(mIndicatorUnselectedBackgroundResId);
                        mAnimatorIn.setTarget(mIndicator);
                        mAnimatorIn.start();
                    } else {
                        mAnimatorOut.setTarget(mIndicator);
                        mAnimatorOut.start();
                    }
                }
            }
            // Handled after the loop, so this dot ends up with mIndicatorBackgroundResId and is
            // the last target given to mAnimatorOut.
            View mIndicator = mLayoutPager.getChildAt(indexDeselected);
            if (mIndicator != null) {
                mIndicator.setBackgroundResource(mIndicatorBackgroundResId);
                mAnimatorOut.setTarget(mIndicator);
                mAnimatorOut.start();
            }
            if (callback != null) {
                // The callback runs 300 ms later on mHandler; onDestroy removes it if the fragment
                // goes away first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAction();
                    }
                }, 300);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void startAnimationPager(int indexDeselected, int indexSelected) {
        startAnimationPager(indexDeselected, indexSelected, null);
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 1.5 gives
        // (int) 12.5 = 12.
        return (int) (dpValue * scale + 0.5f);
    }

    public void createLayoutPagerView(int i) {
        if (mAnimatorIn.isRunning()) {
            mAnimatorIn.end();
            mAnimatorIn.cancel();
        }

        if (mAnimatorOut.isRunning()) {
            mAnimatorOut.end();
            mAnimatorOut.cancel();
        }
        View mIndicator = new View(mContext);
        mIndicator.setBackgroundResource((i == 0) ?
                mIndicatorBackgroundResId : mIndicatorUnselectedBackgroundResId);
        // The dot is sized in pixels at add time, then its margins are set on the
        // LinearLayout.LayoutParams the container created.
        mLayoutPager.addView(mIndicator, mIndicatorWidth, mIndicatorHeight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();
        params.leftMargin = mIndicatorMargin;
        params.rightMargin = mIndicatorMargin;
        mIndicator.setLayoutParams(params);
        // Dot 0 starts as the current page with the out animator, matching how startAnimationPager
        // treats its first index; the rest play the in animator.
        if (i == 0) {
            mAnimatorOut.setTarget(mIndicator);
            mAnimatorOut.start();
        } else {
            mAnimatorIn.setTarget(mIndicator);
            mAnimatorIn.start();
        }
    }

    public void selectTrack(String name) {
        try {
            if (mListFragments != null && mListFragments.size() > 0) {
                for (Fragment fragment : mListFragments) {
                    FragmentPagerFile mSlide = (FragmentPagerFile) fragment;
                    // Passes the name to every page so each can update its own rows; a cast or
                    // page failure is caught and printed.
                    mSlide.selectTrack(name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps 0 to 1 and 1 to 0, so an animator using it runs from its end values back to its
            // start values.
            return Math.abs(1.0f - value);
        }
    }

    private void setLayoutSrcUsb(String arrayPath) {
        // Empty paths and the value "1" clear the breadcrumb instead of building one.
        if (!StringUtils.isEmptyString(arrayPath) && !arrayPath.equals("1")) {
            String[] arrayFolder = arrayPath.split("/");
            // A leading slash yields an empty first segment: "/mnt/usb/Music" splits into "",
            // "mnt", "usb" and "Music", four parts, so it is shown.
            if (arrayFolder.length > 2) {
                boolean check = false;
                int i = 0;
                int length = arrayFolder.length;
                // Only the last ten segments are kept; with 13 parts, i starts at 3, and that
                // first kept entry is labeled "..." instead of its name.
                if (length > 10) {
                    i = length - 10;
                    check = true;
                }
                if (listTextView != null) {
                    // Only the list is cleared here; the old views are removed by
                    // refreshLayoutSrcUsbNull, which reloadUI calls before each rebuild.
                    listTextView.clear();
                }
                for (; i < length; i++) {
                    String folder = arrayFolder[i];
                    // Index of the slash before this folder's own position in the path; substring(0,
                    // indexCut) is the path above it.
                    int indexCut = -1;
                    for (int k = 0; k < i; k++)
                        indexCut += arrayFolder[k].length() + 1;
                    // The "mnt" segment and empty segments get no entry, though they still count
                    // toward the slash positions computed above.
                    if (!folder.equals("mnt") && !StringUtils.isEmptyString(folder)) {
                        // Names over ten characters keep their first seven and gain "...":
                        // "Soundtracks" becomes "Soundtr...".
                        String folderTitle = folder.length() > 10 ? folder.substring(0, 7).concat("...") : folder;
                        ImageView ivPath = new ImageView(mContext);
                        ivPath.setImageResource(R.drawable.ic_indicator_path);
                        mLayoutSrcUsb.addView(ivPath);

                        TextView tvFolder = new TextView(mContext);
                        // check is true only when the path was cut to its last ten segments.
                        if (check) {
                            if (i == length - 10)
                                tvFolder.setText("...");
                            else
                                tvFolder.setText(folderTitle);
                        } else
                            tvFolder.setText(folderTitle);
                        tvFolder.setTypeface(mContext.mTypefaceLight);
                        tvFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_title_song));
                        tvFolder.setAllCaps(true);
                        tvFolder.setMaxLines(1);

                        // The listener finds its own entry by comparing views, so the list
                        // position decides the command argument, not the segment index.
                        tvFolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listTextView != null) {
                                    int listSize = listTextView.size();
                                    if (listSize > 0) {
                                        for (int i = 0; i < listSize; i++) {
                                            if (tvFolder.equals(listTextView.get(i).getTvName())) {
                                                // Position 0 is the first entry added, the top of
                                                // the shown path; it sends command 19 with 1 instead
                                                // of a path name.
                                                if (i != 0) {
                                                    DBLog.e(TAG, "========> " + listTextView.get(i).getName());
                                                    mContext.mConnectMng.sendCommand(19, listTextView.get(i).getName());
                                                } else
                                                    mContext.mConnectMng.sendCommand(19, 1);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        // For "/mnt/usb/Music" at "usb", indexCut is -1 + 1 + 4 = 4, so the prefix
                        // is "/mnt" and the stored value is "/mnt/usb"; at "Music" it is 8, giving
                        // "/mnt/usb/Music".
                        String getPathValue = arrayPath.substring(0, indexCut);
                        String getValue = getPathValue.concat("/" + folder);
                        // The entry holds the segment index, its view and the full path up to and
                        // including this folder.
                        listTextView.add(new TextViewObject(i, tvFolder, getValue));
                        mLayoutSrcUsb.addView(tvFolder);
                    }
                }
            } else
                refreshLayoutSrcUsbNull();
        } else
            refreshLayoutSrcUsbNull();
    }

    private void refreshLayoutSrcUsbNull() {
        if (listTextView != null)
            listTextView.clear();
        // Removes both the path icons and the folder labels, because each folder adds an ImageView
        // before its TextView.
        mLayoutSrcUsb.removeAllViews();
    }
}
