/*
 * Runs the activation step and shows its progress and outcome. findView binds the views and
 * immediately calls startCheckUseMethod, which Again also calls. A non-empty phone number from the
 * arguments leads to controlStartActive and an empty one to controlCheckActive. Each runs a DBTask
 * that probes connectivity. When online, it goes on to startActive (a web request with the stored
 * token, the number and the serial number) or checkActive (which reads only the stored activation
 * flag). When offline, it shows the failure image and a Wi-Fi dialog. offButton disables Back and
 * Again while work runs, and onButton re-enables them.
 */
package com.syvitro.beatx.remote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.remote.ActiveDeviceActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.ResultObject;
import com.syvitro.beatx.remote.object.base.BaseResponse;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.CircularProgressBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class FragmentActiveCheck extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    public static final String TAG = FragmentActiveCheck.class.getSimpleName();
    private ActiveDeviceActivity mContext;
    // UI
    private TextView mTvHeader;
    private TextView mTvMessageTitle;
    private CircularProgressBar mProgressBar;
    private Button btnBack;
    private Button btnAgain;
    private ResultObject mResultObject;
    private ImageView imgActivedFail;
    // Data
    private String mNumberPhone;
    /**
     * Holds only the most recently started task; each control or check method replaces it.
     */
    private DBTask mDbTask;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_check, container, false);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
    }

    public void findView() {
        mContext = (ActiveDeviceActivity) getActivity();
        if (getArguments() != null) {
            mNumberPhone = getArguments().getString("keyNumberPhone");
        }

        mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceNormal);
        mTvHeader.setText(getString(R.string.title_box_activation).toUpperCase(Locale.US));
        mTvMessageTitle = mRootView.findViewById(R.id.tv_message_title);
        mTvMessageTitle.setTypeface(mContext.mTypefaceNormal);
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        imgActivedFail = mRootView.findViewById(R.id.img_activated_fail);
        btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setTypeface(mContext.mTypefaceNormal);
        btnBack.setOnClickListener(this);
        btnAgain = mRootView.findViewById(R.id.btn_again);
        btnAgain.setTypeface(mContext.mTypefaceNormal);
        btnAgain.setOnClickListener(this);

        startCheckUseMethod();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mContext.backStack(null);
                break;
            case R.id.btn_again:
                startCheckUseMethod();
                break;
            default:
                break;
        }
    }

    /**
     * Its background callback is empty, so the decision in onPostExcute rests only on
     * SettingManager's stored flag. True opens the done screen with false and writes the flag
     * again; false pops back.
     */
    public void checkActive() {
        mDbTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                mProgressBar.setVisibility(View.VISIBLE);
                offButton();
                mTvMessageTitle.setText(R.string.title_checking);
            }

            @Override
            public void onDoInBackground() {
            }

            @Override
            public void onPostExcute() {
                mProgressBar.setVisibility(View.GONE);
                onButton();
                if (SettingManager.getDeviceActive(mContext)) {
                    mContext.goToFragmentActiveDone(false);
                    SettingManager.setDeviceActive(mContext, true);
                } else {
                    mContext.backStack(null);
                }
            }
        });
        mDbTask.execute();
    }

    /**
     * Sets the same busy state as the tasks' pre callbacks, then subscribes on the io scheduler
     * and observes on the main thread, so the callbacks below can update views.
     */
    public void startActive() {
        mProgressBar.setVisibility(View.VISIBLE);
        offButton();
        mTvMessageTitle.setText(R.string.title_checking);
        SyrevioNetUtils.startActiveV2(SettingManager.getToken(mContext), mNumberPhone, ApplicationUtils.getSerialNumber()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse<ResultObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
                DBLog.e("startActive", "onSubscribe");
            }

            @Override
            public void onNext(BaseResponse<ResultObject> baseResponse) {
                DBLog.e("startActive", "onNext + " + baseResponse.getMsg());
                mProgressBar.setVisibility(View.GONE);
                onButton();
                mContext.goToFragmentActiveDone(true);
                SettingManager.setDeviceActive(mContext, true);
                imgActivedFail.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                onButton();
                DBLog.e("startActive", "onError: " + e.getMessage());
                mTvMessageTitle.setText(getString(R.string.title_message_active_fail));
                imgActivedFail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                DBLog.e("startActive", "onComplete");
            }
        });
    }

    /**
     * Only the positive action is handled here, and it opens the system Wi-Fi settings screen.
     */
    private void showDialogCheckNetwork() {
        mTvMessageTitle.setText(getString(R.string.title_message_active_fail));
        mContext.showFullDialog(R.string.title_wifi_connect, R.string.message_wifi_connect, R.string.title_yes, R.string.title_no, new IDBCallback() {

            @Override
            public void onAction() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    public void onButton() {
        btnBack.setEnabled(true);
        btnBack.setAlpha(1f);
        btnAgain.setEnabled(true);
        btnAgain.setAlpha(1f);
    }

    /**
     * Disabled buttons are drawn at half opacity; onButton restores full opacity.
     */
    public void offButton() {
        btnBack.setEnabled(false);
        btnBack.setAlpha(0.5f);
        btnAgain.setEnabled(false);
        btnAgain.setAlpha(0.5f);
    }

    /**
     * A number in the arguments means activate; none means only check the stored state.
     */
    public void startCheckUseMethod() {
        if (!StringUtils.isEmptyString(mNumberPhone)) {
            controlStartActive();
        } else {
            controlCheckActive();
        }
    }

    // Check the activation state (no phone number given)
    public void controlCheckActive() {
        // Back is hidden on this path and shown again by controlStartActive, so its visibility
        // follows whichever path ran last.
        btnBack.setVisibility(View.GONE);
        mDbTask = new DBTask(new IDBTaskListener() {
            // Written in onDoInBackground and read in onPostExcute, it carries the connectivity
            // result between the two callbacks.
            private boolean isNetwork;

            @Override
            public void onPreExcute() {
                mProgressBar.setVisibility(View.VISIBLE);
                mTvMessageTitle.setText(R.string.title_checking);
                offButton();
            }

            @Override
            public void onDoInBackground() {
                isNetwork = ApplicationUtils.isOnline(mContext.getApplicationContext());
            }

            @Override
            public void onPostExcute() {
                mProgressBar.setVisibility(View.GONE);
                onButton();
                if (isNetwork) {
                    imgActivedFail.setVisibility(View.GONE);
                    checkActive();
                } else {
                    imgActivedFail.setVisibility(View.VISIBLE);
                    showDialogCheckNetwork();
                }
            }
        });
        mDbTask.execute();
    }

    // Start Active
    public void controlStartActive() {
        // Shows Back on this path, undoing the hide in controlCheckActive.
        btnBack.setVisibility(View.VISIBLE);
        mDbTask = new DBTask(new IDBTaskListener() {
            private boolean isNetwork;

            @Override
            public void onPreExcute() {
                mProgressBar.setVisibility(View.VISIBLE);
                mTvMessageTitle.setText(R.string.title_checking);
                offButton();
            }

            @Override
            public void onDoInBackground() {
                isNetwork = ApplicationUtils.isOnline(mContext.getApplicationContext());
            }

            @Override
            public void onPostExcute() {
                mProgressBar.setVisibility(View.GONE);
                onButton();
                if (isNetwork) {
                    imgActivedFail.setVisibility(View.GONE);
                    // startActive calls offButton right after the onButton above, so the buttons
                    // stay disabled until the request ends.
                    startActive();
                } else {
                    imgActivedFail.setVisibility(View.VISIBLE);
                    showDialogCheckNetwork();
                }
            }
        });
        mDbTask.execute();
    }
}
