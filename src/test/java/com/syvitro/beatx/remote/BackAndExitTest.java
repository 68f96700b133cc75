/*
 * Checks the back key across screens: on the main screen it closes the song panel, steps from KTV
 * to Settings and from Settings home, and leaves the activity running at home. The other
 * activities finish at once, while the languages screen goes through a quit dialog or a
 * press-twice window. The static back helper is reused by other tests to press back on any
 * activity.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.object.SongObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back on the main screen steps back and never exits; other screens finish or ask before quitting. */
@RunWith(RobolectricTestRunner.class)
public class BackAndExitTest {
    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * Calls onKeyDown directly with a single down event, so no up event or key dispatch is
     * involved.
     */
    static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainActivityClosesThePanelThenLeavesKtvForSettingsThenGoesHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the USB greeting first, since showing the USB would return home and close the
        // screens opened next.
        BoxRule.settled(activity);
        BoxRule.menu(activity, R.id.action_setting);
        waitFor(() -> activity.getFragmentSetting() != null);
        activity.findViewById(R.id.layout_ktv).performClick();
        waitFor(() -> activity.getFragmentKTV() != null);

        // the song panel closes first
        activity.onAction(new SongObject(-1, "50001", "Moonlight River"), 57, 0);
        View panel = activity.findViewById(R.id.layout_selected_root);
        assertEquals(View.VISIBLE, panel.getVisibility());
        back(activity);
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(activity.getFragmentKTV());

        // KTV goes to Settings, Settings back home, and home stays
        back(activity);
        waitFor(() -> activity.getFragmentKTV() == null && activity.getFragmentSetting() != null);
        back(activity);
        waitFor(() -> activity.getFragmentSetting() == null);
        back(activity);
        // A fourth press at home keeps the activity alive instead of finishing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherScreensFinishAndTheFirstScreenAsksBeforeQuitting() throws InterruptedException {
        Class<?>[] screens = {SettingBoxActivity.class, AboutUsActivity.class, SoftwareUpdateActivity.class,
                SetupKAMActivity.class, SyrevioLauncherActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass makes each class usable by buildActivity; a class that is not an Activity
            // would throw here.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            back(activity);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }

        // the quit dialog: No stays, Yes quits
        DBFragmentActivity languages = Robolectric.buildActivity(ActiveLanguagesActivity.class).setup().get();
        back(languages);
        MaterialDialog quit = (MaterialDialog) ShadowDialog.getLatestDialog();
        // No dismisses the dialog and keeps the screen; the second back then shows a new dialog,
        // whose Yes finishes it.
        quit.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(languages.isFinishing());
        back(languages);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(languages.isFinishing());

        // where pressing twice is allowed: a second press within 2 s quits, a later one only warns again
        DBFragmentActivity twice = Robolectric.buildActivity(ActiveLanguagesActivity.class).setup().get();
        twice.setAllowPressMoreToExit(true);
        back(twice);
        assertEquals(twice.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Sleeps 2100 ms in real time, 100 ms past the 2 s window, so the next press counts as a
        // first press and only warns.
        Thread.sleep(2100);
        back(twice);
        assertFalse(twice.isFinishing());
        // This press follows the previous one at once, inside the window, so it finishes the
        // screen.
        back(twice);
        assertTrue(twice.isFinishing());
    }
}
