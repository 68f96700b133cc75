package com.syvitro.beatx.remote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.syvitro.beatx.remote.utils.Utils;

/**
 * Base of the app's own dialogs. The window is full screen, clear and without a title, so each
 * layout draws its own backdrop (its dialogContainer).
 */
public class BaseDialog extends Dialog {

    /**
     * The app's normal font, set in onCreate.
     */
    protected Typeface mTypefaceNormal;

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypefaceNormal = Utils.getTypeface(getContext(), null);
    }

    /**
     * The listener is told each time the dialog closes, by dismiss or by Back.
     */
    public void setOnCloseDialogListener(OnCloseDialogListener listener) {
        setOnDismissListener(dialog -> listener.onClose());
    }

    public interface OnCloseDialogListener {
        void onClose();
    }
}
