/*
 * Lets the user toggle two score-mode settings. Each toggle is saved through SettingManager at
 * once and sent to the connected device as command 99 with a string argument. The confirm button
 * reports the stored score mode to the listener, and the outer container dismisses. setScoreMode
 * and setConnectMng must be called before the first show(), since onCreate reads the flag for the
 * first box and the toggle handlers call the manager.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.DBLog;

public class ScoreModeDialog extends BaseDialog {

    private TextView btnYes;
    Context context;
    /**
     * Sets only the first box's starting state; the confirm button reads SettingManager, so later
     * toggles take effect there.
     */
    boolean isScoreMode;
    ClientConnectManager mConnectMng;
    onClickListener listener;
    FrameLayout frameLayout;

    public void setScoreMode(boolean scoreMode) {
        isScoreMode = scoreMode;
    }

    public void setConnectMng(ClientConnectManager mConnectMng) {
        this.mConnectMng = mConnectMng;
    }

    public ScoreModeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score_mode);
        btnYes = (TextView) findViewById(R.id.item_dialog_title_btn_yes);
        frameLayout = findViewById(R.id.dialogContainer);
        CheckBox checkBoxScoreMode = findViewById(R.id.cb_check_karaoke_syrevio);
        CheckBox checkBoxScoreModeYT = findViewById(R.id.cb_check_karaoke_youtube);
        // setChecked runs before the listener is attached, so opening the dialog neither saves the
        // setting nor sends a command.
        checkBoxScoreMode.setChecked(isScoreMode);
        checkBoxScoreMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.e("TAG", "onCheckedChangedSyrevio: " + isChecked);
                SettingManager.setIsScoreMode(context, isChecked);
                // The argument is "2|" plus the boolean, e.g. "2|true" when checked.
                mConnectMng.sendCommand(99, "2|" + isChecked);
            }
        });

        checkBoxScoreModeYT.setChecked(SettingManager.isScoreModeYT());
        checkBoxScoreModeYT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.e("TAG", "onCheckedChangedYT: " + isChecked);
                SettingManager.setScoreModeYT(isChecked);
                // Same command with a different prefix, e.g. "20|false" when unchecked.
                mConnectMng.sendCommand(99, "20|" + isChecked);
            }
        });

        // Reports the saved value, not isScoreMode, and does not dismiss, leaving that to the
        // listener's owner.
        btnYes.setOnClickListener(view -> {
            listener.onClick(SettingManager.isScoreMode(context));
        });

        frameLayout.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onClick(boolean isScoreMode);
    }
}
