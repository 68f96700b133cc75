/*
 * Shows installed apps in a draggable grid, with the app list loaded on a `DBTask` and icons
 * served through an `ImageFetcher` with a memory cache. A tap opens the app, or in delete mode
 * starts an uninstall with request code 10 for apps flagged as deletable. A long press enters
 * delete mode, and touching the overlay image or the layout leaves it. `mPosition` carries the
 * tapped index from the uninstall request to `onActivityResult`, which removes that entry once the
 * uninstall returns OK.
 */
package com.syvitro.beatx.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.remote.adapter.AppListAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.AppInfoObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.bitmap.ImageCache;
import com.syvitro.theme.bitmap.ImageFetcher;
import com.syvitro.theme.dynamicgrid.DynamicGridView;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This is activirty that show all information of application user installed
 */
public class SyrevioLauncherActivity extends DBFragmentActivity implements
        ISyrevioConstants, View.OnClickListener, AppListAdapter.ISyrevioDataListener {
    public static final String TAG = SyrevioLauncherActivity.class.getSimpleName();
    private ArrayList<AppInfoObject> mListAppInfos;
    private AppListAdapter adapter;
    private DynamicGridView mGridView;
    private DBTask mDbTask;
    private ImageFetcher mImgFetcher;
    private ImageView imgFake;
    private TextView mTvHeader;
    /**
     * -1 means no uninstall is pending.
     */
    private int mPosition = -1;
    private String serial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceNormal);
        // Upper-casing with `Locale.US` keeps the header unaffected by locale-specific case rules,
        // such as the Turkish dotted and dotless i.
        mTvHeader.setText(getString(R.string.title_application_manager).toUpperCase(
                Locale.US));
        mGridView = (DynamicGridView) findViewById(R.id.list_app);
        imgFake = (ImageView) findViewById(R.id.imgFake);
        imgFake.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                endActionDelete();
                // Returning false leaves the touch unconsumed, so it still reaches other handlers
                // after delete mode ends.
                return false;
            }
        });

        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(this, "syrevio");
        // The memory cache may use a quarter of the app's available memory.
        params.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app
        mImgFetcher = new ImageFetcher(this, 100, 100);
        mImgFetcher.setLoadingImage(R.mipmap.ic_launcher);
        mImgFetcher.addImageCache(getSupportFragmentManager(), params);
        startLoadIconApp();
        serial = getIntent().getStringExtra("KEY_SERIAL");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backToHome() {
        // Reapplies the stored language only when a code is saved, leaves delete mode, then closes
        // the activity.
        String code = SettingManager.getLanguageCode(this);
        if (!StringUtils.isEmptyString(code)) {
            changeLanguage(code);
        }
        endActionDelete();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            backToHome();
        }
    }

    /**
     * Load icon app from maged list app information using thread
     */
    private void startLoadIconApp() {
        mDbTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                showProgressDialog();
                // Drops any earlier list and detaches the adapter, which sets a null adapter on
                // the grid, so a reload starts from an empty grid.
                if (mListAppInfos != null) {
                    mListAppInfos.clear();
                    mListAppInfos = null;
                }
                if (adapter != null) {
                    adapter = null;
                    mGridView.setAdapter(adapter);
                }
            }

            @Override
            public void onDoInBackground() {
                mListAppInfos = ApplicationUtils.loadAllAppInfo(
                        SyrevioLauncherActivity.this, getPackageManager());
            }

            @Override
            public void onPostExcute() {
                dismissProgressDialog();
                // A null or empty result shows the load error toast and leaves the grid with no
                // adapter.
                if (mListAppInfos != null && mListAppInfos.size() > 0) {
                    adapter = new AppListAdapter(SyrevioLauncherActivity.this, mListAppInfos,
                            mImgFetcher, mTypefaceNormal);
                    mGridView.setAdapter(adapter);
                    adapter.setSyrevioDataListener(SyrevioLauncherActivity.this);
                } else {
                    showToast(R.string.info_load_app_error);
                }
            }
        });
        mDbTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDbTask != null) {
            // Cancels the pending load, stops the image fetcher and closes its cache, and releases
            // the list when the activity goes away.
            mDbTask.cancel(true);
            mDbTask = null;
        }
        if (mImgFetcher != null) {
            mImgFetcher.setExitTasksEarly(true);
            mImgFetcher.closeCache();
            mImgFetcher = null;
        }
        if (mListAppInfos != null) {
            mListAppInfos.clear();
            mListAppInfos = null;
        }
    }

    @Override
    public void onItemClickListener(AppInfoObject app, int position) {
        if (adapter != null) {
            // In delete mode only apps with `isDelete` set start an uninstall, and the others do
            // nothing. The index is saved first so the result handler knows which entry to drop.
            if (adapter.isDelete()) {
                if (app.isDelete) {
                    mPosition = position;
                    ApplicationUtils.uninstallApp(this, app.packageName, 10);
                }
            } else {
                ApplicationUtils.openApp(this, app.packageName);
            }
        }
    }

    @Override
    public void onLayoutClickListener() {
        endActionDelete();
    }

    @Override
    public void onItemLongClickListener(int position) {
        startActionDelete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Example: uninstalling the item at index 3 with result OK removes entry 3 and
                // resets `mPosition` to -1. On any other result `mPosition` keeps its value until
                // the next uninstall tap overwrites it.
                if (resultCode == RESULT_OK) {
                    if (mPosition >= 0) {
                        mListAppInfos.remove(mPosition);
                        adapter.notifyDataSetChanged();
                    }
                    mPosition = -1;
                }
                break;
        }
    }

    public void startActionDelete() {
        // Does nothing until the load has produced an adapter, so a long press during loading is
        // ignored.
        if (adapter != null) {
            adapter.setIsDelete(true);
            if (mGridView != null) {
                mGridView.startEditMode();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void endActionDelete() {
        if (adapter != null) {
            // Acts only while delete mode is on, so repeated touches outside it cause no extra
            // refresh.
            if (adapter.isDelete()) {
                adapter.setIsDelete(false);
                if (mGridView != null && mGridView.isEditMode()) {
                    mGridView.stopEditMode();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
