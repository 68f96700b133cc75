/*
 * Shows a title and description with up to two buttons, and reports which button was tapped
 * through onClickListener. Texts are stored by setters and applied in show(), after super.show()
 * has run onCreate and bound the views. One click handler serves both buttons by switching on view
 * id, while tapping the outer container dismisses with no callback.
 */
package com.syvitro.beatx.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDes;

    private String messageTitle = "";

    private String messageDes = "";

    private TextView btnNo;
    private TextView btnYes;

    /**
     * Must be set before any button tap, since onClick calls it directly.
     */
    private onClickListener listener;

    private String messageButtonNo;
    private String messageButtonYes;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog_with_title);
        tvTitle = (TextView) findViewById(R.id.md_styled_dialog_title);
        tvDes = (TextView) findViewById(R.id.md_styled_dialog_description);
        btnNo = (TextView) findViewById(R.id.item_dialog_title_btn_no);
        btnYes = (TextView) findViewById(R.id.item_dialog_title_btn_yes);

        btnYes.setOnClickListener(this);

        btnNo.setOnClickListener(this);

        findViewById(R.id.dialogContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Empty or null titles are ignored, so the previous title stays; once set, the title cannot be
     * cleared back to empty.
     */
    public void setMessageTitle(String messageTitle) {
        if (!TextUtils.isEmpty(messageTitle))
            this.messageTitle = messageTitle;
    }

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

    @Override
    public void show() {
        super.show();
        tvTitle.setText(messageTitle);
        tvTitle.setTypeface(mTypefaceNormal);

        tvDes.setTypeface(mTypefaceNormal);
        tvDes.setText(messageDes);

        // A button is hidden when its label is empty and made visible again when a later show()
        // of this instance has a label for it.
        if (!TextUtils.isEmpty(messageButtonNo)) {
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText(messageButtonNo);
            btnNo.setTypeface(mTypefaceNormal);
        } else {
            btnNo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageButtonYes)) {
            btnYes.setVisibility(View.VISIBLE);
            btnYes.setText(messageButtonYes);
            btnYes.setTypeface(mTypefaceNormal);
        } else {
            btnYes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches on resource ids; each branch calls the listener first, then dismisses.
        switch (v.getId()) {
            case R.id.item_dialog_title_btn_no:
                listener.onClickNo();
                dismiss();
                break;
            case R.id.item_dialog_title_btn_yes:
                listener.onClickYes();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onClickYes();

        void onClickNo();
    }
}
