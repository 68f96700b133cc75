/*
 * Drives the remote's settings screen for the box. findView looks up every row in the host
 * MainActivity's layout, seeds the switches from SettingManager and attaches listeners; onClick
 * then turns row taps into dialogs, activity launches or commands sent through the activity's
 * mConnectMng, most as command 99 with a "code|value" text payload. Values coming from the box
 * enter through the public updateUI, change* and showDialogMessage methods, which write views and
 * SettingManager. For score mode, auto run and NAS the switch listener only sends and the matching
 * change method only stores, so local state is written apart from the tap that requested it. A
 * separate path reads a beta build record from Firestore, downloads the file with DBDownloadTask
 * and passes it to the package installer.
 */
package com.syvitro.beatx.remote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.SetupKAMActivity;
import com.syvitro.beatx.remote.SoftwareUpdateActivity;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dialog.ChangeEditPassDialog;
import com.syvitro.beatx.remote.dialog.EditPasswordDialog;
import com.syvitro.beatx.remote.dialog.InputKtvDialog;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.dialog.ScoreModeDialog;
import com.syvitro.beatx.remote.dialog.SoundCloudDialog;
import com.syvitro.beatx.remote.dialog.VirtualRemoteDialog;
import com.syvitro.beatx.remote.dialog.YoutubeDialog;
import com.syvitro.beatx.remote.download.DBDownloadListener;
import com.syvitro.beatx.remote.download.DBDownloadTask;
import com.syvitro.beatx.remote.object.SettingBoxObject;
import com.syvitro.beatx.remote.object.UpdateBetaApp;
import com.syvitro.beatx.remote.object.WarrantyDataObject;
import com.syvitro.beatx.remote.object.base.BaseResponse;
import com.syvitro.beatx.remote.object.rainbow.SessionRainBow;
import com.syvitro.beatx.remote.service.SyrevioControlService;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.DateTimeUtils;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the click listener of most rows, so one switch over view ids in onClick handles
 * them. The about row, the assistant row, the voice image and the locked L4 image use their own
 * anonymous listeners instead.
 */
public class FragmentSetting extends DBFragment implements View.OnClickListener, ISyrevioConstants, ICommandConstants {

    private static final String TAG = "FragmentSetting";
    /**
     * Row containers that receive the click listener; each row's view id picks its branch in
     * onClick, and updateUI(boolean) hides or shows most of them with their paired frames.
     */
    private RelativeLayout mLayoutSetupUsePassword, mLayoutShutdown, mLayoutChangePassword, mLayoutSoftwareUpdate, mLayoutRefreshData,
            mLayoutKTV, mLayoutDeleteSong, mLayoutDeviceName, mLayoutUseNas, mLayoutWarranty, mLayoutCapacity,
            mLayoutHotspot, mLayoutScoreMode, mLayoutAutoRun, mLayoutInformationVersion, mLayoutCheckUpdateApk, mLayoutCheckUpdateBetaApk,
            mLayoutImportSong, mLayoutSetupKAM, mLayoutSetupUseSearchOnline, mLayoutSetupUseSearchOnlineSoundClound;
    private RelativeLayout mLayoutMallMode;
    private FrameLayout mFraMallMode;
    private SwitchCompat mSwitchMallMode;
    private RelativeLayout RlLayoutAboutTab;

    private RelativeLayout llAssitantAI;
    private TextView tvAssitantAI;
    private TextView mTvTitleMallMode;

    private ImageView imgUseMall;

    private RelativeLayout mLayoutSoftwareUpdateBeta, mLayoutVirtualRemote;
    /**
     * Frames paired with rows of the same name; updateUI(boolean) and updateUIChangePassword set
     * frame and row to the same visibility so they appear and disappear together.
     */
    private FrameLayout mFraUseNas, mFraTitleSetupBox, mFraWarranty, mFraCapacity, mFraHotspot, mFraScoreMode, mFraAutoRun, mFraInformationVersion, mFraCheckUpdateApk, mFraCheckUpdateBetaApk,
            mFraImportSong, mFraChangePassword, mFraDeviceName, mFraShutdown;
    private TextView mTvTitleSetUpBox, mTvTitleSetupData,
            mTvDeviceName,
            mTvTitleSetupUsePassword, mTvTitleShutdown,  mTvTitleSoftwareUpdate,mTvTitleSoftwareUpdateBeta, mTvTitleRefreshData,
            mTvTitleKTV, mTvTitleDeleteSong, mTvTitleDeviceName, mTvTitleUseNas, mTvTitleWarranty, mTvTitleCapacity,
            mTvTitleHotspot, mTvTitleScoreMode, mTvTitleAutoRun, mTvTitleInformationVersion, mTvTitleCheckUpdateApk, mTvTitleCheckUpdateBetaApk,
            mTvTitleImportSong, mTvTitleChangePassword,
            mTvTitleSetupUseSearchOnline, mTvTitleSetupUseSearchOnlineSoundClound,
            mTvTitleSetupSmartListX, mTvTitleSetupKAM;
    private SwitchCompat mSwitchUsePassword, mSwitchUseNas, mSwitchScoreMode, mSwitchAutoRun, mSwitchKAM, mSwitchUseSearchOnline, mSwitchUseSearchOnlineSoundClound, mSwitchUseSearchL4;
    /**
     * Host activity, cast in findView; it supplies the connection manager, typefaces, dialogs and
     * navigation used everywhere here, so the cast fails if the fragment is placed in any other
     * activity.
     */
    private MainActivity mContext;

    private TextView mTvTitleVirtualRemote;

    private RelativeLayout mLayoutSetupUseSearchL4;
    private TextView mTvTitleSetupUseSearchL4;

    private ImageView mIvSetupSoundCloud;
    private ImageView mIvSetupUseSearchL4;
    private ImageView mIvUseNas;
    /**
     * Non-null only while a SoundCloud dialog is open: its close listener clears the field, and
     * handleDownloadSyrevioRandomSuccess uses that null check to choose between forwarding to the
     * dialog and showing a toast.
     */
    private SoundCloudDialog mSoundCloudDialog;
    private long mLastClickTime = 0;
    /**
     * Kept as a field because the progress callback reads the percentage through this reference
     * rather than through its task argument, so it must be assigned before execute starts
     * reporting.
     */
    DBDownloadTask mDbDownloadAppBeta;
    private Boolean isTouchedYoutube = false;
    private Boolean isTouchSoundClound = false;


    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUISearchYoutube();
        updateUISearchSoundClound();
    }

    @Override
    public void findView() {
        // Views below are looked up on the activity rather than on the inflated root, so every id
        // resolves against the whole activity layout that holds this fragment's view.
        mContext = (MainActivity) getActivity();
        // Sends command 99 with argument 1 when a connection manager exists; this is the only
        // place here that checks mConnectMng for null before using it.
        if (mContext.mConnectMng != null) {
            mContext.mConnectMng.sendCommand(99, 1);
        }
        // -Setup use password
        mLayoutSetupUsePassword = mContext.findViewById(R.id.layout_setup_use_password);
        mTvTitleSetupUsePassword = mContext.findViewById(R.id.tv_title_setup_use_password);
        mSwitchUsePassword = mContext.findViewById(R.id.switch_use_password);

        mLayoutSetupUsePassword.setOnClickListener(this);
        mTvTitleSetupUsePassword.setTypeface(mContext.mTypefaceNormal);
        // The checked state is set before the listener is attached, so seeding from SettingManager
        // does not fire mListenerUsePassword; the mall, KAM, NAS, score and auto run switches
        // below follow the same order.
        mSwitchUsePassword.setChecked(SettingManager.isUsePassword(mContext));
        mSwitchUsePassword.setOnCheckedChangeListener(mListenerUsePassword);
        // -change password
        mFraChangePassword = mContext.findViewById(R.id.fra_setup_change_password);
        mLayoutChangePassword = mContext.findViewById(R.id.layout_change_password);
        mTvTitleChangePassword = mContext.findViewById(R.id.tv_title_change_password);
        mLayoutChangePassword.setOnClickListener(this);
        mTvTitleChangePassword.setTypeface(mContext.mTypefaceNormal);

        // The change-password row shows only while password use is on; mListenerUsePassword keeps
        // it in step after each toggle.
        updateUIChangePassword(SettingManager.isUsePassword(mContext));
        // Add Mall Mode//
        mFraMallMode = mContext.findViewById(R.id.fra_setup_use_mall);
        mLayoutMallMode = mContext.findViewById(R.id.layout_setup_use_mall);

        mTvTitleMallMode = mContext.findViewById(R.id.tv_title_setup_use_mall);
        imgUseMall = mContext.findViewById(R.id.img_use_mall);
        mSwitchMallMode = mContext.findViewById(R.id.switch_use_mall);
        // this::onClick sends the mall image to the shared handler, whose img_use_mall case asks
        // for confirmation before sending 212 through sendCommandBox.
        imgUseMall.setOnClickListener(this::onClick);
        mSwitchMallMode.setChecked(SettingManager.getEnableMallMode());
        mSwitchMallMode.setOnCheckedChangeListener(mListenerMallMode);
        // The mall row's id has no case in onClick, so a tap on the row itself reaches the default
        // branch; only the switch and the image act.
        mLayoutMallMode.setOnClickListener(this::onClick);
        mTvTitleMallMode.setTypeface(mContext.mTypefaceNormal);
        // -shutdown
        mLayoutShutdown = mContext.findViewById(R.id.layout_shutdown);
        mTvTitleShutdown = mContext.findViewById(R.id.tv_title_change_shutdown);
        mLayoutShutdown.setOnClickListener(this);
        mTvTitleShutdown.setTypeface(mContext.mTypefaceNormal);
        updateUIChangePassword(SettingManager.isUsePassword(mContext));

        // -Setup KAM
        mLayoutSetupKAM = mContext.findViewById(R.id.layout_setup_kam);
        mTvTitleSetupKAM = mContext.findViewById(R.id.tv_title_setup_kam);
        mSwitchKAM = mContext.findViewById(R.id.switch_kam);

        mLayoutSetupKAM.setOnClickListener(this);
        mTvTitleSetupKAM.setTypeface(mContext.mTypefaceNormal);
        mSwitchKAM.setChecked(SettingManager.isKAM(mContext));
        mSwitchKAM.setOnCheckedChangeListener(mListenerKAM);

        // -software update
        mLayoutSoftwareUpdate = mContext.findViewById(R.id.layout_software_update);
        mTvTitleSoftwareUpdate = mContext.findViewById(R.id.tv_title_software_update);

        mLayoutSoftwareUpdate.setOnClickListener(this);
        mTvTitleSoftwareUpdate.setTypeface(mContext.mTypefaceNormal);

        // -software update beta
        mLayoutSoftwareUpdateBeta = mContext.findViewById(R.id.layout_software_update_beta);
        mTvTitleSoftwareUpdateBeta = mContext.findViewById(R.id.tv_title_software_update_beta);

        mLayoutSoftwareUpdateBeta.setOnClickListener(this);
        mTvTitleSoftwareUpdateBeta.setTypeface(mContext.mTypefaceNormal);

        // -KTV
        mLayoutKTV = mContext.findViewById(R.id.layout_ktv);
        mTvTitleKTV = mContext.findViewById(R.id.tv_title_ktv);

        mLayoutKTV.setOnClickListener(this);
        mTvTitleKTV.setTypeface(mContext.mTypefaceNormal);

        // -refresh data
        mLayoutRefreshData = mContext.findViewById(R.id.layout_refresh_data);
        mTvTitleRefreshData = mContext.findViewById(R.id.tv_title_refresh_data);
        mLayoutRefreshData.setOnClickListener(this);
        mTvTitleRefreshData.setTypeface(mContext.mTypefaceNormal);
        // -delete song
        mLayoutDeleteSong = mContext.findViewById(R.id.layout_setup_delete_song);
        mTvTitleDeleteSong = mContext.findViewById(R.id.tv_title_delete_song);

        mLayoutDeleteSong.setOnClickListener(this);
        mTvTitleDeleteSong.setTypeface(mContext.mTypefaceNormal);
        // device name
        mFraDeviceName = mContext.findViewById(R.id.fra_setup_device_name);
        mLayoutDeviceName = mContext.findViewById(R.id.layout_setup_device_name);
        mTvTitleDeviceName = mContext.findViewById(R.id.tv_title_setup_device_name);
        mTvDeviceName = mContext.findViewById(R.id.tv_device_name);

        mLayoutDeviceName.setOnClickListener(this);
        mTvTitleDeviceName.setTypeface(mContext.mTypefaceNormal);
        mTvDeviceName.setTypeface(mContext.mTypefaceLight);
        // Shows the last name saved locally; updateUI(SettingBoxObject) overwrites both the text
        // and the stored value when the box reports its settings.
        mTvDeviceName.setText(SettingManager.getBoxName(mContext));

        // Use NAS
        mFraUseNas = mContext.findViewById(R.id.fra_setup_use_nas);
        mLayoutUseNas = mContext.findViewById(R.id.layout_setup_use_nas);
        mTvTitleUseNas = mContext.findViewById(R.id.tv_title_setup_use_nas);
        mSwitchUseNas = mContext.findViewById(R.id.switch_use_nas);
        mIvUseNas = mContext.findViewById(R.id.img_use_nas);
        // The NAS image asks for the KTV id before resending the NAS setting; the row itself goes
        // through the shared onClick, where its id has no case.
        mIvUseNas.setOnClickListener(this::onClick);
        mLayoutUseNas.setOnClickListener(this);
        mTvTitleUseNas.setTypeface(mContext.mTypefaceNormal);
        mSwitchUseNas.setChecked(SettingManager.getEnableNas(mContext));
        mSwitchUseNas.setOnCheckedChangeListener(mListenerUseNas);

        // Change password hotspot
        mFraHotspot = mContext.findViewById(R.id.fra_setup_change_hotspot_password);
        mLayoutHotspot = mContext.findViewById(R.id.layout_setup_change_hotspot_password);
        mTvTitleHotspot = mContext.findViewById(R.id.tv_title_change_hotspot_password);

        mLayoutHotspot.setOnClickListener(this);
        mTvTitleHotspot.setTypeface(mContext.mTypefaceNormal);

        // check warranty
        mFraWarranty = mContext.findViewById(R.id.fra_setup_check_warranty);
        mLayoutWarranty = mContext.findViewById(R.id.layout_setup_check_warranty);
        mTvTitleWarranty = mContext.findViewById(R.id.tv_title_setup_check_warranty);

        mLayoutWarranty.setOnClickListener(this);
        mTvTitleWarranty.setTypeface(mContext.mTypefaceNormal);

        // check capacity
        mFraCapacity = mContext.findViewById(R.id.fra_setup_check_capacity);
        mLayoutCapacity = mContext.findViewById(R.id.layout_setup_check_capacity);
        mTvTitleCapacity = mContext.findViewById(R.id.tv_title_setup_check_capacity);

        mLayoutCapacity.setOnClickListener(this);
        mTvTitleCapacity.setTypeface(mContext.mTypefaceNormal);

        // Score mode
        mFraScoreMode = mContext.findViewById(R.id.fra_setup_score_mode);
        mLayoutScoreMode = mContext.findViewById(R.id.layout_setup_score_mode);
        mTvTitleScoreMode = mContext.findViewById(R.id.tv_title_setup_score_mode);
        mSwitchScoreMode = mContext.findViewById(R.id.switch_score_mode);

        mLayoutScoreMode.setOnClickListener(this);
        mTvTitleScoreMode.setTypeface(mContext.mTypefaceNormal);
        mSwitchScoreMode.setChecked(SettingManager.isScoreMode(mContext));
        mSwitchScoreMode.setOnCheckedChangeListener(mListenerScoreMode);

        // Auto run
        mFraAutoRun = mContext.findViewById(R.id.fra_setup_auto_run);
        mLayoutAutoRun = mContext.findViewById(R.id.layout_setup_auto_run);
        mTvTitleAutoRun = mContext.findViewById(R.id.tv_title_setup_auto_run);
        mSwitchAutoRun = mContext.findViewById(R.id.switch_auto_run);

        mLayoutAutoRun.setOnClickListener(this);
        mTvTitleAutoRun.setTypeface(mContext.mTypefaceNormal);
        mSwitchAutoRun.setChecked(SettingManager.isAutoNext(mContext));
        mSwitchAutoRun.setOnCheckedChangeListener(mListenerAutoRun);

        // information version
        mFraInformationVersion = mContext.findViewById(R.id.fra_setup_information_version);
        mLayoutInformationVersion = mContext.findViewById(R.id.layout_setup_information_version);
        mTvTitleInformationVersion = mContext.findViewById(R.id.tv_title_setup_information_version);

        mLayoutInformationVersion.setOnClickListener(this);
        mTvTitleInformationVersion.setTypeface(mContext.mTypefaceNormal);

        // Section headings get the bold typeface, while row titles use the normal one and the
        // device name value the light one.
        mTvTitleSetupSmartListX = mContext.findViewById(R.id.tv_title_setup_smart_list_x);
        mTvTitleSetupData = mContext.findViewById(R.id.tv_title_setup_database);
        mTvTitleSetUpBox = mContext.findViewById(R.id.tv_title_setup_box);
        mFraTitleSetupBox = mContext.findViewById(R.id.fra_title_setup_box);

        mTvTitleSetupSmartListX.setTypeface(mContext.mTypefaceBold);
        mTvTitleSetupData.setTypeface(mContext.mTypefaceBold);
        mTvTitleSetUpBox.setTypeface(mContext.mTypefaceBold);

        mLayoutCheckUpdateApk = mContext.findViewById(R.id.layout_check_update_apk);
        mTvTitleCheckUpdateApk = mContext.findViewById(R.id.tv_check_update_apk);
        mFraCheckUpdateApk = mContext.findViewById(R.id.fra_check_update_apk);
        mLayoutCheckUpdateApk.setOnClickListener(this);
        mTvTitleCheckUpdateApk.setTypeface(mContext.mTypefaceNormal);

        // -check update beta apk
        mLayoutCheckUpdateBetaApk = mContext.findViewById(R.id.layout_check_update_beta_apk);
        mTvTitleCheckUpdateBetaApk = mContext.findViewById(R.id.tv_check_update_beta_apk);
        mFraCheckUpdateBetaApk = mContext.findViewById(R.id.fra_check_update_beta_apk);
        mLayoutCheckUpdateBetaApk.setOnClickListener(this);
        mTvTitleCheckUpdateBetaApk.setTypeface(mContext.mTypefaceNormal);

            // The import row is wired on every build of the screen, but updateUI(SettingBoxObject)
            // shows it only when the box reports NAS in use.
            mLayoutImportSong = mContext.findViewById(R.id.layout_import_song);
            mTvTitleImportSong = mContext.findViewById(R.id.tv_import_song);
            mFraImportSong = mContext.findViewById(R.id.fra_import_song);

            mLayoutImportSong.setOnClickListener(this);
            mTvTitleImportSong.setTypeface(mContext.mTypefaceNormal);

        // setup use search youtube
        mLayoutSetupUseSearchOnline = mContext.findViewById(R.id.layout_setup_use_search_online);
        mTvTitleSetupUseSearchOnline = mContext.findViewById(R.id.tv_title_setup_use_search_online);
        mSwitchUseSearchOnline = mContext.findViewById(R.id.switch_use_search_online);

        mLayoutSetupUseSearchOnline.setOnClickListener(this);
        // Here the listener is attached before setChecked, so seeding does fire
        // mListenerUseSearchOnline; its isPressed check sees no press, so nothing is stored or
        // sent.
        mSwitchUseSearchOnline.setOnCheckedChangeListener(mListenerUseSearchOnline);
        mTvTitleSetupUseSearchOnline.setTypeface(mContext.mTypefaceNormal);
        mSwitchUseSearchOnline.setChecked(SettingManager.isSearchOnline());
        mSwitchUseSearchOnline.setOnCheckedChangeListener(mListenerUseSearchOnline);
        // Returning false leaves the touch unconsumed, so the switch still handles the gesture and
        // toggles as usual.
        mSwitchUseSearchOnline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouchedYoutube = true;
                return false;
            }
        });

        // setup use search Soundcloud
        mLayoutSetupUseSearchOnlineSoundClound = mContext.findViewById(R.id.layout_setup_use_search_online_soundclound);
        mTvTitleSetupUseSearchOnlineSoundClound = mContext.findViewById(R.id.tv_title_setup_use_search_online_soundclound);
        mIvSetupSoundCloud = mContext.findViewById(R.id.img_use_search_online_soundclound);
        mSwitchUseSearchOnlineSoundClound = mContext.findViewById(R.id.switch_use_search_online_soundclound);
        // The SoundCloud image opens the SoundCloud dialog through onClick, while the row and the
        // switch handle enabling the search.
        mIvSetupSoundCloud.setOnClickListener(this::onClick);
        mLayoutSetupUseSearchOnlineSoundClound.setOnClickListener(this);
        mTvTitleSetupUseSearchOnlineSoundClound.setTypeface(mContext.mTypefaceNormal);
        mSwitchUseSearchOnlineSoundClound.setChecked(SettingManager.isSearchOnlineSoundClound(mContext));
        mSwitchUseSearchOnlineSoundClound.setOnCheckedChangeListener(mListenerUseSearchOnlineSoundClound);
        // Returns false so the switch still receives and handles every touch itself.
        mSwitchUseSearchOnlineSoundClound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // setup use search l4
        mLayoutSetupUseSearchL4 = mContext.findViewById(R.id.layout_setup_use_search_l4);
        mTvTitleSetupUseSearchL4 = mContext.findViewById(R.id.tv_title_setup_use_search_l4);
        mIvSetupUseSearchL4 = mContext.findViewById(R.id.img_use_search_l4);
        mSwitchUseSearchL4 = mContext.findViewById(R.id.switch_use_search_l4);

        mTvTitleSetupUseSearchL4.setTypeface(mContext.mTypefaceNormal);
        // When the L4 search is not allowed, the switch is forced off, made unclickable and stored
        // as disabled, and no change listener is attached, so it can never send command 13; the
        // image only shows a locked message.
        if (!SettingManager.isSearchL4Server(mContext)) {
            mSwitchUseSearchL4.setChecked(false);
            mSwitchUseSearchL4.setClickable(false);
            SettingManager.setEnableL4(mContext, false);
            mIvSetupUseSearchL4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.showToast(getString(R.string.the_song_search_function_is_locked));
                }
            });

        } else {
            // When L4 search is allowed, the switch shows the stored value and the listener is
            // attached afterwards, so seeding sends nothing.
            mSwitchUseSearchL4.setChecked(SettingManager.isEnableL4(mContext));
            mSwitchUseSearchL4.setOnCheckedChangeListener(mListenerSearchL4);
        }
        mLayoutSetupUseSearchL4.setOnClickListener(this);
        RlLayoutAboutTab = mContext.findViewById(R.id.layout_about_tab);
        mLayoutVirtualRemote = mContext.findViewById(R.id.layout_virtual_remote);
        mLayoutVirtualRemote.setOnClickListener(this);
        RlLayoutAboutTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the about text from the running app's version name; the publish date is a
                // fixed string, not read from the build.
                String version = String.format(getString(R.string.format_version), ApplicationUtils.getVersionName(mContext));
                String datePublish = String.format(getString(R.string.format_date_publish), "09/03/2023");
                String info = "";
                // The config time is kept in epoch milliseconds; zero or a negative value means
                // none was recorded, so info stays empty and the first line holds only the app
                // name.
                long timeconfig = SettingManager.getTimeConfig(mContext);
                if(timeconfig>0){
                    // A fixed pattern is used for formatting, so the config time has the same
                    // layout whatever the device's date settings.
                    Calendar dateTime = Calendar.getInstance(Locale.ENGLISH);

                    dateTime.setTimeInMillis(timeconfig);

                    info = getString(R.string.config)+DateFormat.format("yyyy-MM-dd HH:mm:ss", dateTime).toString();
                }


                // App name and config info are joined with no separator, so both sit on the first
                // line of the message, followed by version, publish date and support lines.
                String message = getString(R.string.app_name)+info + "\n"
                        + version + "\n"
                        + datePublish +"\n"

                            + getString(R.string.info_support) + "\n"
                            + getString(R.string.title_hotline) + getString(R.string.hotlile_1900)
                            + "- (+84)555 010 000" + "\n"
                            + getString(R.string.title_website) + "http://karaoke-vendor.example/";

                // Both callbacks are empty, so the dialog only informs and acts on neither answer.
                mContext.showDialogWithMessage(getActivity(), getString(R.string.about_smartlist), message, getString(R.string.title_ok), "", new MessageDialog.onClickListener() {
                    @Override
                    public void onClickYes() {

                    }

                    @Override
                    public void onClickNo() {
                    }
                }).show();
            }
        });
        llAssitantAI = mContext.findViewById(R.id.layout_assistant_ai);
        tvAssitantAI =  mContext.findViewById(R.id.tv_title_assistant_ai);
        // The assistant row and the voice image below both end in gotoFragmentAssistantAI; the
        // image goes through setUpAssitantAI.
        llAssitantAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.gotoFragmentAssistantAI();
            }
        });
        mContext.findViewById(R.id.img_setup_voice_assistant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpAssitantAI();
            }
        });
        ((ImageView) mContext.findViewById(R.id.img_use_search_online)).setOnClickListener(this);
    }

    /**
     * Passes the command to SyrevioControlService as an int extra under KEY_CONTROL_EVENT;
     * startService creates the service or hands the intent to the running one. Only the shutdown
     * case calls it.
     */
    private void sendDataCommand(int command) {
        Intent intent = new Intent(mContext, SyrevioControlService.class);
        intent.putExtra("KEY_CONTROL_EVENT", command);
        mContext.startService(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids with no case fall to the default branch and
        // do nothing.
        switch (v.getId()) {
            case R.id.img_use_search_online_soundclound: {
                // A new dialog on each tap; it shares the activity's connection manager, and its
                // close listener clears the field so later download-success events fall back to a
                // toast.
                mSoundCloudDialog = new SoundCloudDialog(mContext);
                mSoundCloudDialog.setConnectMng(mContext.mConnectMng);
                mSoundCloudDialog.setOnCloseDialogListener(() -> {
                    mSoundCloudDialog = null;
                });
                mSoundCloudDialog.show();
                break;
            }
            case R.id.layout_change_password: {
                ChangeEditPassDialog dialog = new ChangeEditPassDialog(getContext());
                dialog.setMessageTitle(getString(R.string.menu_change_password));
                dialog.setMessageButtonYes(getString(R.string.title_ok));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setOnClickListener(new ChangeEditPassDialog.onClickChangePassListener() {
                    @Override
                    public void onClickYes(String pass) {
                        Toast.makeText(getContext(), pass, Toast.LENGTH_LONG).show();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.layout_shutdown: {

                // Shutdown sends 989 twice over two paths, once through the control service intent
                // and once straight over the connection manager.
                sendDataCommand(989);
                mContext.mConnectMng.sendCommandNoNeedData(989);
                break;
            }
            case R.id.layout_software_update: {
                softwareUpdate();
                break;
            }
            case R.id.layout_software_update_beta: {
                // Starts the Firestore lookup; any download starts only from that lookup's
                // completion callback.
                updateSoftwareFromFireStore();
                break;
            }


            case R.id.layout_ktv: {
                mContext.goToFragmentKTV();
                break;
            }
            case R.id.layout_refresh_data: {
                InputKtvDialog dialog = new InputKtvDialog(getContext());
                dialog.setMessageButtonYes(getString(R.string.title_yes));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setMessageTitle(getString(R.string.ktv_hint_input_id));
                dialog.setOnClickListener(new InputKtvDialog.onClickKTVInputListener() {
                    @Override
                    public void onClickYes(String ktvId) {

                        // The payload packs sub-code 14, the typed KTV id and the serial number
                        // from ApplicationUtils, so an entered id of 123 becomes "14|123,"
                        // followed by the serial.
                        mContext.mConnectMng.sendCommand(99, "14|" + ktvId + "," + ApplicationUtils.getSerialNumber());
                    }
                });
                dialog.show();
                break;
            }
            case R.id.layout_setup_delete_song: {
                InputKtvDialog dialog = new InputKtvDialog(getContext());
                dialog.setMessageButtonYes(getString(R.string.title_yes));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setMessageTitle(getString(R.string.ktv_hint_input_id));
                dialog.setOnClickListener(new InputKtvDialog.onClickKTVInputListener() {
                    @Override
                    public void onClickYes(String ktvId) {

                        // Same shape as the refresh case but with sub-code 9: "9|" plus the typed
                        // id, a comma and the serial number.
                        mContext.mConnectMng.sendCommand(99, "9|" + ktvId + "," + ApplicationUtils.getSerialNumber());
                    }
                });
                dialog.show();
                break;
            }
            case R.id.layout_setup_device_name: {
                InputKtvDialog dialog = new InputKtvDialog(getContext());
                dialog.setMessageTitle(getString(R.string.info_enter_device_name));
                dialog.setMessageButtonYes(getString(R.string.title_ok));
                // Pre-fills the dialog with the current stored box name so the user edits rather
                // than retypes it.
                dialog.setInputKtv(SettingManager.getBoxName(getContext()));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setOnClickListener(new InputKtvDialog.onClickKTVInputListener() {
                    @Override
                    public void onClickYes(String nameDevice) {
                        // sendCommand returns a boolean; only when it returns true does the app
                        // move on to the Wi-Fi settings activity. The hotspot password case works
                        // the same way.
                        if (mContext.mConnectMng.sendCommand(99, "1|" + nameDevice)) {
                            mContext.goToActivityWifiSetting();
                        }
                    }
                });
                dialog.show();
                break;
            }
            case R.id.img_use_mall: {
                String title = "Bạn có muốn kết nối lại với BT không?";
                MessageDialog messageDialog = new MessageDialog(mContext);
                messageDialog.setMessageTitle(title);
                messageDialog.setMessageButtonYes(getString(R.string.title_yes));
                messageDialog.setMessageButtonNo(getString(R.string.title_no));
                messageDialog.setOnClickListener(new MessageDialog.onClickListener() {
                    @Override
                    public void onClickYes() {
                        // Only Yes sends command 212 with value 1 through sendCommandBox; No
                        // leaves everything unchanged.
                        mContext.sendCommandBox(212, 1);

                    }

                    @Override
                    public void onClickNo() {

                    }
                });
                messageDialog.show();
                break;
            }
            case R.id.img_use_nas: {
                InputKtvDialog dialog = new InputKtvDialog(getContext());
                dialog.setMessageButtonYes(getString(R.string.title_yes));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setMessageTitle(getString(R.string.ktv_hint_input_id));
                // The entered id must equal the stored KTV id exactly, as String.equals compares
                // case-sensitively; any other input closes with no action.
                dialog.setOnClickListener(ktvInput -> {
                    if (ktvInput.equals(SettingManager.getKtvId(mContext))) {
                        mContext.showFullDialog(R.string.title_info, R.string.setting_box_message_change_nas_ip, R.string.title_yes, R.string.title_no, new IDBCallback() {
                            @Override
                            public void onAction() {
                                // On confirmation, resends sub-code 8 with the NAS value currently
                                // stored locally, not the switch state.
                                mContext.mConnectMng.sendCommand(99, "8|" + String.valueOf((SettingManager.getEnableNas(mContext))));

                            }
                        }, new IDBCallback() {
                            @Override
                            public void onAction() {
                                // Sets the switch to the opposite of the stored value; if the
                                // switch matched the store, this change fires mListenerUseNas,
                                // whose differs-from-store check then opens its own confirmation.
                                mSwitchUseNas.setChecked(!SettingManager.getEnableNas(mContext));
                            }
                        });
                    }

                });
                dialog.show();
                break;
            }
            case R.id.img_use_search_online: {
                DBLog.e(TAG, "YoutubePlayer");
                YoutubeDialog choosePlayerDialog = new YoutubeDialog(mContext);
                // The dialog title carries the YouTube app version stored in SettingManager.
                choosePlayerDialog.setMessageTitle("Ver: " + SettingManager.getVersionAppYoutube(mContext));
                choosePlayerDialog.setOnClickListener(new YoutubeDialog.onClickChooseServerListener() {

                    @Override
                    public void onClickYes(int serverID) {
                        // Sends command 190 with the server id chosen in the dialog.
                        mContext.mConnectMng.sendCommand(190, serverID);
                    }

                    @Override
                    public void onClickUpdate() {

                        mContext.mConnectMng.sendCommand(197, 1);

                    }

                    @Override
                    public void onClickUpdateYoutubeData() {

                        // Only closes the dialog; this choice sends no command.
                        choosePlayerDialog.dismiss();

                    }

                    @Override
                    public void onClickUpdateYoutubeNano() {

                        // Sends command 201 with value 1, then closes the dialog.
                        mContext.mConnectMng.sendCommand(201, 1);
                        choosePlayerDialog.dismiss();

                    }
                });
                choosePlayerDialog.show();
                break;
            }
            case R.id.layout_setup_change_hotspot_password: {
                InputKtvDialog dialog = new InputKtvDialog(getContext());
                dialog.setMessageTitle(getString(R.string.menu_option_change_hotspot_password));
                dialog.setMessageButtonYes(getString(R.string.title_ok));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setOnClickListener(new InputKtvDialog.onClickKTVInputListener() {
                    @Override
                    public void onClickYes(String password) {
                        // Sends sub-code 7 with the typed password and opens Wi-Fi settings only
                        // when sendCommand returns true.
                        if (mContext.mConnectMng.sendCommand(99, "7|" + password)) {
                            mContext.goToActivityWifiSetting();
                        }
                    }
                });
                dialog.show();
                break;
            }
            case R.id.layout_setup_check_warranty: {

                // The warranty request runs on the io scheduler and its callbacks on the main
                // thread, so onNext may touch views and the activity directly.
                SyrevioNetUtils.startCheckWarranty(
                        SettingManager.getToken(mContext),
                        ApplicationUtils.getSerialNumber()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseResponse<WarrantyDataObject>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                DBLog.e("startWarranty", "onSubscribe");
                            }

                            @Override
                            public void onNext(BaseResponse<WarrantyDataObject> response) {
                                DBLog.e("startWarranty", "onNext + " + response.getMsg());

                                StringBuilder sb = new StringBuilder();
                                // Text starts with the box id line; expiry and activation phone
                                // lines are added only when present, and the result is stored only
                                // when the response carries data.
                                sb.append(mContext.getString(R.string.title_box_id) + ApplicationUtils.getSerialNumber());
                                sb.append("\n");
                                if (response.getData() != null) {
                                    if (!StringUtils.isEmptyString(response.getData().getExpiredDate())) {
                                        // The expiry string is parsed with time and rewritten as
                                        // date only; an empty or unparseable value leaves the line
                                        // out instead of showing raw text.
                                        Date date = DateTimeUtils.getDateFromString(response.getData().getExpiredDate(), "yyyy-MM-dd HH:mm:ss");
                                        if (date != null) {
                                            sb.append(mContext.getString(R.string.title_estimated_time) + DateTimeUtils.convertDateToString(date, "yyyy-MM-dd"));
                                            sb.append("\n");
                                        }
                                    }
                                    if (!StringUtils.isEmptyString(response.getData().getActivePhone())) {
                                        sb.append(mContext.getString(R.string.title_activated_phone) + response.getData().getActivePhone());
                                        sb.append("\n");
                                    }
                                    String infoActivated = sb.toString();
                                    DBLog.d(TAG, "=========>processInformationActivated=" + infoActivated);
                                    SettingManager.setWarranty(mContext, infoActivated);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                DBLog.e("startWarranty", "onComplete");

                                // Runs after a normal completion, whether or not data arrived; by
                                // the Observable contract onComplete does not follow onError, so a
                                // failed request sends nothing.
                                mContext.mConnectMng.sendCommand(99, 5);
                            }
                        });


                break;
            }
            case R.id.layout_setup_check_capacity: {
                // showDialogMessage has cases 4, 5 and 6, the same numbers passed here and in the
                // version and warranty cases.
                mContext.mConnectMng.sendCommand(99, 6);
                break;
            }
            case R.id.layout_setup_score_mode: {
                // The dialog gets the connection manager and the current stored score mode; the
                // choice sets the switch, which fires mListenerScoreMode and sends "2|value" only
                // when the state actually changes.
                ScoreModeDialog dialog = new ScoreModeDialog(mContext);
                dialog.setConnectMng(mContext.mConnectMng);
                dialog.setScoreMode(SettingManager.isScoreMode(mContext));
                dialog.setOnClickListener(new ScoreModeDialog.onClickListener() {
                    @Override
                    public void onClick(boolean isScoreMode) {
                        mSwitchScoreMode.setChecked(isScoreMode);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.layout_setup_information_version:
                mContext.mConnectMng.sendCommand(99, 4);

                break;
            case R.id.layout_check_update_apk: {
                DBLog.e(TAG, "isConnect : " + (mContext.mConnectMng.isConnect()));
                // The update check is sent only while connected; otherwise a sync message is
                // shown. The value is the text "2", not an int.
                if (mContext.mConnectMng.isConnect()) {
                    DBLog.e(TAG, "mContext.mConnectMng.isConnect : " + true);
                    mContext.mConnectMng.sendCommand(97, String.valueOf(2));
                } else {
                    mContext.showToast(R.string.info_sync_data);
                }
                break;
            }
            case R.id.layout_check_update_beta_apk: {
                DBLog.e(TAG, "isConnect : " + (mContext.mConnectMng.isConnect()));
                // Same as the box update check but with command 31.
                if (mContext.mConnectMng.isConnect()) {
                    DBLog.e(TAG, "mContext.mConnectMng.isConnect : " + true);
                    mContext.mConnectMng.sendCommand(31, String.valueOf(2));
                } else {
                    mContext.showToast(R.string.info_sync_data);
                }
                break;
            }
            case R.id.layout_import_song: {
                // The positive button (MIDI label) sends "12|-6" and the negative one (external
                // song label) sends "12|-5", so each answer sends a different command.
                mContext.showDialogWithMessage(mContext, getString(R.string.title_import_song), getString(R.string.info_import_data), getString(R.string.title_midi), getString(R.string.title_external_song), new MessageDialog.onClickListener() {
                    @Override
                    public void onClickYes() {
                        mContext.mConnectMng.sendCommand(99, "12|-6");
                    }

                    @Override
                    public void onClickNo() {
                        mContext.mConnectMng.sendCommand(99, "12|-5");
                    }
                }).show();
                break;
            }
            case R.id.layout_setup_kam: {
                // The KAM row opens setup only while KAM is enabled; turning it on through the
                // switch opens setup right away.
                if (SettingManager.isKAM(mContext)) {
                    setupKAM();
                }

                break;
            }

            case R.id.layout_virtual_remote: {
                // The virtual remote dialog gets the activity's connection manager before it is
                // shown.
                VirtualRemoteDialog dialog = new VirtualRemoteDialog(getContext());
                dialog.setmConnectMng(mContext.mConnectMng);
                dialog.show();
                break;
            }


            default:
                break;
        }

    }




    /**
     * Reads the "tab" document of the "apk" collection once; Firebase runs the completion listener
     * on the main thread, and every failure path only logs.
     */
    private void updateSoftwareFromFireStore() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("apk")
                .document("tab").get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.e(TAG, "DocumentSnapshot data: " + document.getData());
                                UpdateBetaApp appbeta = new UpdateBetaApp();
                                // The link is copied only when the document has one; the version
                                // is read whether or not it exists.
                                if (document.getData().get("link") != null)
                                    appbeta.setLinkBoxPlayx((String) Objects.requireNonNull(document.getData()).get("link"));
                                appbeta.setVersionBoxPlayx((String) document.getData().get("version"));
                                // The version text is compared as an integer with a fixed
                                // threshold; only a non-empty value strictly above it starts a
                                // download, so a value equal to the threshold is ignored.
                                if (!StringUtils.isEmptyString(appbeta.getVersionBoxPlayx()) && Integer.parseInt(appbeta.getVersionBoxPlayx()) > 120261113) {
                                    Log.e(TAG, "link appbeta: " + appbeta.getLinkBoxPlayx());
                                    dowloadAppBeta(appbeta.getLinkBoxPlayx());
                                }
                            } else {
                                Log.e(TAG, "No such document");
                            }
                        } else {
                            Log.e(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * The target directory is computed on the calling thread; the internet check, progress dialog
     * and task start are posted to the UI thread.
     */
    private void dowloadAppBeta(String linkdown) {
        String dirStr = mContext.mTotalDataMng.getDownloadUpdatePath(mContext);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!ApplicationUtils.checkInternet()) {
                    Toast.makeText(mContext, getString(R.string.info_lose_internet), Toast.LENGTH_LONG).show();
                } else {

                    // An empty download path ends the attempt with no message and no progress
                    // dialog.
                    if (!StringUtils.isEmptyString(dirStr)) {
                        try {
                            mContext.showProgressDialog();
                            mDbDownloadAppBeta = new DBDownloadTask(mContext, linkdown, dirStr, new DBDownloadListener() {
                                @Override
                                public void preDownload(DBDownloadTask task) {
                                }

                                @Override
                                public void updateProcess(DBDownloadTask task) {
                                    // Progress is only logged, read through the field rather than
                                    // the task argument.
                                    DBLog.e(TAG, "processDownload: " + mDbDownloadAppBeta.getDownloadPercent());
                                }

                                @Override
                                public void preFinishDownload(DBDownloadTask task) {
                                }

                                @Override
                                public void finishDownload(DBDownloadTask task) {
                                    // On success the progress dialog is closed and the absolute
                                    // path of the downloaded file is handed to
                                    // ApplicationUtils.installAPK.
                                    String filePath = task.getDownloadFile().getAbsolutePath();
                                    mContext.showToast("App Beta updated!");
                                    mContext.dismissProgressDialog();
                                    ApplicationUtils.installAPK(mContext, filePath);
                                }

                                @Override
                                public void errorDownload(DBDownloadTask task, Throwable error) {
                                    mContext.dismissProgressDialog();
                                    mContext.showToast("App Beta update error!");
                                }
                            });
                            mDbDownloadAppBeta.execute();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            mContext.dismissProgressDialog();
                            mContext.showToast("App Beta update error!");
                        }

                    }
                }

            }
        });

    }

    /**
     * Shows an activation code dialog whose only active callback requests a session with the
     * stored RainBow token and logs the companies, errors and completion.
     */
    private void showPopUpActive(String code) {
        EditPasswordDialog dialog = new EditPasswordDialog(mContext);
        dialog.setMessageTitle(getString(R.string.active_code));
        dialog.setMessageButtonYes(getString(R.string.title_ok));
        dialog.setShowCheckBox(false);
        dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
            @Override
            public void onClickYes() {

            }

            @Override
            public void onClickNo() {

            }

            @Override
            public void onClickErp(String erp) {
                SyrevioNetUtils.getSession(SettingManager.getTokenRainBow(mContext)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SessionRainBow>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                DBLog.e(TAG, " onClickErp onSubscribe ");
                            }

                            @Override
                            public void onNext(SessionRainBow sessionRainBow) {
                                DBLog.e(TAG, " onClickErp onSubscribe " + sessionRainBow.getCompanies());
                            }

                            @Override public void onError(Throwable e) {
                                 DBLog.e(TAG, " onClickErp onError "+e.getMessage());
                            }

                            @Override public void onComplete() {
                                 DBLog.e(TAG, " onClickErp onComplete ");
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Opens the KAM setup activity with a slide-in-from-right transition.
     */
    private void setupKAM() {
        Intent intent = new Intent(mContext, SetupKAMActivity.class);
        DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
    }
    private void setUpAssitantAI(){
        mContext.gotoFragmentAssistantAI();
    }

    /**
     * Opens the software update activity with keyIsDownloadNow set to false.
     */
    private void softwareUpdate() {
        Intent intent = new Intent(mContext, SoftwareUpdateActivity.class);
        intent.putExtra("keyIsDownloadNow", false);
        DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
    }

    /**
     * Re-reads each listed title from the string resources so it shows in the current language;
     * titles not listed here, such as beta update, mall mode and virtual remote, keep their
     * current text.
     */
    public void updateLanguages() {
        mTvTitleSetupUsePassword.setText(getString(R.string.menu_option_use_password));
        mTvTitleChangePassword.setText(getString(R.string.menu_change_password));
        mTvTitleSetupKAM.setText(getString(R.string.menu_option_setup_kam));
        mTvTitleSoftwareUpdate.setText(getString(R.string.menu_software_update));
        mTvTitleKTV.setText(getString(R.string.menu_option_ktv));
        mTvTitleShutdown.setText(getString(R.string.shutdown));
        mTvTitleDeleteSong.setText(getString(R.string.menu_option_delete_song));
        mTvTitleSetupUseSearchOnline.setText(getString(R.string.menu_option_use_search_online));
        mTvTitleSetupUseSearchOnlineSoundClound.setText(getString(R.string.text_search_soundclound));
        mTvTitleDeviceName.setText(getString(R.string.menu_option_setup_device_name));
        mTvTitleUseNas.setText(getString(R.string.menu_option_use_nas));
        mTvTitleHotspot.setText(getString(R.string.menu_option_change_hotspot_password));
        mTvTitleWarranty.setText(getString(R.string.menu_option_check_guarantee));
        mTvTitleCapacity.setText(getString(R.string.menu_option_check_capacity));
        mTvTitleScoreMode.setText(getString(R.string.menu_option_score_mode));
        mTvTitleInformationVersion.setText(getString(R.string.menu_option_information_version));
        mTvTitleAutoRun.setText(getString(R.string.menu_option_auto_run));
        mTvTitleCheckUpdateApk.setText(getString(R.string.title_check_update_box));
        mTvTitleImportSong.setText(getString(R.string.title_import_song));
        mTvTitleSetupSmartListX.setText(getString(R.string.setting_title_setup_smart_list_x));
        mTvTitleSetupData.setText(getString(R.string.setting_title_setup_database));
        mTvTitleSetUpBox.setText(getString(R.string.setting_title_setup_box));
        mTvTitleSetupUseSearchL4.setText(getString(R.string.allow_search_on_customize_song));
        mTvTitleRefreshData.setText(getString(R.string.refresh_data));

    }

    /**
     * A null object is ignored. Otherwise views and SettingManager are brought in line with the
     * box's values, and box-dependent rows are shown at the end through updateUI(true).
     */
    public void updateUI(SettingBoxObject settingBoxObject) {
        if (settingBoxObject != null) {
            String deviceName = settingBoxObject.getBoxName();
            boolean isScore = settingBoxObject.isScore();
            boolean isAuto = settingBoxObject.isUpNext();
            boolean isUseNas = settingBoxObject.isUseNas();
            settingBoxObject.isUseAssistant();

            // An empty or null name clears both the label and the stored name, so a stale name is
            // not left behind.
            if (!TextUtils.isEmpty(deviceName)) {
                mTvDeviceName.setText(settingBoxObject.getBoxName());
                SettingManager.setBoxName(mContext, deviceName);
            } else {
                mTvDeviceName.setText("");
                SettingManager.setBoxName(mContext, "");
            }
            // These setChecked calls fire mListenerScoreMode and mListenerAutoRun whenever the
            // value differs from the switch, so the received value is sent back as "2|" and "3|"
            // commands.
            mSwitchScoreMode.setChecked(isScore);
            mSwitchAutoRun.setChecked(isAuto);
            // The store is written before the switch on purpose: mListenerUseNas then sees the new
            // state equal to the stored value and opens no confirmation dialog. Swapping the two
            // lines would show a dialog for a value the box already reported.
            SettingManager.setEnableNas(mContext, isUseNas);
            mSwitchUseNas.setChecked(isUseNas);

            // The import song row and the L4 search row appear only when NAS is in use.
            mFraImportSong.setVisibility(isUseNas ? View.VISIBLE : View.GONE);
            mLayoutImportSong.setVisibility(isUseNas ? View.VISIBLE : View.GONE);
            mLayoutSetupUseSearchL4.setVisibility(!isUseNas ? View.GONE : View.VISIBLE);

            updateUI(true);

        }
    }

    /**
     * title is a numeric code, not a resource id: 5 shows the warranty dialog, 6 capacity and 4
     * version information; any other value shows nothing.
     */
    public void showDialogMessage(int title, String message) {
        switch (title) {
            case 5: {
                mContext.showDialogWithMessage(mContext, getString(R.string.menu_option_check_guarantee), message, getString(R.string.title_ok), "", new MessageDialog.onClickListener() {
                    @Override
                    public void onClickYes() {
                    }

                    @Override
                    public void onClickNo() {
                    }
                }).show();
                break;
            }
            case 6: {
                mContext.showDialogWithMessage(mContext, getString(R.string.menu_option_check_capacity), message, getString(R.string.title_ok), "", new MessageDialog.onClickListener() {
                    @Override
                    public void onClickYes() {

                    }

                    @Override
                    public void onClickNo() {

                    }
                }).show();

                break;
            }
            case 4: {
                message.split("\n");

                mContext.showDialogWithMessage(mContext, getString(R.string.menu_option_information_version), message, getString(R.string.title_ok), "", new MessageDialog.onClickListener() {
                    @Override
                    public void onClickYes() {

                    }

                    @Override
                    public void onClickNo() {

                    }
                }).show();
                break;
            }
        }

    }

    /**
     * Stores the box's score mode without touching the switch; the null check makes it a no-op
     * before findView has run.
     */
    public void changeScoreMode(boolean isScore) {
        if (mSwitchScoreMode != null) {
            SettingManager.setIsScoreMode(mContext, isScore);
        }
    }

    /**
     * Moves the switch only when the user is not pressing it and it differs from the reported
     * value; the listener then sees no press and does not send the value back, so no echo loop
     * starts.
     */
    public void changeSetupSearchYoutube(boolean isUseSearch) {
        if (mSwitchUseSearchOnline != null) {
            if(!mSwitchUseSearchOnline.isPressed()) {
                if(mSwitchUseSearchOnline.isChecked() != isUseSearch) {
                    Log.e("dev", "changeSetupSearchYoutube");
                    mSwitchUseSearchOnline.setChecked(isUseSearch);
                }
            }
        }
    }

    /**
     * Same rules as the YouTube switch: skipped while pressed or already matching, and the
     * programmatic change is not sent back to the box.
     */
    public void changeSetupSearchSoundClound(boolean isUseSearch) {
        if (mSwitchUseSearchOnlineSoundClound != null) {
            if(!mSwitchUseSearchOnlineSoundClound.isPressed()) {
                if(mSwitchUseSearchOnlineSoundClound.isChecked() != isUseSearch) {
                    Log.e("dev", "changeSetupSearchSoundClound");
                    mSwitchUseSearchOnlineSoundClound.setChecked(isUseSearch);
                }
            }
        }
    }

    /**
     * Stores the reported L4 setting only; the switch itself is not updated here.
     */
    public void changeUpdateL4Mode(boolean enableL4) {
        if (mSwitchUseSearchL4 != null) {
            SettingManager.setEnableL4(mContext, enableL4);
        }
    }

    /**
     * Stores the reported auto run setting only; the switch is set from
     * updateUI(SettingBoxObject).
     */
    public void changeUpNext(boolean isChecked) {
        if (mSwitchAutoRun != null) {
            SettingManager.setIsAutoNext(mContext, isChecked);
        }
    }

    /**
     * Stores the reported NAS state, which mListenerUseNas later compares against to decide
     * whether to ask for confirmation.
     */
    public void changeUseNas(boolean isUseNas) {
        DBLog.e(TAG, "value = "+isUseNas);
        if (mSwitchUseNas != null) {
            SettingManager.setEnableNas(mContext, isUseNas);
        }
    }

    /**
     * The YouTube search row is always shown here; updateUI(boolean) can still hide it when a KTV
     * id is stored.
     */
    public void updateUISearchYoutube() {
        mLayoutSetupUseSearchOnline.setVisibility(View.VISIBLE);
    }
    public void updateUISearchSoundClound() {
        // TextUtils.isEmpty treats null and "" alike, so the SoundCloud row appears only with a
        // non-empty stored KTV id.
        if(!TextUtils.isEmpty(SettingManager.getKtvId(mContext))){
            mLayoutSetupUseSearchOnlineSoundClound.setVisibility(View.VISIBLE);
        } else {
            mLayoutSetupUseSearchOnlineSoundClound.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides every box-dependent row with its frame in one call; true comes from
     * updateUI(SettingBoxObject).
     */
    public void updateUI(boolean status) {

        mTvTitleSetUpBox.setVisibility(status ? View.VISIBLE : View.GONE);
        mFraTitleSetupBox.setVisibility(status ? View.VISIBLE : View.GONE);


        mFraDeviceName.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutDeviceName.setVisibility(status ? View.VISIBLE : View.GONE);



        // The search rows change only when a KTV id is stored; without one they keep whatever
        // visibility onResume gave them.
        if( !TextUtils.isEmpty(SettingManager.getKtvId(mContext))) {
            mLayoutSetupUseSearchOnline.setVisibility(status ? View.VISIBLE : View.GONE);


            mLayoutSetupUseSearchOnlineSoundClound.setVisibility(status ? View.VISIBLE : View.GONE);

        }

        mFraUseNas.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutUseNas.setVisibility(status ? View.VISIBLE : View.GONE);

        // hotspot options only when connected through the box's own hotspot gateway
        boolean show = ApplicationUtils.getIpGateway(mContext).equals("192.168.43.1");
        // The hotspot row needs both conditions: a false status hides it even on the matching
        // gateway.
        mFraHotspot.setVisibility(status && show ? View.VISIBLE : View.GONE);
        mLayoutHotspot.setVisibility(status && show ? View.VISIBLE : View.GONE);

        mFraWarranty.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutWarranty.setVisibility(status ? View.VISIBLE : View.GONE);

        mFraCapacity.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutCapacity.setVisibility(status ? View.VISIBLE : View.GONE);

        mFraScoreMode.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutScoreMode.setVisibility(status ? View.VISIBLE : View.GONE);

        mFraInformationVersion.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutInformationVersion.setVisibility(status ? View.VISIBLE : View.GONE);


        mFraCheckUpdateApk.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutCheckUpdateApk.setVisibility(status ? View.VISIBLE : View.GONE);

        // beta
        mLayoutCheckUpdateBetaApk.setVisibility(status ? View.VISIBLE : View.GONE);



        mFraAutoRun.setVisibility(status ? View.VISIBLE : View.GONE);
        mLayoutAutoRun.setVisibility(status ? View.VISIBLE : View.GONE);




    }

    private void updateUIChangePassword(boolean isUseChangePass) {
        mFraChangePassword.setVisibility(isUseChangePass ? View.VISIBLE : View.GONE);
        mLayoutChangePassword.setVisibility(isUseChangePass ? View.VISIBLE : View.GONE);
    }

    private CompoundButton.OnCheckedChangeListener mListenerUsePassword = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Password use is a local setting only: it is stored and the change-password row
            // follows it, with no command sent.
            SettingManager.setIsUsePassword(mContext, isChecked);
            updateUIChangePassword(isChecked);
        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerMallMode = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the mode on goes through three dialogs: password, then ERP code, then a
            // confirmation that sends "210|true|" plus the code. Turning it off sends
            // "210|false|0".
            if (isChecked) {
                EditPasswordDialog dialog = new EditPasswordDialog(mContext);
                dialog.setMessageTitle(getString(R.string.info_enter_password));
                dialog.setMessageButtonNo(getString(R.string.title_cancel));
                dialog.setMessageButtonYes(getString(R.string.title_ok));
                dialog.setShowCheckBox(true);
                dialog.setMallMode(true);
                dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                    @Override
                    public void onClickYes() {
                        EditPasswordDialog editPassDialog = new EditPasswordDialog(mContext);
                        editPassDialog.setMessageTitle(getString(R.string.info_enter_erp));
                        editPassDialog.setMessageButtonYes(getString(R.string.title_ok));
                        editPassDialog.setShowCheckBox(false);
                        editPassDialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                            @Override
                            public void onClickYes() {

                            }

                            @Override
                            public void onClickNo() {
                                // Cancelling the ERP dialog unchecks the switch, which re-enters
                                // this listener's off branch and sends the disable command.
                                mSwitchMallMode.setChecked(false);
                            }

                            @Override
                            public void onClickErp(String erp) {
                                MessageDialog messageDialog = new MessageDialog(mContext);
                                messageDialog.setMessageTitle(getString(R.string.mallmode_actived));
                                messageDialog.setMessageButtonYes(getString(R.string.title_yes));
                                messageDialog.setOnClickListener(new MessageDialog.onClickListener() {
                                    @Override
                                    public void onClickYes() {
                                        messageDialog.dismiss();
                                        mContext.mConnectMng.sendCommand(99, ("210|" + "true" + "|" + erp));
                                    }

                                    @Override
                                    public void onClickNo() {
                                        // Unchecking first sends "210|false|0" through this
                                        // listener's off branch, then this line sends "210|false|"
                                        // with the entered code.
                                        mSwitchMallMode.setChecked(false);
                                        mContext.mConnectMng.sendCommand(99, ("210|" + "false" + "|" + erp));
                                        messageDialog.dismiss();
                                    }
                                });
                                messageDialog.show();


                            }
                        });
                        editPassDialog.show();
                    }

                    @Override
                    public void onClickNo() {
                        // Cancelling the password dialog unchecks the switch, so this listener
                        // runs again and its off branch sends the disable command.
                        mSwitchMallMode.setChecked(false);
                    }

                    @Override
                    public void onClickErp(String erp) {

                    }
                });
                dialog.show();
            } else {
                mContext.mConnectMng.sendCommand(99, ("210|" + "false" + "|" + "0"));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mListenerUseSearchOnline = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a user press stores and sends; programmatic setChecked calls, from seeding or
            // from changeSetupSearchYoutube, leave both the setting and the box unchanged.
            if (buttonView.isPressed()) {
                Log.e("dev", "onCheckedChanged: "+isChecked);
                SettingManager.setIsSearchOnline( isChecked);

                mContext.mConnectMng.sendCommand(99, "17|"+String.valueOf(isChecked));
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerUseSearchOnlineSoundClound = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same press guard as the YouTube switch; a user toggle stores the value and sends
            // sub-code 18 with "true" or "false".
            if (buttonView.isPressed()) {
                Log.e("dev", "onCheckedChanged: "+isChecked);
                SettingManager.setIsSearchOnlineSoundClound(mContext, isChecked);

                mContext.mConnectMng.sendCommand(99, "18|"+String.valueOf(isChecked));
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mListenerKAM = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The choice is stored first; turning KAM on also opens setup, and the host refreshes
            // its KAM-dependent UI after every toggle.
            SettingManager.setIsKAM(mContext, isChecked);
            if (isChecked) {
                setupKAM();
            }

            mContext.viewUIIsKAM();
        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerScoreMode = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Sends only; the local score setting changes when the box reports back through
            // changeScoreMode or updateUI.
            mContext.mConnectMng.sendCommand(99, "2|" + String.valueOf((isChecked)));
        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerSearchL4 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unlike score and auto run, the L4 toggle stores locally and sends sub-code 13 at
            // once.
            SettingManager.setEnableL4(mContext, isChecked);

            mContext.mConnectMng.sendCommand(99, "13|" + String.valueOf((isChecked)));
        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerAutoRun = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Sends only; the local value is written by changeUpNext.
            mContext.mConnectMng.sendCommand(99, "3|" + String.valueOf((isChecked)));
        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerUseNas = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Acts only when the switch differs from the stored value. Example: stored false, user
            // turns it on, the dialog opens; No resets the switch to false, the listener runs
            // again with false equal to the store and does nothing more.
            if (isChecked != SettingManager.getEnableNas(mContext)) {
                mContext.showFullDialog(R.string.title_info, R.string.setting_box_message_change_nas_ip, R.string.title_yes, R.string.title_no, new IDBCallback() {
                    @Override
                    public void onAction() {
                        // Yes sends the new value but does not store it; the store follows later
                        // through changeUseNas or updateUI.
                        mContext.mConnectMng.sendCommand(99, "8|" + String.valueOf((isChecked)));

                    }
                }, new IDBCallback() {
                    @Override
                    public void onAction() {
                        mSwitchUseNas.setChecked(!isChecked);
                    }
                });
            }

        }
    };
    private CompoundButton.OnCheckedChangeListener mListenerSetupAssistant = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stores the assistant setting and sends it to the box as sub-code 11.
            SettingManager.setEnableAssistant(mContext, isChecked);
            mContext.mConnectMng.sendCommand(99, "11|" + String.valueOf((isChecked)));

        }
    };

    public void changeSetupAssistant(boolean isUseAssistant) {
    }
    public void handleDownloadSyrevioRandomSuccess(){
        // While the SoundCloud dialog is open the event goes to that dialog; otherwise a success
        // toast is shown.
        if(mSoundCloudDialog!=null){
            mSoundCloudDialog.onDownloadSyrevioRandomSuccess();
        } else {
            mContext.showToast(R.string.info_download_soundcloud_success);
        }

    }
}
