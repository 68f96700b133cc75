/*
 * Drives FragmentKTV in MainActivity against the box from BoxRule. An id is looked up by typing it
 * and sending the done action: an unknown id shows a not-registered message, and a known one shows
 * the venue details and a confirm button that stores the id and tells the box. register is shared
 * so other tests can start with a registered app, and the last steps check the settings when the
 * box drops the venue.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The box's KTV venue: looked up and registered from FragmentKTV, and the registration ending on the box. */
@RunWith(RobolectricTestRunner.class)
public class FragmentKTVTest {
    @Rule
    public final BoxRule box = new BoxRule();

    private static void lookUp(MainActivity activity, String ktvId) {
        EditText id = activity.findViewById(R.id.et_ktv_id);
        id.setText(ktvId);
        // The done action starts the lookup, as pressing the keyboard's done key would.
        id.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String information(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_ktv_information)).getText().toString();
    }

    /**
     * Returns -1 when the view is not in the current layout, which keeps a missing view apart from
     * GONE or INVISIBLE.
     */
    private static int shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? -1 : view.getVisibility();
    }

    /** Registers the box to a venue through the KTV screen; the box's 198 stores the id. */
    static void register(BoxRule box, MainActivity activity, String ktvId) {
        BoxRule.openSettings(box.box(), activity, R.id.layout_ktv);
        activity.findViewById(R.id.layout_ktv).performClick();
        // Waits both for the fragment and for the box to receive a line starting with 30:1| before
        // typing the id.
        waitFor(() -> activity.getFragmentKTV() != null && box.box().received().stream().anyMatch(line -> line.startsWith("30:1|")));
        lookUp(activity, ktvId);
        View confirm = activity.findViewById(R.id.btn_confirm);
        // The confirm button becomes visible only once the lookup has answered.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        // Returns once SettingManager holds the id, which the calling tests then rely on.
        waitFor(() -> ktvId.equals(SettingManager.getKtvId(activity)));
    }

    /** The KTV screen, opened from the settings. */
    private MainActivity openKtv() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.openSettings(box.box(), activity, R.id.layout_ktv);
        activity.findViewById(R.id.layout_ktv).performClick();
        waitFor(() -> activity.getFragmentKTV() != null);
        return activity;
    }

    @Test
    public void anUnknownIdIsRefusedAKnownOneRegistersAndTheBoxCanEndIt() {
        MainActivity activity = openKtv();
        // An unknown id shows the message and leaves the stored id empty.
        lookUp(activity, "KTV9999");
        waitFor(() -> "This KTV ID is not registered.".equals(information(activity)));
        assertEquals("", SettingManager.getKtvId(activity));

        lookUp(activity, "KTV1024");
        waitFor(() -> information(activity).contains("Starlight KTV"));
        // The information text is the title string followed by one tab-indented line per venue
        // detail.
        assertEquals(activity.getString(R.string.ktv_information_title) + "\n\t- Lan Pham\n\t- 12 Harbour Road\n\t- Da Nang"
                + "\n\t- 0236 555 0101\n\t- Starlight KTV\n\t- lan@starlight.example", information(activity));
        // Confirming stores the id, hides the id field and shows the change-account button.
        activity.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "KTV1024".equals(SettingManager.getKtvId(activity))
                && activity.findViewById(R.id.btn_change_account).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.et_ktv_id).getVisibility());
        // The box receives a line of 30:2|, then digits, then the id.
        assertTrue(box.box().received().stream().anyMatch(line -> line.matches("30:2\\|\\d+\\|KTV1024")));

        // the settings show SoundCloud search while the box has a venue
        activity.goToFragmentSetting();
        // The SoundCloud search row is visible only while a venue is set; shown gives -1 when the
        // row is missing, which also keeps this wait going.
        waitFor(() -> shown(activity, R.id.layout_setup_use_search_online_soundclound) == View.VISIBLE);
        // When the box leaves the venue, the app clears the stored id and hides the row without
        // any action in the app.
        box.box().leaveVenue();
        waitFor(() -> "".equals(SettingManager.getKtvId(activity))
                && shown(activity, R.id.layout_setup_use_search_online_soundclound) == View.GONE);
    }

    @Test
    public void touchingTheFieldKeepsAnIdBeingTyped() {
        MainActivity activity = openKtv();
        EditText id = activity.findViewById(R.id.et_ktv_id);
        id.setText("KTV10");
        // A touch at point 1,1 must not clear an id that is partly typed.
        id.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("KTV10", id.getText().toString());
    }
}
