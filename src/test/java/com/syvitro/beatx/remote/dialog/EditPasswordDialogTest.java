/*
 * Checks that EditPasswordDialog calls onClickYes only for the password stored through
 * SettingManager and shows a toast otherwise, and that ticking and unticking the show-password box
 * leaves the field as a hidden password field.
 */
package com.syvitro.beatx.remote.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvitro.beatx.remote.R;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app password lets a guarded action through only when it matches the stored one. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordDialogTest {
    /**
     * Counts the onClickYes calls; each step asserts the running total, so it stays 1 after the
     * first, correct entry.
     */
    private int passed;

    @Test
    public void onlyTheStoredPasswordPasses() {
        Context context = RuntimeEnvironment.getApplication();
        SettingManager.setPassword(context, "2468");
        EditPasswordDialog dialog = new EditPasswordDialog(context);
        dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
            @Override public void onClickYes() { passed++; }
            @Override public void onClickNo() { }
            @Override public void onClickErp(String pass) { }
        });

        // The stored password passes, and the count goes from 0 to 1.
        dialog.checkPass(false, "2468");
        assertEquals("right password", 1, passed);

        // A wrong password leaves the count at 1 and shows the toast "unknown"; an empty one shows
        // "Empty" instead, so an empty entry is handled apart from a mismatch.
        dialog.checkPass(false, "1357");
        assertEquals("wrong password", 1, passed);
        assertEquals("unknown", ShadowToast.getTextOfLatestToast());

        dialog.checkPass(false, "");
        assertEquals("empty password", 1, passed);
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showingAndHidingThePasswordKeepsATextField() {
        // Unlike the first test, show() needs a window, so this dialog is built on a set-up
        // Activity rather than on the application context.
        EditPasswordDialog dialog = new EditPasswordDialog(Robolectric.setupActivity(Activity.class));
        dialog.show();
        CheckBox show = dialog.findViewById(R.id.dialog_with_pass_cb_show_password);
        // Two clicks tick and then untick the box, and the input type must go back to text class
        // with the password variation.
        show.performClick();
        show.performClick();
        EditText pass = dialog.findViewById(R.id.dialog_with_pass_et_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
    }
}
