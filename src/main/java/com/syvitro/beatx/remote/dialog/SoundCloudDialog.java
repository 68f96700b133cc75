/*
 * Shows offline-play and storage info settings, plus a button that asks the connected device to
 * start a download. The only-offline checkbox writes straight to SettingManager, and the info
 * block appears only when SettingManager.getEnableNas is true. The download button sends command
 * 213 through the connection manager, and onDownloadSyrevioRandomSuccess confirms with a toast and
 * closes.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppCheckBox;
import com.syvitro.beatx.remote.view.AppTextView;
import com.syvitro.theme.utils.DBLog;

public class SoundCloudDialog extends BaseDialog {

    private AppTextView btnNo;
    private AppTextView btnYes;
    private boolean isPlayOffline;
    private ClientConnectManager mConnectMng;
    FrameLayout frameLayout;
    private AppTextView btnDownloadSyrevioRandom;

    private AppTextView tvTotalSCNas;
    private LinearLayout mLayoutInfoSoundCloudNas;

    public SoundCloudDialog(Context context) {
        super(context);
    }

    public void setConnectMng(ClientConnectManager mConnectMng) {
        this.mConnectMng = mConnectMng;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog_soundcloud);

        tvTotalSCNas = findViewById(R.id.tv_total_soundcloud_nas);
        mLayoutInfoSoundCloudNas = findViewById(R.id.layout_info_soundcloud_nas);

        btnNo = findViewById(R.id.item_dialog_title_btn_no);
        btnYes = findViewById(R.id.item_dialog_title_btn_yes);
        frameLayout = findViewById(R.id.dialogContainer);

        AppCheckBox checkBoxPlayScreen = findViewById(R.id.cb_check_only_off);
        // The starting state is set before the listener is attached, so opening the dialog does
        // not write the setting.
        checkBoxPlayScreen.setChecked(SettingManager.getOnlySoundCloudOff(getContext()));
        checkBoxPlayScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.e("TAG", "onCheckedChanged: " + isChecked);
                isPlayOffline = isChecked;
                SettingManager.setOnlySoundCloudOff(getContext(), isChecked);
            }
        });

        // Runs only in onCreate, so later show() calls on the same instance do not refresh the
        // count.
        checkYoutubeNas();

        // Confirm only dismisses, since the checkbox has already saved its state on each change.
        btnYes.setOnClickListener(view -> {
            dismiss();
        });

        frameLayout.setOnClickListener(view -> {
            dismiss();
        });

        btnDownloadSyrevioRandom = findViewById(R.id.btn_download_syrevio_random);
        btnDownloadSyrevioRandom.setOnClickListener(view -> {
            // Command 213 with argument 1. The toast appears only if a manager is set and
            // sendCommand returns true. The dialog stays open until onDownloadSyrevioRandomSuccess.
            if (mConnectMng != null && mConnectMng.sendCommand(213,
                    1)) {
                Toast.makeText(getContext(), R.string.info_sending_download_soundcloud, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Touches UI through Toast and dismiss(), so it must run on the main thread.
     */
    public void onDownloadSyrevioRandomSuccess() {
        Toast.makeText(getContext(), R.string.info_download_soundcloud_success, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private void checkYoutubeNas() {
        if (SettingManager.getEnableNas(getContext().getApplicationContext())) {
            mLayoutInfoSoundCloudNas.setVisibility(View.VISIBLE);
            int totalCount = SettingManager.getTotalSoundCloudOffline(getContext().getApplicationContext());
            // Only a positive total replaces the text; with a count of 0 the view keeps the
            // layout's default text.
            if (totalCount > 0) {
                tvTotalSCNas.setText(String.valueOf(totalCount));
            }
        } else {
            mLayoutInfoSoundCloudNas.setVisibility(View.GONE);
        }
    }
}
