/*
 * Shows a three-field password change form as a dialog and checks it against the password
 * SettingManager holds. onCreate finds the views. show then applies the title and button labels,
 * after the base show has created those views. The confirm button passes the three field texts to
 * changePass. On success the new password is stored, the listener gets a message and the dialog
 * closes; on any failure a toast appears and the dialog also closes. A checkbox switches all three
 * fields between masked and plain text.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppEditText;
import com.syvitro.beatx.remote.view.AppTextView;
import com.syvitro.theme.utils.ApplicationUtils;

public class ChangeEditPassDialog extends BaseDialog implements ISyrevioConstants {


    TextView tvTitle, tvPassold, tvPassNew, tvPassConfirm;
    EditText edPassold, edPassNew, edPassConfirm;

    TextView btnYes, btnNo;
    CheckBox checkBoxShowPassword;

    /**
     * Must be set through setOnClickListener before a successful change, because onChangeSuccess
     * calls it without a null check.
     */
    private onClickChangePassListener listener;
    /**
     * The title defaults to empty. The button labels stay null until set, and then show keeps the
     * layout's own texts.
     */
    private String messageTitle = "", messageButtonYes, messageButtonNo;

    public interface onClickChangePassListener {
        void onClickYes(String string);
    }

    public ChangeEditPassDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_password);
        tvTitle = (AppTextView) findViewById(R.id.dialog_change_pass_tv_title);
        tvPassold = (AppTextView) findViewById(R.id.tv_password_old);
        edPassold = (AppEditText) findViewById(R.id.password_old);

        tvPassNew = (AppTextView) findViewById(R.id.tv_password_new);
        edPassNew = (AppEditText) findViewById(R.id.password_new);

        tvPassConfirm = (AppTextView) findViewById(R.id.tv_password_confirm);
        edPassConfirm = (AppEditText) findViewById(R.id.password_confirm);

        btnNo = (AppTextView) findViewById(R.id.dialog_change_pass_btn_no);
        btnYes = (AppTextView) findViewById(R.id.dialog_change_pass_btn_yes);
        checkBoxShowPassword = (CheckBox) findViewById(R.id.showPassword);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePass(edPassold.getText().toString(), edPassNew.getText().toString(), edPassConfirm.getText().toString());
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Taps on the outer container close the dialog. The inner layout's empty listener consumes
        // taps inside the form, so they never reach the container.
        findViewById(R.id.dialogContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_change_pass_ll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        // Runs 100 ms later on this thread's looper, after onCreate has returned, to bring up the
        // soft keyboard on the old-password field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplicationUtils.showVirtualKeyboard(getContext(), edPassold);
            }
        }, 100);



        checkBoxShowPassword.setTypeface(mTypefaceNormal);
        // When checked, the input type drops the password variation and the transformation is
        // removed, so text shows in plain form; unchecking restores both, and the restored
        // transformation is what masks the characters again.
        checkBoxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                edPassold.setInputType(!b ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                edPassold.setTransformationMethod(!b ? PasswordTransformationMethod.getInstance() : null);

                edPassNew.setInputType(!b ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                edPassNew.setTransformationMethod(!b ? PasswordTransformationMethod.getInstance() : null);

                edPassConfirm.setInputType(!b ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                edPassConfirm.setTransformationMethod(!b ? PasswordTransformationMethod.getInstance() : null);
            }
        });
    }

    /**
     * The checks run in order and only the first failure is reported; a wrong old password with
     * mismatched new fields reports only the old-password error. Only emptiness is tested, so
     * whitespace-only input passes those checks. Every failure goes through onChangeError, which
     * dismisses the dialog, so the entered text is lost.
     */
    public void changePass(String oldPass, String newPass, String confirmNewPass) {
        boolean isChangePass = true;
        if (TextUtils.isEmpty(oldPass)) {
            isChangePass = false;
            onChangeError(getContext().getString(R.string.message_length_password_6));
        } else if (!oldPass.equals(SettingManager.getPassword(getContext()))) {
            isChangePass = false;
            onChangeError(getContext().getString(R.string.message_wrong_old_password));
        } else if (TextUtils.isEmpty(newPass)) {
            isChangePass = false;
            onChangeError(getContext().getString(R.string.message_retype_pass_again));
        } else if (TextUtils.isEmpty(confirmNewPass)) {
            isChangePass = false;
            onChangeError(getContext().getString(R.string.message_password_new_fail));
        } else if (!newPass.equals(confirmNewPass)) {
            isChangePass = false;
            onChangeError(getContext().getString(R.string.message_password_fail));
        }
        // Reached only when no check failed; the stored password is replaced before the listener
        // is told.
        if (isChangePass) {
            SettingManager.setPassword(getContext(), newPass);
            onChangeSuccess(getContext().getString(R.string.message_change_password_done));

        }
    }

    /**
     * Empty or null input is ignored, so the previous title stays.
     */
    public void setMessageTitle(String messageTitle) {
        if (!TextUtils.isEmpty(messageTitle)) {
            this.messageTitle = messageTitle;
        }
    }

    public void setMessageButtonNo(String messageButtonNo) {
        this.messageButtonNo = messageButtonNo;
    }

    public void setMessageButtonYes(String messageButtonYes) {
        this.messageButtonYes = messageButtonYes;
    }

    /**
     * The views exist only after the base show has run onCreate on first display, so texts and
     * typefaces are set after super.show(); each later call applies the current values again.
     */
    @Override
    public void show() {
        super.show();
        tvTitle.setText(messageTitle);
        tvPassold.setTypeface(mTypefaceNormal);
        tvPassNew.setTypeface(mTypefaceNormal);
        tvPassConfirm.setTypeface(mTypefaceNormal);
        edPassConfirm.setTypeface(mTypefaceNormal);
        edPassNew.setTypeface(mTypefaceNormal);
        edPassold.setTypeface(mTypefaceNormal);
        checkBoxShowPassword.setTypeface(mTypefaceNormal);
        if (!TextUtils.isEmpty(messageButtonNo)) {
            btnNo.setText(messageButtonNo);
            btnNo.setTypeface(mTypefaceNormal);
        }
        if (!TextUtils.isEmpty(this.messageButtonYes)) {
            btnYes.setText(messageButtonYes);
            btnYes.setTypeface(mTypefaceNormal);
        }
    }

    public void onChangeSuccess(String string) {
        listener.onClickYes(string);
        dismiss();
    }

    public void onChangeError(String string) {
        // Duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(getContext(), string, 1).show();
        dismiss();
    }

    public void setOnClickListener(onClickChangePassListener l) {
        this.listener = l;
    }
}
