/*
 * Lets the user pick a YouTube playback quality, toggle an offline-only option, and trigger update
 * actions. Every change is written straight to SettingManager instead of being buffered in the
 * dialog. onCreate reads the stored offline flag and quality into the checkbox and tick seek bar,
 * then wires the buttons to the onClickChooseServerListener callbacks. Yes and Update call back
 * and then dismiss; the two YouTube update buttons call back and leave the dialog open. The title
 * and button texts passed through the setters are applied in show(), after the views exist.
 * checkYoutubeNas shows or hides the offline-library panel and fills in its count.
 */
package com.syvitro.beatx.remote.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.couchbase.lite.util.Log;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppCheckBox;
import com.syvitro.beatx.remote.view.AppTextView;
import com.syvitro.beatx.remote.view.tickseek.OnSeekChangeListener;
import com.syvitro.beatx.remote.view.tickseek.SeekParams;
import com.syvitro.beatx.remote.view.tickseek.TickSeekBar;
import com.syvitro.theme.utils.DBLog;

public class YoutubeDialog extends BaseDialog {
    TickSeekBar tickSeekBar;
    /**
     * Tick labels in quality order; a label's position is the stored quality index 0 to 3, and
     * onSeeking matches on these exact strings.
     */
    String[] descriptionData = {"Thấp", "Trung bình", "Cao", "Cao nhất"};
    private AppTextView tvTitle;
    private AppTextView btnYes;
    private AppTextView btnNo;
    private AppTextView btnUpdate;
    private AppTextView btnUpdateYoutubeData;
    private AppTextView btnUpdateYoutubeNano;
    /**
     * Starts as an empty string, so show() keeps the layout's title unless setMessageTitle
     * received a non-empty value.
     */
    private String messageTitle = "";
    private String messageButtonYes;
    private String messageButtonNo;
    private String mess;
    private onClickChooseServerListener listener;
    private AppCheckBox checkBox;
    private boolean isPlayOffline;
    private LinearLayout mLayoutInfoYoutubeNas;
    private TextView tvTotalYtNas;
    private AppTextView tvVersionYoutube;
    /**
     * Kept for its application context, which checkYoutubeNas passes to SettingManager.
     */
    private MainActivity activity;

    public YoutubeDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog_choose_player);

        tvTotalYtNas = findViewById(R.id.tv_total_youtube_nas);

        checkBox = findViewById(R.id.cb_check_only_off);
        // The stored value is set before the listener is attached, so this initial setChecked does
        // not trigger a write back to SettingManager.
        checkBox.setChecked(SettingManager.getOnlyOff(getContext()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.e("TAG", "onCheckedChanged: " + isChecked);
                isPlayOffline = isChecked;
                SettingManager.setOnlyOff(getContext(), isChecked);
            }
        });

        mLayoutInfoYoutubeNas = findViewById(R.id.layout_info_youtube_nas);
        btnUpdateYoutubeData = findViewById(R.id.item_dialog_btn_update_data_youtube);
        btnUpdateYoutubeNano = findViewById(R.id.item_dialog_title_btn_update_nano);

        tvTitle = findViewById(R.id.md_styled_dialog_title);
        FrameLayout dialogContainer = findViewById(R.id.dialogContainer);
        btnNo = findViewById(R.id.item_dialog_title_btn_no);
        btnYes = findViewById(R.id.item_dialog_title_btn_yes);
        btnUpdate = findViewById(R.id.item_dialog_title_btn_update);

        tickSeekBar = findViewById(R.id.listener);
        tickSeekBar.customTickTexts(descriptionData);
        // Positions the bar at the stored quality index so the dialog reopens on the last choice.
        tickSeekBar.setProgress(SettingManager.getQualityYoutube());
        tickSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                Log.e("TAG", seekParams.tickText);
                // Maps the tick label back to its index; for example, a drag onto the third tick
                // gives "Cao" and stores 2. Text that matches no case leaves the stored quality
                // unchanged.
                switch (seekParams.tickText) {
                    case "Thấp":
                        SettingManager.setQualityYoutube(0);
                        break;
                    case "Trung bình":
                        SettingManager.setQualityYoutube(1);
                        break;
                    case "Cao":
                        SettingManager.setQualityYoutube(2);
                        break;
                    case "Cao nhất":
                        SettingManager.setQualityYoutube(3);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored quality, which onSeeking has already updated, rather than
                // reading the bar. setOnClickListener must have been called before any of these
                // buttons is tapped, or the callback call throws NullPointerException.
                listener.onClickYes(SettingManager.getQualityYoutube());
                dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickUpdate();
                dismiss();
            }
        });
        btnUpdateYoutubeData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Yes and Update, the two YouTube update buttons keep the dialog open after
                // the callback.
                listener.onClickUpdateYoutubeData();
            }
        });
        btnUpdateYoutubeNano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickUpdateYoutubeNano();
            }
        });
        dialogContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs once per creation, so changes to the offline settings while the dialog is open are
        // not reflected until it is created again.
        checkYoutubeNas();
    }

    /**
     * The panel's visibility follows the enable flag.
     */
    private void checkYoutubeNas() {
        boolean enableYoutubeNas = SettingManager.getEnableYoutubeNas(activity.getApplicationContext());
        if (enableYoutubeNas) {
            mLayoutInfoYoutubeNas.setVisibility(View.VISIBLE);
        } else {
            mLayoutInfoYoutubeNas.setVisibility(View.GONE);
        }

        int totalYoutubeOffline = SettingManager.getTotalYoutubeOffline(activity.getApplicationContext());
        // A count of zero or less leaves whatever text the layout already holds.
        if (totalYoutubeOffline > 0) {
            tvTotalYtNas.setText(String.valueOf(totalYoutubeOffline));
        }

    }

    /**
     * Null or empty input is ignored, so the previous title stays.
     */
    public void setMessageTitle(String messageYes) {
        if (!TextUtils.isEmpty(messageYes)) {
            this.messageTitle = messageYes;
        }
    }

    /**
     * Stored as given; show() skips empty values, so the layout text remains.
     */
    public void setMessageButtonNo(String messageButton) {
        this.messageButtonNo = messageButton;
    }

    public void setMessageButtonYes(String messageButton) {
        this.messageButtonYes = messageButton;
    }

    public void setInputKtv(String mess) {
        this.mess = mess;
    }

    /**
     * Texts are applied after super.show() because Dialog runs onCreate during the first show();
     * before that, tvTitle and the buttons are still null.
     */
    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(messageTitle)) {
            tvTitle.setText(messageTitle);
        }
        if (!TextUtils.isEmpty(messageButtonNo)) {
            btnNo.setText(messageButtonNo);
        }
        if (!TextUtils.isEmpty(messageButtonYes)) {
            btnYes.setText(messageButtonYes);
        }
    }

    public void setOnClickListener(onClickChooseServerListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks the host supplies; onClickYes receives the stored quality index 0 to 3.
     */
    public interface onClickChooseServerListener {
        void onClickYes(int progress);

        void onClickUpdate();

        void onClickUpdateYoutubeData();

        void onClickUpdateYoutubeNano();
    }
}
