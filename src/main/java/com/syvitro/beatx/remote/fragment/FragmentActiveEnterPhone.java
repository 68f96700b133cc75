/*
 * Shows a phone-number entry screen for device activation, with an on-screen numeric keyboard in
 * place of the system soft keyboard. findView sets up the text views, the next button and the
 * keyboard, taking typefaces and navigation from the hosting ActiveDeviceActivity. Key presses go
 * through keyboardListener to updateSelection or deleteSelection, which rebuild the EditText text
 * around the cursor. A TextWatcher changes the bonus message depending on whether any non-blank
 * text is entered. The next button hands a non-empty number to the activity.
 */
package com.syvitro.beatx.remote.fragment;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitro.beatx.remote.ActiveDeviceActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;

import java.util.Locale;

public class FragmentActiveEnterPhone extends DBFragment implements ISyrevioConstants,View.OnClickListener {
    private ActiveDeviceActivity mContext;
    private EditText mEdPhoneNumber;
    private TextView mTvHeader;
    private TextView mTvMessageTitle;
    private TextView mTvMessageBonus;
    private Button btnNext;
    private KeyboardView keyboardView;
    private Keyboard keyboardNumber;
    public static final String TAG= FragmentActiveEnterPhone.class.getSimpleName();
    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_enter_phone, parent, false);
    }

    @Override
    public void findView() {
        // The cast works only when the host is an ActiveDeviceActivity; any other host throws
        // ClassCastException here.
        mContext = (ActiveDeviceActivity) getActivity();
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mContext.mTypefaceNormal);
        mTvHeader.setText(getString(R.string.title_box_activation).toUpperCase(Locale.US));
        mTvMessageTitle = (TextView) mRootView.findViewById(R.id.tv_message_title);
        mTvMessageTitle.setTypeface(mContext.mTypefaceNormal);
        mEdPhoneNumber = (EditText) mRootView.findViewById(R.id.ed_phone_number);
        mEdPhoneNumber.setTypeface(mContext.mTypefaceNormal);
        // Disable default soft keyboard
        mEdPhoneNumber.setInputType(0);
        // The watcher writes to mTvMessageBonus, which is only assigned further down, so this
        // relies on no text change arriving before findView finishes.
        mEdPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before the check, so input of only spaces still shows the
                // empty-phone message.
                mTvMessageBonus.setText(s.toString().trim().length() > 0 ? getString(R.string.info_bonus_box_active) : getString(R.string.info_phone_empty));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvMessageBonus = (TextView) mRootView.findViewById(R.id.tv_message_bonus_active);
        mTvMessageBonus.setTypeface(mContext.mTypefaceItalic);


        btnNext = (Button) mRootView.findViewById(R.id.btn_next);
        btnNext.setTypeface(mContext.mTypefaceNormal);
        btnNext.setOnClickListener(this);

        // This runs last because it needs mRootView and mContext to be set already.
        setUpKeyboard();

    }

    public void setUpKeyboard(){
        keyboardView = (KeyboardView) mRootView.findViewById(R.id.keyboardView);
        keyboardView.setPreviewEnabled(false);
        keyboardNumber = new Keyboard(mContext, R.xml.number);
        keyboardView.setKeyboard(keyboardNumber);
        keyboardView.setOnKeyboardActionListener(keyboardListener);
    }

    public KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Delete removes the character before the cursor. Any other code is cast to a char and
            // upper-cased; digits such as code 53 ('5') pass through unchanged.
            switch (primaryCode){
                case Keyboard.KEYCODE_DELETE:
                    deleteSelection();
                    break;
                default:
                    char code = (char)primaryCode;
                    code = Character.toUpperCase(code);
                    updateSelection(code);
                    break;
            }
        }
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * Inserts at the selection start only, so a selected range is not replaced. Example: "123"
     * with the cursor at 1 and code '9' gives "1923" with the cursor at 2.
     */
    private void updateSelection(char code) {
        int position = mEdPhoneNumber.getSelectionStart();

        String currentText = mEdPhoneNumber.getText().toString();
        String textBeforeCursor = currentText.substring(0, position);
        // When the cursor is at the end, nothing follows it, so the second part is empty.
        String textAfterCursor = textBeforeCursor.length() == currentText.length() ? "" : currentText.substring(position, currentText.length());

        mEdPhoneNumber.setText(textBeforeCursor + code + textAfterCursor);

        // setText resets the cursor, so it is put back just past the inserted character.
        mEdPhoneNumber.setSelection(position + 1);
    }

    /**
     * Example: "123" with the cursor at 2 gives "13" with the cursor at 1. With the cursor at 0
     * nothing is removed and the cursor stays at 0.
     */
    private void deleteSelection(){
        int position = mEdPhoneNumber.getSelectionStart();

        String currentText = mEdPhoneNumber.getText().toString();
        String textBeforeCursor = currentText.substring(0, position);
        String textAfterCursor = textBeforeCursor.length() == currentText.length() ? "" : currentText.substring(position, currentText.length());
        if(textBeforeCursor.length() > 0){
            textBeforeCursor = textBeforeCursor.substring(0, textBeforeCursor.length() - 1);
        }

        mEdPhoneNumber.setText(textBeforeCursor + textAfterCursor);

        // Math.max keeps the cursor from becoming negative when deleting at position 0.
        mEdPhoneNumber.setSelection(Math.max(position - 1, 0));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // This check is not trimmed, unlike the watcher's check; any non-empty text is
                // passed on unchanged.
                if (!mEdPhoneNumber.getText().toString().isEmpty()) {
                    mContext.goToFragmentActiveBrief(mEdPhoneNumber.getText().toString());
                } else {
                    mTvMessageBonus.setText(getString(R.string.info_phone_empty));
                }
                break;
        }
    }

}
