/*
 * Collects a user name and password and checks them with KAMNetUtils.checkAccount against the
 * address read from SettingManager.getIpKAM. The check runs through the onPreExcute,
 * onDoInBackground and onPostExcute callbacks of a DBTask, with a progress dialog shown before and
 * dismissed after. On success the account and password are stored and the activity moves to the
 * menu fragment. On failure the message reported through IMessageResult is shown and both fields
 * are cleared. Stored credentials are blanked each time findView runs, so only a later successful
 * check leaves them set.
 */
package com.syvitro.beatx.remote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.UserObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.StringUtils;

public class FragmentLogin extends DBFragment implements View.OnClickListener, ISyrevioConstants {
    public static final String TAG = "FragmentLogin";
    private DBTask mDbTask;
    private String mIp;
    private UserObject mUser;
    private MainActivity mContext;
    private EditText etUserName;
    private EditText etUserPassword;
    private Button btnLogin;
    private Handler mHandler = new Handler();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void findView() {
        mContext = (MainActivity) getActivity();
        // The address is read once here. A later change to the setting is not seen until findView
        // runs again.
        mIp = SettingManager.getIpKAM(mContext);
        etUserName = (EditText) mRootView.findViewById(R.id.et_user_name);
        etUserName.setTypeface(mContext.mTypefaceNormal);
        etUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch clears the hint. afterTextChanged brings it back only when an edit leaves
                // the field empty.
                etUserName.setHint("");
                showKeyboardCustom(etUserName);
                return false;
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmptyString(etUserName.getText().toString())) {
                    etUserName.setHint(R.string.title_user_name);
                }
            }
        });

        etUserPassword = (EditText) mRootView.findViewById(R.id.et_user_password);
        etUserPassword.setTypeface(mContext.mTypefaceNormal);

        etUserPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etUserPassword.setHint("");
                showKeyboardCustom(etUserPassword);
                return false;
            }
        });
        etUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmptyString(etUserPassword.getText().toString())) {
                    etUserPassword.setHint(R.string.title_use_password);
                }
            }

        });

        btnLogin = (Button) mRootView.findViewById(R.id.btn_login);
        btnLogin.setTypeface(mContext.mTypefaceBold);
        btnLogin.setOnClickListener(this);
        // Blanks any stored credentials before the user logs in.
        SettingManager.setAccountKAM(mContext, "");
        SettingManager.setPasswordKAM(mContext, "");
        // Opens the keyboard on the user name field as soon as the view is set up.
        showKeyboardCustom(etUserName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                checkAccount();
                break;
            }
        }
    }

    public void checkAccount() {
        mDbTask = new DBTask(new IDBTaskListener() {
            // mMessage starts as an empty string. If checkAccount never calls onAction, a failure
            // shows an empty toast message.
            private String mAccount, mPassword, mMessage = "";

            @Override
            public void onPreExcute() {
                mContext.showProgressDialog();
                // Drops any user from an earlier attempt, so onPostExcute cannot mistake a stale
                // object for success.
                if (mUser != null) {
                    mUser = null;
                }
            }

            @Override
            public void onDoInBackground() {
                // Both fields are read and trimmed inside the background callback, just before the
                // network check.
                mAccount = etUserName.getText().toString().trim();
                mPassword = etUserPassword.getText().toString().trim();
                mUser = KAMNetUtils.checkAccount(mIp, mAccount, mPassword, new IMessageResult() {
                    @Override
                    public void onAction(String message) {
                        mMessage = message;
                    }
                });
            }

            @Override
            public void onPostExcute() {
                mContext.dismissProgressDialog();

                // A non-null result is the only success signal. The error text comes from the
                // IMessageResult callback instead.
                if (mUser != null) {
                    saveUserObject(mUser);
                } else {
                    mContext.showToastIPKAMFail(mMessage);
                    etUserName.setText("");
                    // Focus returns to the user name, so the next attempt starts from the first
                    // field.
                    etUserName.requestFocus();
                    etUserPassword.setText("");
                }

            }
        });
        mDbTask.execute();
    }

    /**
     * Stores the account and password taken from the returned UserObject, not the typed text, then
     * navigates to the menu.
     */
    public void saveUserObject(UserObject user) {
        SettingManager.setAccountKAM(mContext, user.getAccount());
        SettingManager.setPasswordKAM(mContext, user.getPassword());
        mContext.goToFramgentMenu();
    }


    private void showKeyboardCustom(final EditText editText) {
        // Uses the same 350 ms disable-then-show logic as FragmentKTV. The third showKeyBoard
        // argument is false here.
        editText.setEnabled(!SettingManager.hasCustomKeyboard(mContext));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.showKeyBoard(true, editText, false, false);
                editText.setEnabled(true);
            }
        }, 350);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending keyboard runnables so none touches the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    public EditText getEtUserName() {
        return etUserName;
    }

    public EditText getEtUserPassword() {
        return etUserPassword;
    }
}
