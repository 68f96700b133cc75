/*
 * Builds a bare DBFragmentActivity, stores a password, and drives its input-password dialog twice,
 * once with a wrong entry and once with the stored one, counting how often the callback runs.
 */
package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.task.IDBCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputPasswordDialogTest {

    /**
     * The confirm button starts disabled and is enabled by typing; a wrong password only toasts,
     * the stored one reaches the callback, and each press closes the dialog.
     */
    @Test
    public void inputPasswordDialogChecksStoredPassword() {
        DBFragmentActivity activity = Robolectric.buildActivity(DBFragmentActivity.class).setup().get();
        SettingManager.setPassword(activity, "246810");
        // A one-element array lets the anonymous callback count calls, since a captured local must
        // be effectively final.
        final int[] accepted = {0};
        IDBCallback callback = new IDBCallback() {
            @Override
            public void onAction() {
                accepted[0]++;
            }
        };

        MaterialDialog dialog = activity.createInputPasswordDialog(R.string.title_confirm, R.string.title_ok, R.string.title_cancel, callback, false);
        dialog.show();
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        assertFalse(ok.isEnabled());
        ((EditText) dialog.getCustomView().findViewById(R.id.password)).setText("135790");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(0, accepted[0]);
        assertEquals(activity.getString(R.string.message_password_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // A new dialog is built, since the first one was dismissed by its press.
        dialog = activity.createInputPasswordDialog(R.string.title_confirm, R.string.title_ok, R.string.title_cancel, callback, false);
        dialog.show();
        ((EditText) dialog.getCustomView().findViewById(R.id.password)).setText("246810");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Only the matching password raised the count, from 0 to 1.
        assertEquals(1, accepted[0]);
        assertFalse(dialog.isShowing());
    }
}
