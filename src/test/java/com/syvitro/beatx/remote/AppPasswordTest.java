/*
 * Drives the main screen through the app password's whole life: the Settings switch turns it on,
 * the change dialog rejects five bad inputs and accepts a good one, and the new password then
 * gates Settings, Wi-Fi, box selection, the app manager and KAM setup. The helpers share the
 * activity field: changePassword fills the change dialog and checks its toast, enter answers the
 * latest password prompt, and guarded calls enter twice. The steps depend on order, because each
 * check relies on the password the step before left stored.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.BackAndExitTest.back;
import static com.syvitro.beatx.remote.BoxRule.menu;
import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app password is switched on and changed in Settings, then guards the protected screens. */
@RunWith(RobolectricTestRunner.class)
public class AppPasswordTest {
    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * Set at the start of the test and read by changePassword and guarded, so those helpers only
     * work after it is assigned.
     */
    private MainActivity activity;

    @Test
    public void theChangedPasswordGuardsWifiBoxSettingsAppsAndKam() {
        Context context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening Settings before the box's greeting is applied would be undone, since showing the
        // USB goes back home.
        BoxRule.settled(activity);
        menu(activity, R.id.action_setting);
        // The fragment appears asynchronously after the menu pick, so the test polls instead of
        // asserting at once.
        waitFor(() -> activity.getFragmentSetting() != null);

        // switching it on shows the change-password row
        activity.findViewById(R.id.switch_use_password).performClick();
        assertTrue(SettingManager.isUsePassword(context));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_change_password).getVisibility());

        // each rule of the change dialog, then a change that passes
        changePassword("", "246802", "246802", R.string.message_length_password_6);
        changePassword("9999", "246802", "246802", R.string.message_wrong_old_password);
        changePassword("123456", "", "", R.string.message_retype_pass_again);
        changePassword("123456", "246802", "", R.string.message_password_new_fail);
        changePassword("123456", "246802", "135791", R.string.message_password_fail);
        // None of the five rejected changes touched the stored password.
        assertEquals("123456", SettingManager.getPassword(context));
        changePassword("123456", "246802", "246802", R.string.message_change_password_done);
        assertEquals("246802", SettingManager.getPassword(context));

        // Settings itself: back home, then the menu asks for the password
        back(activity);
        waitFor(() -> activity.getFragmentSetting() == null);
        menu(activity, R.id.action_setting);
        // A wrong password must leave Settings closed; the right one below opens it.
        enter("135791");
        assertNull(activity.getFragmentSetting());
        menu(activity, R.id.action_setting);
        enter("246802");
        waitFor(() -> activity.getFragmentSetting() != null);
        back(activity);
        waitFor(() -> activity.getFragmentSetting() == null);

        // Each screen is tried through guarded, and the started intent identifies the target by
        // its action or by its component class.
        Intent wifi = guarded(() -> activity.findViewById(R.id.btn_wifi).performClick());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        Intent boxSelection = guarded(() -> activity.findViewById(R.id.btn_connect).performClick());
        assertEquals(SettingBoxActivity.class.getName(), boxSelection.getComponent().getClassName());
        Intent apps = guarded(() -> menu(activity, R.id.action_application_manager));
        assertEquals(SyrevioLauncherActivity.class.getName(), apps.getComponent().getClassName());
        SettingManager.setIsKAM(context, true);
        Intent kam = guarded(() -> activity.findViewById(R.id.btn_eat_menu).performClick());
        assertEquals(SetupKAMActivity.class.getName(), kam.getComponent().getClassName());

        // the switch turns off again, and Settings then opens without a password
        menu(activity, R.id.action_setting);
        enter("246802");
        waitFor(() -> activity.getFragmentSetting() != null);
        activity.findViewById(R.id.switch_use_password).performClick();
        assertFalse(SettingManager.isUsePassword(context));
        back(activity);
        waitFor(() -> activity.getFragmentSetting() == null);
        menu(activity, R.id.action_setting);
        // No enter call here: with the switch off, the menu opens Settings without a prompt.
        waitFor(() -> activity.getFragmentSetting() != null);
    }

    /**
     * Opens the change dialog from its row, fills the three fields, taps Yes, and checks both the
     * toast and that the dialog closed, whether the change passed or failed.
     */
    private void changePassword(String old, String fresh, String confirm, int message) {
        activity.findViewById(R.id.layout_change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_old)).setText(old);
        ((EditText) dialog.findViewById(R.id.password_new)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.password_confirm)).setText(confirm);
        dialog.findViewById(R.id.dialog_change_pass_btn_yes).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** Types into the latest password dialog and taps its Yes. */
    static void enter(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_with_pass_et_password)).setText(password);
        dialog.findViewById(R.id.item_dialog_pass_btn_yes).performClick();
    }

    /** Opens a guarded screen: a wrong password starts nothing, the right one starts the screen. */
    private Intent guarded(Runnable open) {
        // Clears intents queued by earlier steps, so the null check below sees only what the wrong
        // password started.
        shadowOf(activity).clearNextStartedActivities();
        open.run();
        enter("135791");
        assertNull(shadowOf(activity).getNextStartedActivity());
        open.run();
        enter("246802");
        // getNextStartedActivity removes the intent it returns, so the queue is empty again for
        // the next guarded call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
