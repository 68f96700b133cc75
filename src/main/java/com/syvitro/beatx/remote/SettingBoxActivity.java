/*
 * Full-screen preference activity that shows the current box connection, taken from the gateway IP
 * and the stored box name. It offers buttons for the system Wi-Fi settings, Back and Done. Done
 * marks the init data as set and resets suggestion images on a `DBTask`, behind a progress dialog
 * that cannot be cancelled. Back, Done and the Back key all end in `goToKaraoke`, which saves the
 * gateway as the box IP and opens `MainActivity` only when the launch extra says the activity was
 * started from the splash screen. The preference screen and the connection labels are rebuilt on
 * every resume.
 */
package com.syvitro.beatx.remote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.SyrevioWifiManager;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.SyrevioPreferenceCategory;

/**
 * This is activity View setting connection from mobile app to
 * Box. 
 */
public class SettingBoxActivity extends PreferenceActivity implements
        ISyrevioConstants {
    public static final String TAG = SettingBoxActivity.class
            .getSimpleName();
    private Preference mPrefCurrConnect;
    private SyrevioPreferenceCategory mPrefListBoxs;
    private TextView tvHotspot, tvIp, tvCurrentConnect, tvConnectByPinCode;
    private EditText edtPin;
    protected String mainFolder;
    private Typeface mTypefaceNormal, mTypefaceBold;
    private Dialog mProgressDialog;
    private ImageButton btnConnectPin;
    private WifiManager wifiMgr;
    /**
     * Replaced in `onCreate` by the "start_from" extra. That extra can be absent, which makes this
     * null, so the comparison in `goToKaraoke` puts the literal first.
     */
    private String mStartFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs full screen and keeps the soft keyboard hidden when the activity opens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        createProgressDialog();
        mTypefaceNormal = Typeface.createFromAsset(getAssets(),
                "fonts/Elle Futura-Medium_0.otf");
        mTypefaceBold = Typeface
                .createFromAsset(getAssets(), "fonts/Elle Futura-Heavy_0.otf");

        Intent i = getIntent();
        if (i != null) {
            mStartFrom = i.getStringExtra("start_from");
        }

        // The layout must be set before any `findViewById` call below, or those calls return null.
        setContentView(R.layout.activity_connection_settings);
        Button done = (Button) findViewById(R.id.btn_done);
        Button bWifi = (Button) findViewById(R.id.btn_wifi);
        Button back = (Button) findViewById(R.id.btn_back);
        wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypefaceNormal);
        done.setTypeface(mTypefaceNormal);
        bWifi.setTypeface(mTypefaceNormal);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToKaraoke();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The init flag is saved before the background reset starts, so it stays set even
                // if the user never reaches the end of the task.
                SettingManager.setInitData(getApplicationContext(), true);

                // The task shows the dialog before the work, resets the suggestion images in
                // `onDoInBackground`, and only after that dismisses the dialog and leaves through
                // `goToKaraoke`.
                final DBTask resetImage = new DBTask(new IDBTaskListener() {

                    @Override
                    public void onPreExcute() {
                        showProgressDialog();
                    }

                    @Override
                    public void onDoInBackground() {
                        TotalDataManager.getInstance().resetImageOfSuggest();
                    }

                    @Override
                    public void onPostExcute() {
                        dismissProgressDialog();
                        goToKaraoke();
                    }
                });
                resetImage.execute();
            }
        });

        // `tvHotspot` and `tvIp` must be bound here because `onResume`, which Android calls after
        // `onCreate`, writes to them in `createPreferenceHierarchy`.
        initView();
        bWifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hierarchy is rebuilt on every resume, so coming back from the Wi-Fi settings screen
        // shows the new connection.
        setPreferenceScreen(createPreferenceHierarchy());
    }
    protected void showToast(final String msg) {
        // Posting to the UI thread lets this be called from a background thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key goes through the same `goToKaraoke` path as the Back button, so it also
        // saves the box IP, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToKaraoke();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This function create preference screen.
     */
    @SuppressWarnings("deprecation")
    private PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
                this);

        SyrevioPreferenceCategory receivePrefCat = new SyrevioPreferenceCategory(this);
        receivePrefCat.setTitle(R.string.title_current_connection);
        root.addPreference(receivePrefCat);

        mPrefCurrConnect = new Preference(this);
        mPrefCurrConnect.setEnabled(false);

        // The value held in `ssid` comes from `getIpGateway` and is shown as the IP. Both it and
        // the stored box name must be non-empty to show real values, otherwise the no-connection
        // placeholder strings are used.
        String ssid = ApplicationUtils.getIpGateway(this);
        String boxName = SettingManager.getBoxName(this);
        if (!StringUtils.isEmptyString(ssid) && !StringUtils.isEmptyString(boxName)) {
            tvHotspot.setText(boxName);
            tvIp.setText(ssid);
            mPrefCurrConnect.setTitle(boxName);
            mPrefCurrConnect.setSummary(ssid);

        } else {
            mPrefCurrConnect.setTitle(R.string.title_no_connection);
            mPrefCurrConnect.setSummary(R.string.title_select_connection);
            tvHotspot.setText(R.string.title_no_connection);
            tvIp.setText(R.string.title_select_connection);
        }
        receivePrefCat.addPreference(mPrefCurrConnect);

        // The list category is added to the screen with no entries.
        mPrefListBoxs = new SyrevioPreferenceCategory(this);
        mPrefListBoxs.setTitle(R.string.title_list_connections);
        root.addPreference(mPrefListBoxs);

        return root;
    }

    private void initView() {
        // Three fields are bound to the same `txt_hostpot` view, so the `setTypeface` calls
        // overwrite one another, and the normal typeface set at `tvHotspot` is the one that stays.
        tvCurrentConnect = (TextView) findViewById(R.id.txt_hostpot);
        tvCurrentConnect.setTypeface(mTypefaceBold);

        tvConnectByPinCode = (TextView) findViewById(R.id.txt_hostpot);
        tvConnectByPinCode.setTypeface(mTypefaceBold);

        tvHotspot = (TextView) findViewById(R.id.txt_hostpot);
        tvHotspot.setTypeface(mTypefaceNormal);
        tvIp = (TextView) findViewById(R.id.txt_ip);
        tvIp.setTypeface(mTypefaceNormal);
    }

    private void goToKaraoke() {
        // The box IP and a fixed default box name are written only when getIpGateway returns a
        // non-empty value.
        if (!StringUtils.isEmptyString(ApplicationUtils.getIpGateway(this))) {
            SettingManager.setBoxIp(this, ApplicationUtils.getIpGateway(this));
            SettingManager.setBoxName(this, "SyrevioPlayXOne");
        }
        // `equalsIgnoreCase` on the literal returns false for a null `mStartFrom` instead of
        // throwing. When the extra is missing, the activity only finishes.
        if ("start_from_splash".equalsIgnoreCase(mStartFrom)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears any pending run of `mRunnable` so it cannot touch the views after the
            // activity is destroyed.
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the current Wi-Fi SSID and the device IPv4 address, and updates the labels
            // only when both are non-empty. It then clears its own pending callbacks. The SSID is
            // shown as Android returns it, often wrapped in double quotes.
            WifiInfo connection = wifiMgr.getConnectionInfo();
            String ipServer = SyrevioWifiManager.getIPv4Address();
            String hostName = connection.getSSID();
            if (!TextUtils.isEmpty(hostName) && !TextUtils.isEmpty(ipServer)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvHotspot.setText(hostName);
                        tvIp.setText(ipServer);
                        mHandler.removeCallbacks(mRunnable);
                    }
                });            }
        }
    };
    private void createProgressDialog() {
        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.item_progress_bar);
        TextView message = (TextView) mProgressDialog
                .findViewById(R.id.tv_message);
        message.setTypeface(mTypefaceNormal);
        // Not cancelable, and the key listener swallows Back, so the dialog closes only through
        // `dismissProgressDialog`.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Show progrees dialog that without message
     */
    public void showProgressDialog() {
        showProgressDialog(R.string.info_loading);
    }

    /**
     * Show progrees dialog that show with message
     *
     * @param message
     */
    public void showProgressDialog(int message) {
        showProgressDialog(getString(message));
    }

    /**
     * Enabling show message in progress dialog
     *
     * @param message
     */
    public void showProgressDialog(String message) {
        // Does nothing while the activity is finishing. When the dialog is already showing, only
        // its text is replaced, so a second call just changes the message.
        if (!isFinishing()) {
            if (mProgressDialog != null) {
                TextView txtMessage = (TextView) mProgressDialog
                        .findViewById(R.id.tv_message);
                txtMessage.setText(message);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        }
    }

    /**
     * Dismiss progress dialog
     */
    public void dismissProgressDialog() {
        // The dismiss is wrapped so that an exception from a dialog whose window is gone is only
        // printed.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
