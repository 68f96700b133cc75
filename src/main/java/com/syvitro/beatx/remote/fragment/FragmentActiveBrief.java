/*
 * Shows the box activation summary. It takes the phone number from the fragment arguments under
 * "keyNumberPhone" and displays it beside the device serial number, with Back and Next buttons.
 * findView binds every view and casts the host to ActiveDeviceActivity for its typeface and
 * navigation methods, so the fragment works only inside that activity. Next passes the same number
 * to the activity's check-step navigation.
 */
package com.syvitro.beatx.remote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.remote.ActiveDeviceActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.utils.ApplicationUtils;

import java.util.Locale;

public class FragmentActiveBrief extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = FragmentActiveBrief.class.getSimpleName();

    private ActiveDeviceActivity mContext;
    // UI
    private TextView mTvHeader;
    private Button btnBack;
    private Button btnNext;
    private TextView mTvConfirmSettingUp;
    private TextView mTvTitlePhoneNumber;
    private TextView mTvPhoneNumber;
    private TextView mTvTitleBoxId;
    private TextView mTvBoxId;
    // Data
    private String mNumberPhone;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_brief, container, false);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();

    }

    @Override
    public void findView() {
        mContext = (ActiveDeviceActivity) getActivity();
        // Without arguments the number stays null, and TextView shows null text as empty. Null is
        // then also what Next forwards.
        if (getArguments() != null) {
            mNumberPhone = getArguments().getString("keyNumberPhone");
        }
        // Title
        mTvHeader = mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceNormal);
        mTvHeader.setText(getString(R.string.title_box_activation).toUpperCase(Locale.US));
        // Info
        mTvConfirmSettingUp = mRootView.findViewById(R.id.tv_confirm_setting_up);
        mTvConfirmSettingUp.setTypeface(mContext.mTypefaceNormal);
        mTvTitlePhoneNumber = mRootView.findViewById(R.id.tv_title_phone_number);
        mTvTitlePhoneNumber.setTypeface(mContext.mTypefaceNormal);
        mTvPhoneNumber = mRootView.findViewById(R.id.tv_phone_number);
        mTvPhoneNumber.setTypeface(mContext.mTypefaceNormal);
        mTvPhoneNumber.setText(mNumberPhone);
        mTvTitleBoxId = mRootView.findViewById(R.id.tv_title_box_id);
        mTvTitleBoxId.setTypeface(mContext.mTypefaceNormal);
        mTvBoxId = mRootView.findViewById(R.id.tv_box_id);
        mTvBoxId.setTypeface(mContext.mTypefaceNormal);
        mTvBoxId.setText(ApplicationUtils.getSerialNumber().toString());
        // Button
        btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setTypeface(mContext.mTypefaceNormal);
        btnBack.setOnClickListener(this);
        btnNext = mRootView.findViewById(R.id.btn_next);
        btnNext.setTypeface(mContext.mTypefaceNormal);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mContext.backStack(null);
                break;
            case R.id.btn_next:
                // The number is forwarded unchanged, and the check screen branches on whether its
                // argument number is empty.
                mContext.goToFragmentActiveCheck(mNumberPhone);
                break;
            default:
                break;
        }
    }

}
