/*
 * Prompts for a password and, when the confirm button is tapped, routes the entered text to one of
 * three checks. Mall mode compares it with a fixed string. With the checkbox hidden, any non-empty
 * text goes to the listener's onClickErp. Otherwise it is compared with a fixed test string or
 * with the password stored by SettingManager. isShowCheckBox is read once in onCreate to set the
 * input type, and again on each tap to pick the check, while the other two flags are read only on
 * tap. Every outcome dismisses the dialog, and failures also show a toast.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.AppTextView;
import com.syvitro.theme.utils.ApplicationUtils;

public class EditPasswordDialog extends BaseDialog implements ISyrevioConstants {

    private AppTextView tvTitle;

    private String messageTitle = "";

    private AppTextView btnNo;
    private AppTextView btnYes;

    private EditText edPass;
    private CheckBox checkBoxShowPass;

    /**
     * Receives all three outcomes. The No, Yes and erp paths call it directly, so
     * setOnClickListener must be called before the user can tap a button.
     */
    private onClickEditPassListener listener;

    private String messageButtonNo;
    private String messageButtonYes;

    private boolean isTestMode;
    private boolean isMallMode = false;

    private String voucherCode;

    /**
     * Besides showing the box, this flag picks the check: when false and mall mode is off, the
     * confirm tap skips local checking and hands the text to onClickErp.
     */
    private boolean isShowCheckBox = true;

    public EditPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog_with_pass);
        tvTitle = (AppTextView) findViewById(R.id.dialog_with_pass_tv_title);

        btnNo = findViewById(R.id.item_dialog_pass_btn_no);
        btnYes = findViewById(R.id.item_dialog_pass_btn_yes);

        edPass = (EditText) findViewById(R.id.dialog_with_pass_et_password);
        checkBoxShowPass = (CheckBox) findViewById(R.id.dialog_with_pass_cb_show_password);

        // This runs inside onCreate, which Dialog runs on the first show(), so setShowCheckBox
        // only affects the input type if called before that. With the box hidden, the field shows
        // plain text.
        if (isShowCheckBox) {
            edPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            checkBoxShowPass.setVisibility(View.VISIBLE);
        } else {
            edPass.setInputType(InputType.TYPE_CLASS_TEXT);
            checkBoxShowPass.setVisibility(View.GONE);
        }

        // Delays the keyboard request by 100 ms so the dialog window can appear first. The Handler
        // posts to the thread that runs onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplicationUtils.showVirtualKeyboard(getContext(), edPass);
            }
        }, 100);

        // All three callbacks are empty, so typing triggers nothing beyond the field's own update.
        edPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mall mode wins over the other flags: with isMallMode true and isShowCheckBox
                // false, checkPassMallMode runs, not the erp path.
                if (isMallMode) {
                    checkPassMallMode(edPass.getText().toString());
                } else if (!isShowCheckBox) {
                    checkErpApi(edPass.getText().toString());
                } else {
                    checkPass(isTestMode(), edPass.getText().toString());
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickNo();
                dismiss();
            }
        });

        // Tapping the outer container dismisses without calling any listener method, unlike the No
        // button.
        findViewById(R.id.dialogContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only emptiness is checked here. Any non-empty text, including spaces, reaches onClickErp,
     * after the dialog is already dismissed.
     */
    private void checkErpApi(String passCode) {
        if (TextUtils.isEmpty(passCode)) {
            onCheckPassError("Empty");
        } else {
            dismiss();
            listener.onClickErp(passCode);
        }
    }

    /**
     * Uses an exact, case-sensitive equals match, so surrounding spaces make the check fail.
     */
    private void checkPassMallMode(String passCode) {
        if (TextUtils.isEmpty(passCode)) {
            onCheckPassError("Empty");
        } else {
            if (passCode.equals("YOUR_MALL_PASSWORD")) {
                onCheckPass();
            } else {
                onCheckPassError("unknown");
            }
        }
    }

    public void setMessageTitle(String messageTitle) {
        if (!TextUtils.isEmpty(messageTitle))
            this.messageTitle = messageTitle;
    }

    private String messageDes = "";

    public void setMessageDes(String messageDes) {
        if (!TextUtils.isEmpty(messageDes))
            this.messageDes = messageDes;
    }

    public void setMessageButtonNo(String messageButtonNo) {
        this.messageButtonNo = messageButtonNo;
    }

    public void setMessageButtonYes(String messageButtonYes) {
        this.messageButtonYes = messageButtonYes;
    }

    /**
     * Writes to edPass directly, which is only assigned in onCreate, so this must be called after
     * the first show().
     */
    public void setEdPass(String pass) {
        edPass.setText(pass);
    }

    @Override
    public void show() {
        // super.show() comes first because on first use it runs onCreate, which assigns the views
        // used below.
        super.show();
        tvTitle.setText(messageTitle);
        tvTitle.setTypeface(mTypefaceNormal);

        edPass.setTypeface(mTypefaceNormal);

        // An empty or null label leaves the layout's own text in place rather than clearing it.
        if (!TextUtils.isEmpty(messageButtonNo)) {
            btnNo.setText(messageButtonNo);
            btnNo.setTypeface(mTypefaceNormal);
        }

        if (!TextUtils.isEmpty(messageButtonYes)) {
            btnYes.setText(messageButtonYes);
            btnYes.setTypeface(mTypefaceNormal);
        }

        checkBoxShowPass.setTypeface(mTypefaceNormal);
        // Installed again on each show(). Both the input type and the transformation method are
        // set, so checked shows plain text and unchecked restores masking.
        checkBoxShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edPass.setInputType(isChecked == false ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_CLASS_TEXT);
                edPass.setTransformationMethod(isChecked == false ? PasswordTransformationMethod.getInstance() : null);
            }
        });
    }

    /**
     * Empty input fails before any lookup. isTestMode picks the fixed test string, otherwise the
     * stored password. If the stored value were null, equals returns false and the check fails.
     */
    public void checkPass(boolean isTestMode, String passCode) {
        if (TextUtils.isEmpty(passCode)) {
            onCheckPassError("Empty");
        } else {
            String passWord;
            if (isTestMode)
                passWord = "YOUR_TEST_PASSWORD";
            else
                passWord = SettingManager.getPassword(getContext());

            if (passCode.equals(passWord)) {
                onCheckPass();
            } else {
                onCheckPassError("unknown");
            }
        }
    }

    public void onCheckPass() {
        // The listener is notified before dismiss().
        listener.onClickYes();
        dismiss();
    }

    /**
     * Dismisses, then toasts the raw message, for example "Empty" or "unknown". No listener method
     * is called on failure.
     */
    public void onCheckPassError(String mess) {
        dismiss();
        Toast.makeText(getContext(), mess, Toast.LENGTH_LONG).show();
    }

    public void setOnClickListener(onClickEditPassListener listener) {
        this.listener = listener;
    }

    public interface onClickEditPassListener {
        void onClickYes();

        void onClickNo();

        void onClickErp(String pass);
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }

    public boolean isMallMode() {
        return isMallMode;
    }

    public void setMallMode(boolean mallMode) {
        isMallMode = mallMode;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
