/*
 * Exercises the Ring button against the local room-service server and checks the timing of its
 * cooldown. The room is stored in settings before the activity is built so that the Ring layout
 * shows. A first ring for an unknown room shows the server's message and still disables the button
 * for 60 seconds. A second ring, after the room id is changed in settings, shows a progress dialog
 * and no toast, and the button re-enables between 59 and 60 seconds later.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Ring tab calls the staff of the set-up room, rings, and rests for a minute. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRingTest {
    @Rule
    public final BoxRule box = new BoxRule();
    @Rule
    public final KamServerRule kam = new KamServerRule();

    @Test
    public void ringingCallsTheStaffAndDisablesTheButtonForAMinute() {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the activity is built, since the Ring layout's visibility is checked
        // right after setup.
        KamServerRule.useRoom("X9");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ring = activity.findViewById(R.id.btn_ring);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_ring).getVisibility());

        // a room the server does not know: its message
        ring.performClick();
        waitFor(() -> "Room not found".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ring.isEnabled());
        // While disabled the button is drawn half transparent, and it returns to full opacity when
        // re-enabled.
        assertEquals(0.5f, ring.getAlpha(), 0f);
        // The main looper's clock is moved a full minute so the re-enable task runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(ring.isEnabled());
        assertEquals(1f, ring.getAlpha(), 0f);

        // Only the setting changes and the activity is not rebuilt, so the next ring uses the
        // newly stored room id.
        SettingManager.setRoomIdKAM(context, "P101");
        // Clearing the toast history lets the null check below prove the successful ring showed no
        // toast.
        ShadowToast.reset();
        ring.performClick();
        // Taken right after the click, so this is the progress dialog the ring opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing() && !ring.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
        // After 59 seconds the button is still disabled, and one more second re-enables it. This
        // places the cooldown end between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(ring.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ring.isEnabled());
    }
}
