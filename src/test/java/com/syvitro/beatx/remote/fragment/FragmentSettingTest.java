/*
 * Opens the settings screen with the box and vendor-server rules, then checks two flows: three
 * switches plus a SoundCloud download, and the warranty dialog. Each test clicks only after the
 * device name reads "Karaoke Box", that is, once the box's reply has filled the screen. Later
 * checks poll until the box's replies update SettingManager or change the dialog, because those
 * replies arrive after the clicks return.
 */
package com.syvitro.beatx.remote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.VendorServerRule;
import com.syvitro.beatx.remote.dialog.MessageDialog;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The settings screen changes the box's settings and reads them back from the box's replies. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {
    @Rule
    public final VendorServerRule server = new VendorServerRule();
    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * BoxRule opens settings with tv_device_name as the view to wait on; the extra wait makes sure
     * the text is the box's name and not a placeholder.
     */
    private MainActivity openSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.openSettings(box.box(), activity, R.id.tv_device_name);
        VendorServerRule.waitFor(() -> "Karaoke Box".equals(((TextView) activity.findViewById(R.id.tv_device_name)).getText().toString()));
        return activity;
    }

    /**
     * Score mode, auto-next and NAS are stored only when the box echoes the value it keeps. The box takes a random
     * SoundCloud download.
     */
    @Test
    public void switchedSettingsAreReadBackFromTheBox() {
        MainActivity activity = openSettings();
        // Score mode starts off, so the single click below turns it on.
        assertFalse(SettingManager.isScoreMode(activity));

        activity.findViewById(R.id.switch_score_mode).performClick();
        activity.findViewById(R.id.switch_auto_run).performClick();
        // The NAS switch raises a MaterialDialog; its positive button is pressed on the next line
        // to confirm it before anything is awaited.
        activity.findViewById(R.id.switch_use_nas).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // All three flags are polled together, because each changes only when its echo comes back
        // over the socket.
        VendorServerRule.waitFor(() -> SettingManager.isScoreMode(activity) && SettingManager.isAutoNext(activity)
                && SettingManager.getEnableNas(activity));
        // The box's received log holds the raw lines; codes 2, 3 and 8, each with true, match the
        // three switches, and their order is not checked.
        assertTrue(box.box().received().containsAll(Arrays.asList("99:2|true", "99:3|true", "99:8|true")));

        activity.findViewById(R.id.img_use_search_online_soundclound).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_syrevio_random).performClick();
        // The dialog closing marks the end of the random-download request; the toast and the box's
        // log of 213:1 are checked only after that.
        VendorServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.info_download_soundcloud_success), ShadowToast.getTextOfLatestToast());
        assertTrue(box.box().received().contains("213:1"));
    }

    /** The server's warranty for this serial is stored, then shown after the box's own warranty text. */
    @Test
    public void warrantyShowsTheBoxTextWithTheStoredOne() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.layout_setup_check_warranty).performClick();

        // The expected stored text is three label/value lines, each ending in a newline, built
        // from the app's own strings so it follows the resources in use.
        String stored = activity.getString(R.string.title_box_id) + VendorServerRule.SERIAL + "\n"
                + activity.getString(R.string.title_estimated_time) + "2026-12-31\n"
                + activity.getString(R.string.title_activated_phone) + "0912345678\n";
        // Waiting for a MessageDialog specifically skips any other dialog that is still the latest
        // one.
        VendorServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(stored, SettingManager.getWarranty(activity));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.md_styled_dialog_description);
        // The dialog shows the box's warranty line first, then a newline, then the whole stored
        // block.
        assertEquals("Box b20240501001: 24 months from 2024-05-01\n" + stored, text.getText().toString());
    }
}
