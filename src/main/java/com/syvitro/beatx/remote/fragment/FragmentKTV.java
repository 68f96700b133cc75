/*
 * Drives a screen where the user enters an ID and hands it to the activity through senDataKTV,
 * with code 1 on setup and on the editor's Done action and code 2 on the confirm button. The
 * public updateUI switches the screen between three states (-10, 1, 2) that decide which of the
 * input, contact text, confirm and change-account views are shown. Keyboard display goes through
 * the activity's showKeyBoard after a 350 ms delay posted on a Handler, and onDestroy clears that
 * Handler.
 */
package com.syvitro.beatx.remote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.utils.StringUtils;

public class FragmentKTV extends DBFragment implements View.OnClickListener, ICommandConstants, ISyrevioConstants {
    public static final String TAG = "FragmentKTV";
    /**
     * Holds the delayed keyboard runnables; onDestroy removes them so none runs against a
     * destroyed fragment.
     */
    private Handler mHandler = new Handler();
    private MainActivity mContext;
    private TextView mTitleView;
    private EditText mKTVIdView;
    private TextView mKTVInformationView;
    private TextView mContactView;
    private Button mConfirmView;
    private Button mChangeAccountView;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_ktv, container, false);
    }

    @Override
    public void findView() {
        // The cast requires the host to be MainActivity. Views are looked up in the activity's
        // hierarchy, not in mRootView, so the inflated layout must already be attached when
        // findView runs.
        mContext = (MainActivity) getActivity();
        mTitleView = (TextView) mContext.findViewById(R.id.tv_title_function);
        mKTVIdView = (EditText) mContext.findViewById(R.id.et_ktv_id);
        mContactView = (TextView) mContext.findViewById(R.id.tv_contact);
        mKTVInformationView = (TextView) mContext.findViewById(R.id.tv_ktv_information);
        mConfirmView = (Button) mContext.findViewById(R.id.btn_confirm);
        mChangeAccountView = (Button) mContext.findViewById(R.id.btn_change_account);

        //set font
        mTitleView.setTypeface(mContext.mTypefaceBold);
        mKTVIdView.setTypeface(mContext.mTypefaceNormal);
        mContactView.setTypeface(mContext.mTypefaceNormal);
        mKTVInformationView.setTypeface(mContext.mTypefaceLight);
        mConfirmView.setTypeface(mContext.mTypefaceBold);
        mChangeAccountView.setTypeface(mContext.mTypefaceBold);

        //add event
        mKTVIdView.setOnTouchListener(onTouchListener);
        mKTVIdView.addTextChangedListener(textWatcher);
        mKTVIdView.setOnEditorActionListener(onEditorActionListener);
        mConfirmView.setOnClickListener(this);
        mChangeAccountView.setOnClickListener(this);
        // Starts in state -10 with no message and isActionChangeAccount false, so the input is
        // cleared but the keyboard is not opened yet. Then code 1 is sent with a null ID.
        updateUI(-10, null, false);
        mContext.senDataKTV(1, null);
    }

    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // An empty field resets the screen to state -10. Returning false lets the EditText
            // still handle the touch for focus and cursor placement.
            if (TextUtils.isEmpty(mKTVIdView.getText())) {
                updateUI(-10, null, false);
            }
            showKeyboardCustom(mKTVIdView);
            return false;
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Restores the hint whenever an edit leaves the field empty.
            if (StringUtils.isEmptyString(mKTVIdView.getText().toString())) {
                mKTVIdView.setHint(R.string.ktv_hint_input_id);
            }
        }
    };

    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action sends the trimmed ID. Any exception from senDataKTV is printed
            // and swallowed. Returning false keeps the default IME handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mContext.senDataKTV(1, mKTVIdView.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private void showKeyboardCustom(final EditText editText) {
        // When a custom keyboard is configured, the field is disabled for the 350 ms window. The
        // runnable re-enables it in every case. The third showKeyBoard argument is true here,
        // while FragmentLogin passes false.
        editText.setEnabled(!SettingManager.hasCustomKeyboard(mContext));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.showKeyBoard(true, editText, true, false);
                editText.setEnabled(true);
            }
        }, 350);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    public EditText getKTVIdView() {
        return mKTVIdView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                Bundle params = new Bundle();
                // Example: an ID of " 42 " and a serial of "ABC" log content_type "42 Serial ABC"
                // under the "ktv" event before code 2 is sent.
                params.putString("content_type", mKTVIdView.getText().toString().trim() + " Serial " + SettingManager.getSerial(mContext));
                mContext.mFirebaseAnalytics.logEvent("ktv", params);

                mContext.senDataKTV(2, mKTVIdView.getText().toString().trim());
                break;
            }
            case R.id.btn_change_account: {
                // Resets to state -10 with isActionChangeAccount true. Since the message is null,
                // the info text is empty and the keyboard opens.
                updateUI(-10, null, true);
                break;
            }
        }
    }

    /**
     * Change view
     */
    public void updateUI(int status, String message, boolean isActionChangeAccount) {
        // Any status other than -10, 1 or 2 leaves every view unchanged. -10 clears the input and
        // hides both buttons. 1 keeps the typed text and shows confirm. 2 hides the input and
        // contact text and shows change-account. Each state writes the message into the info view.
        switch (status) {
            case -10 : {
                mKTVIdView.setText(null);
                mKTVIdView.setVisibility(View.VISIBLE);
                mContactView.setVisibility(View.VISIBLE);
                mKTVInformationView.setText(message);
                mKTVInformationView.setVisibility(View.VISIBLE);
                mConfirmView.setVisibility(View.GONE);
                mChangeAccountView.setVisibility(View.GONE);
                // setText(null) leaves the TextView empty, so a null message counts as empty here.
                // The keyboard opens only for an explicit change-account action.
                if (TextUtils.isEmpty(mKTVInformationView.getText().toString()) && isActionChangeAccount) {
                    showKeyboardCustom(mKTVIdView);
                }
                break;
            }

            case 1 : {
                mKTVIdView.setVisibility(View.VISIBLE);
                mContactView.setVisibility(View.VISIBLE);
                mKTVInformationView.setText(message);
                mKTVInformationView.setVisibility(View.VISIBLE);
                mConfirmView.setVisibility(View.VISIBLE);
                mChangeAccountView.setVisibility(View.GONE);
                // In state 1, the keyboard opens only when no message is shown.
                if (TextUtils.isEmpty(mKTVInformationView.getText().toString())) {
                    showKeyboardCustom(mKTVIdView);
                }
                break;
            }
            case 2 : {
                mKTVIdView.setVisibility(View.GONE);
                mContactView.setVisibility(View.GONE);
                mKTVInformationView.setText(message);
                mKTVInformationView.setVisibility(View.VISIBLE);
                mConfirmView.setVisibility(View.GONE);
                mChangeAccountView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Re-reads the title, hint and button strings from resources. The info text is left as it was,
     * since it comes from updateUI messages.
     */
    public void updateLanguages() {
        /**
         * Update languages
         */
        mTitleView.setText(mContext.getString(R.string.title_ktv_function));
        mKTVIdView.setHint(mContext.getString(R.string.ktv_hint_input_id));
        mContactView.setText(mContext.getString(R.string.ktv_contact));
        mConfirmView.setText(mContext.getString(R.string.title_confirm));
        mChangeAccountView.setText(mContext.getString(R.string.title_change_account));
    }
}
