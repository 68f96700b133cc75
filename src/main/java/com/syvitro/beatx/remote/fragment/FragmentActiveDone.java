/*
 * Final activation screen. It shows a message chosen by the boolean argument "keyactivated", and
 * Next then leaves ActiveDeviceActivity for either the main screen or the box settings screen. The
 * destination is decided when Next is pressed, from whether a gateway IP address can be read at
 * that moment.
 */
package com.syvitro.beatx.remote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.remote.ActiveDeviceActivity;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.SettingBoxActivity;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.StringUtils;

import java.util.Locale;

public class FragmentActiveDone extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = FragmentActiveDone.class.getSimpleName();
    private ActiveDeviceActivity mContext;
    // UI
    private TextView mTvHeader;
    private TextView mTvMessageTitle;
    private Button btnNext;
    // Data
    private boolean isActivated;


    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_done, container, false);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        // Without arguments isActivated keeps its default false, which selects the
        // message_accept_device_true text in findView.
        if (getArguments() != null) {
            isActivated = getArguments().getBoolean("keyactivated");
        }
    }

    @Override
    public void findView() {
        // The cast ties this fragment to ActiveDeviceActivity, whose normal typeface styles the
        // header, message and button.
        mContext = (ActiveDeviceActivity) getActivity();

        mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceNormal);
        mTvHeader.setText(getString(R.string.title_box_activation).toUpperCase(Locale.US));
        mTvMessageTitle = mRootView.findViewById(R.id.tv_message_title);
        mTvMessageTitle.setTypeface(mContext.mTypefaceNormal);
        // True shows the congratulation line and the activated info as two lines.
        if (isActivated) {
            mTvMessageTitle.setText(getString(R.string.title_congratulation) + "\n" + getString(R.string.info_device_activated));
        } else {
            mTvMessageTitle.setText(getString(R.string.message_accept_device_true));
        }
        btnNext = mRootView.findViewById(R.id.btn_next);
        btnNext.setTypeface(mContext.mTypefaceNormal);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                checkGoToActivity();
                break;
            default:
                break;
        }
    }


    /**
     * A non-empty gateway address opens MainActivity. An empty one opens SettingBoxActivity with
     * the extra start_from set to start_from_splash. Both use the same right-in, left-out slide
     * animation.
     */
    private void checkGoToActivity() {
            String ip_address = ApplicationUtils.getIpGateway(mContext);
            if (!StringUtils.isEmptyString(ip_address)) {
                Intent intent = new Intent(mContext, MainActivity.class);
                DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        true, intent);
            } else {
                Intent intent = new Intent(mContext, SettingBoxActivity.class);
                intent.putExtra("start_from","start_from_splash");
                DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        true, intent);
            }
    }

}
