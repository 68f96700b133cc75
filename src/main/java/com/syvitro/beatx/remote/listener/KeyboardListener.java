/*
 * Routes key events from a KeyboardView owned by MainActivity into whichever EditText was last
 * passed to setmEditText, editing at the cursor. Key -102 hides the keyboard layout and sends the
 * trimmed text to the activity along with the value 1. The mode-change key asks the activity to
 * refresh its keyboard view. Pressing delete arms a 500 ms timer that clears the whole field
 * unless onRelease clears the press flag and cancels pending callbacks first. Calling onDestroy
 * drops a queued clear when the owner goes away.
 */
package com.syvitro.beatx.remote.listener;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.widget.EditText;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;

public class KeyboardListener implements KeyboardView.OnKeyboardActionListener, ISyrevioConstants, ICommandConstants {
    public static final String TAG = "KeyboardListener";

    /**
     * Null until setmEditText is called, and each use in onPress and onKey checks for null, so
     * text keys do nothing until a field is bound.
     */
    private EditText mEditText;
    private MainActivity mContext;

    /**
     * Built without an explicit Looper, so it uses the constructing thread's Looper and the
     * delayed clear runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by onPress and cleared by onRelease. The delayed runnable rechecks it, so releasing
     * before 500 ms prevents the clear.
     */
    private boolean isPress;

    public KeyboardListener(MainActivity context) {
        this.mContext = context;
    }

    @Override
    public void onPress(int primaryCode) {
        isPress = true;

        if (primaryCode == Keyboard.KEYCODE_DELETE && mEditText != null){
            // Holding the delete key clears the whole text
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPress){
                        mEditText.setText("");
                    }
                }
            }, 500);
        }

    }

    @Override
    public void onRelease(int primaryCode) {
        isPress = false;
        if (handler != null) {
            // Passing null removes every pending runnable on this handler, and the only one posted
            // is the delete-hold clear.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        switch (primaryCode) {
            // A tap on delete removes one character here, independent of the hold timer armed in
            // onPress.
            case Keyboard.KEYCODE_DELETE:
                if (mEditText != null) {
                    deleteSelection(mEditText);
                }
                break;
            // The layout is hidden even with no bound field, but the text is sent only when one is
            // bound.
            case -102:
                // search key
                if (mContext != null){
                    mContext.hideKeyboardLayout();
                    if (mEditText != null){
                        mContext.senDataKTV(1,  mEditText.getText().toString().trim());
                    }
                }
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                //show hidden keyboard
                if (mContext != null) {
                    mContext.updateKeyboardView();
                }
                break;
            default:
                if (mEditText != null) {
                    // Casts the code to a char and upper-cases it, so letter keys insert capitals.
                    // Unlike the category keyboard, there is no numeric cap.
                    updateSelection(Character.toUpperCase((char) primaryCode), mEditText);
                }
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
     * Same edit as the category keyboard: "ab|c" becomes "a|c", and at position 0 nothing is
     * removed and the cursor stays at 0.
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
        //update the position of cursor
        start = start - 1;
        if (start < 0) {
            start = 0;
        }
        text.setSelection(start);
    }

    /**
     * Inserts at the selection start and advances the cursor one place, so "ab|c" with 'X' becomes
     * "abX|c".
     */
    private void updateSelection(char code, EditText text) {
        int start = text.getSelectionStart();
        String matchString = text.getText().toString();
        String ProcedingString = matchString.substring(0, start);
        String CurrentString;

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

    public EditText getmEditText() {
        return mEditText;
    }

    /**
     * Binds the target field for all later key edits; passing null turns text-editing keys into
     * no-ops.
     */
    public void setmEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    /**
     * Drops any queued hold-to-clear so it cannot run after the owner is gone.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
