/*
 * Shows a dialog of on-screen remote keys: up, down, left, right, OK, and the buttons bound to the
 * playlist and replay ids. Each press plays the zoom-in animation on the pressed button and then
 * starts SyrevioControlService with one fixed integer code. onCreate binds all views and attaches
 * the listeners, so a press can only be handled after the dialog has been shown. The shared
 * onClick picks the code by view id. The OK button has its own listener that repeats the same two
 * steps. Tapping the container view dismisses the dialog.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.service.SyrevioControlService;
import com.syvitro.beatx.remote.view.AppButton;

/**
 * Dialog of on-screen remote keys. Each press plays the zoom animation on the pressed button and
 * sends one event code to SyrevioControlService.
 */
public class VirtualRemoteDialog extends BaseDialog implements View.OnClickListener {
    private AppButton ibtnOk;
    private ImageButton ibtnMenu;
    private ImageButton ibtnBack;
    private ImageButton ibtnKeyUp;
    private ImageButton ibtnKeyDown;
    private ImageButton ibtnKeyLeft;
    private ImageButton ibtnKeyRight;
    public ClientConnectManager mConnectMng;
    /**
     * Holds the last animation loaded; each press loads a new one and overwrites it.
     */
    private Animation animation;
    private Handler mHandler = new Handler();
    private boolean isCheckSpeech;
    private Context mContext;

    public VirtualRemoteDialog(Context context) {
        super(context);
        // Kept to load animations and to start the service from the button handlers.
        mContext = context;
    }

    public void setmConnectMng(ClientConnectManager mConnectMng) {
        this.mConnectMng = mConnectMng;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout; calling them before setContentView
        // would return null.
        setContentView(R.layout.dialog_virtual_remote);

        ibtnOk = findViewById(R.id.ibtn_ok);
        ibtnKeyUp = findViewById(R.id.ibtn_key_up);
        ibtnKeyLeft = findViewById(R.id.ibtn_key_left);
        ibtnKeyRight = findViewById(R.id.ibtn_key_right);
        ibtnKeyDown = findViewById(R.id.ibtn_key_down);
        ibtnMenu = findViewById(R.id.ibtn_key_playlist);
        ibtnBack = findViewById(R.id.ibtn_key_replay);

        ibtnKeyUp.setOnClickListener(this);
        ibtnKeyLeft.setOnClickListener(this);
        ibtnKeyRight.setOnClickListener(this);
        ibtnKeyDown.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        ibtnMenu.setOnClickListener(this);
        // OK has a separate listener instead of joining the switch in onClick, but it follows the
        // same pattern: animate first, then send its own code.
        ibtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_animation);
                ibtnOk.startAnimation(animation);
                sendDataCommand(66);
            }
        });

        // Any tap that reaches the container view closes the dialog, without sending a code.
        findViewById(R.id.dialogContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each case animates its own button and sends a fixed code. An id not listed here does
        // nothing, so a new button needs both a case and a setOnClickListener(this) call in
        // onCreate.
        switch (view.getId()) {
            case R.id.ibtn_key_replay:
                startAnimation(ibtnBack);
                sendDataCommand(111);
                break;

            case R.id.ibtn_key_playlist:
                startAnimation(ibtnMenu);
                sendDataCommand(82);
                break;
            case R.id.ibtn_key_up:
                startAnimation(ibtnKeyUp);
                sendDataCommand(105);
                break;
            case R.id.ibtn_key_down:
                startAnimation(ibtnKeyDown);
                sendDataCommand(114);
                break;
            case R.id.ibtn_key_left:
                startAnimation(ibtnKeyLeft);
                sendDataCommand(112);
                break;
            case R.id.ibtn_key_right:
                startAnimation(ibtnKeyRight);
                sendDataCommand(113);
                break;
        }
    }



    /**
     * Gui command dieu khien
     */
    private void sendDataCommand(int event) {
        // Every press is a separate startService call. The extra key must match the one
        // SyrevioControlService reads.
        Intent i = new Intent(mContext, SyrevioControlService.class);
        i.putExtra("KEY_CONTROL_EVENT", event);
        // If the service is already running, Android delivers this intent to its onStartCommand
        // instead of creating a second instance.
        mContext.startService(i);
    }

    private void startAnimation(ImageButton img) {
        // Loads a fresh animation on every press, so rapid presses on different buttons each get
        // their own instance.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_animation);
        img.startAnimation(animation);
    }

    private long lastTouchDown;
    private int CLICK_ACTION_THRESHHOLD = 200;
}
