/*
 * Asks for one line of text and hands it to the listener when confirm is tapped with non-empty
 * input. Labels and an optional prefill are stored by setters and applied in show(). show() also
 * triggers onCreate on first use, so the views exist by then. Empty input shows a retry toast and
 * dismisses without calling the listener, and No or the outer container just dismiss.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.view.AppEditText;
import com.syvitro.beatx.remote.view.AppTextView;
import com.syvitro.theme.utils.ApplicationUtils;

public class InputKtvDialog extends BaseDialog implements ISyrevioConstants {

    AppTextView tvTitle;

    private String messageTitle = "";

    AppTextView btnNo;
    AppTextView btnYes;
    AppEditText edInputKtv;
    /**
     * Must be set before a confirm tap with text, since that path calls it directly.
     */
    private onClickKTVInputListener listener;

    private String messageButtonNo;
    private String messageButtonYes;

    public InputKtvDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog_input_ktv);
        tvTitle = (AppTextView) findViewById(R.id.md_styled_dialog_title);
        edInputKtv = (AppEditText) findViewById(R.id.input_text);
        btnNo = findViewById(R.id.item_dialog_title_btn_no);
        btnYes = findViewById(R.id.item_dialog_title_btn_yes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty field counts as empty, so whitespace-only input is passed to
                // the listener.
                if (TextUtils.isEmpty(edInputKtv.getText().toString())) {
                    Toast.makeText(getContext(), getContext().getString(R.string.message_please_try_again),
                            Toast.LENGTH_LONG).show();

                    dismiss();
                } else {
                    // The listener gets the text before the dialog is dismissed.
                    listener.onClickYes(edInputKtv.getText().toString());
                    dismiss();
                }
            }
        });

        // Waits 100 ms before requesting the keyboard so the dialog window has appeared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplicationUtils.showVirtualKeyboard(getContext(), edInputKtv);
            }
        }, 100);

        findViewById(R.id.dialogContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessageTitle(String messageTitle) {
        if (!TextUtils.isEmpty(messageTitle))
            this.messageTitle = messageTitle;
    }

    public void setMessageButtonNo(String messageButtonNo) {
        this.messageButtonNo = messageButtonNo;
    }

    public void setMessageButtonYes(String messageButtonYes) {
        this.messageButtonYes = messageButtonYes;
    }

    /**
     * Prefill text for the field, set through setInputKtv and applied in show().
     */
    private String mess;

    public void setInputKtv(String mess) {
        this.mess = mess;
    }

    @Override
    public void show() {
        super.show();
        tvTitle.setText(messageTitle);

        if (!TextUtils.isEmpty(messageButtonNo)) {
            btnNo.setText(messageButtonNo);
        }

        if (!TextUtils.isEmpty(messageButtonYes)) {
            btnYes.setText(messageButtonYes);
        }

        // Runs on every show(), so a reused dialog gets the prefill again, replacing any text left
        // from before. An empty prefill leaves the field unchanged.
        if (!TextUtils.isEmpty(mess)) {
            edInputKtv.setText(mess);
        }
    }

    public void setOnClickListener(onClickKTVInputListener listener) {
        this.listener = listener;
    }

    public interface onClickKTVInputListener {
        void onClickYes(String ktv);
    }
}
