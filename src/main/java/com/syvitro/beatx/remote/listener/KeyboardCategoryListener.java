/*
 * Handles key events from a KeyboardView by editing a bound EditText directly at its cursor. onKey
 * first parses the current text as a long, using zero when it is empty. The delete key then
 * removes the character before the cursor. Any other key inserts its upper-cased character only
 * while the parsed value is below Integer.MAX_VALUE. Press, release, text and swipe callbacks have
 * empty bodies.
 */
package com.syvitro.beatx.remote.listener;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import com.syvitro.theme.utils.StringUtils;

public class KeyboardCategoryListener implements KeyboardView.OnKeyboardActionListener {

    public static final String TAG = "KeyboardCategoryListener";

    private EditText mEditText;

    public KeyboardCategoryListener(EditText mEditText) {
        this.mEditText = mEditText;
    }


    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        String pin = mEditText.getText().toString().trim();
        if (StringUtils.isEmptyString(pin)) {
            pin = "0";
        }
        // Long.parseLong throws NumberFormatException on non-digit text, and it runs before the
        // switch, so this happens for delete too. Parsing as long lets values past int range be
        // read so the cap below can reject them.
        long valu = Long.parseLong(pin);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                deleteSelection(mEditText);
                break;
            default:
                // The check uses the text before insertion. For example, "2147483647" equals the
                // cap and blocks more input, while "2147483646" still accepts one more digit.
                if (valu < Integer.MAX_VALUE)
                    updateSelection(Character.toUpperCase((char) primaryCode), mEditText);
                break;
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Rebuilds the text as the prefix up to the cursor, the new character, then the remainder. It
     * moves the cursor one past the insert, so "12|34" with '5' becomes "125|34". Only the
     * selection start is read.
     */
    private void updateSelection(char code, EditText text) {
        int start = text.getSelectionStart();
        String matchString = text.getText().toString();
        String ProcedingString = matchString.substring(0, start);
        String CurrentString;

        // A prefix shorter than the whole text means the cursor is not at the end, so a remainder
        // exists.
        if (ProcedingString.length() != matchString.length()) {
            CurrentString = matchString.substring(start, matchString.length());
        } else {
            CurrentString = "";
        }
        ProcedingString += code;
        text.setText(ProcedingString + CurrentString);
        // update the position of cursor
        start = start + 1;
        text.setSelection(start);
    }


    /**
     * Drops the one character before the cursor and moves the cursor back one, so "12|34" becomes
     * "1|34". At position 0 the text is unchanged and the cursor is clamped to 0.
     */
    private void deleteSelection(EditText text) {
        int start = text.getSelectionStart();
        String matchString = text.getText().toString();
        String ProcedingString = matchString.substring(0, start);
        String CurrentString;

        if (ProcedingString.length() != matchString.length()) {
            CurrentString = matchString.substring(start, matchString.length());
        } else {
            CurrentString = "";
        }
        if (ProcedingString.length() > 0) {
            ProcedingString = ProcedingString.substring(0, ProcedingString.length() - 1);
        }
        text.setText(ProcedingString + CurrentString);
        start = start - 1;
        if (start < 0) {
            start = 0;
        }
        text.setSelection(start);
    }
}
