/*
 * Robolectric test of device activation against VendorServerRule's server, driving the
 * phone-number fragment through its own number pad. It types a number and deletes it to see an
 * empty number refused with a message. It then enters a full number and checks that the brief
 * fragment shows it with the server's serial. Finally it runs activation twice. Each time the
 * check fragment must show the failure title and icon with Retry enabled, no done fragment may
 * exist, the stored device-active flag must stay false, and pressing Retry must disable the
 * button.
 */
package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syvitro.beatx.remote.fragment.FragmentActiveEnterPhone;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activation is the licence: the server refuses it, and the device stays inactive. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDeviceActivityTest {
    private static final String TAG_CHECK = "TAG_FRAGMENT_ACTIVE_CHECK";

    @Rule
    public final VendorServerRule server = new VendorServerRule();

    /**
     * Not active: the phone step, where an empty number stays; the brief shows the number and the
     * serial; the refused activation shows the failure with Retry, and Retry is refused again.
     */
    @Test
    public void theRefusedActivationShowsTheFailureAndLeavesTheDeviceInactive() {
        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        // The phone step is used only once the opening check fragment is gone.
        VendorServerRule.waitFor(() -> manager.findFragmentByTag(TAG_CHECK) == null);

        FragmentActiveEnterPhone phone = (FragmentActiveEnterPhone) manager.findFragmentById(R.id.fragment_active_home);
        View phoneView = phone.getView();
        type(phone, "09");
        assertEquals("09", ((TextView) phoneView.findViewById(R.id.ed_phone_number)).getText().toString());
        // Two deletes clear "09", leaving an empty number for btn_next.
        type(phone, "\b\b");
        phoneView.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.info_phone_empty),
                ((TextView) phoneView.findViewById(R.id.tv_message_bonus_active)).getText().toString());
        // No brief fragment means that the empty number did not move the flow on.
        assertNull(manager.findFragmentByTag("TAG_FRAGMENT_ACTIVE_BRIEF"));

        type(phone, "0901234567");
        phoneView.findViewById(R.id.btn_next).performClick();
        // The brief's view is awaited as well, because the next lines read fields from it.
        VendorServerRule.waitFor(() -> manager.findFragmentByTag("TAG_FRAGMENT_ACTIVE_BRIEF") != null
                && manager.findFragmentByTag("TAG_FRAGMENT_ACTIVE_BRIEF").getView() != null);
        View brief = manager.findFragmentByTag("TAG_FRAGMENT_ACTIVE_BRIEF").getView();
        assertEquals("0901234567", ((TextView) brief.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals(VendorServerRule.SERIAL, ((TextView) brief.findViewById(R.id.tv_box_id)).getText().toString());

        brief.findViewById(R.id.btn_next).performClick();
        String failed = activity.getString(R.string.title_message_active_fail);
        // Two rounds: the first waits for the answer to the first activation, the second for the
        // answer to the one that Retry sent.
        for (int attempt = 0; attempt < 2; attempt++) {
            VendorServerRule.waitFor(() -> {
                Fragment check = manager.findFragmentByTag(TAG_CHECK);
                // btn_again enabled together with the failure title means the server's answer has
                // been shown.
                return check != null && check.getView() != null && check.getView().findViewById(R.id.btn_again).isEnabled()
                        && failed.equals(((TextView) check.getView().findViewById(R.id.tv_message_title)).getText().toString());
            });
            View view = manager.findFragmentByTag(TAG_CHECK).getView();
            assertEquals(View.VISIBLE, view.findViewById(R.id.img_activated_fail).getVisibility());
            assertNull(manager.findFragmentByTag("TAG_FRAGMENT_ACTIVE_DONE"));
            assertFalse(SettingManager.getDeviceActive(activity));
            view.findViewById(R.id.btn_again).performClick();
            // Retry disables itself right after the click, before the next answer arrives.
            assertFalse(view.findViewById(R.id.btn_again).isEnabled());
        }
    }

    /** Presses the number pad's keys for the digits; '\b' is the delete key. */
    private static void type(FragmentActiveEnterPhone phone, String keys) {
        // Keys are matched by label, so each character must equal a key label; every key with that
        // label is pressed, and a character with no key is skipped.
        Keyboard keyboard = ((KeyboardView) phone.getView().findViewById(R.id.keyboardView)).getKeyboard();
        for (char c : keys.toCharArray()) {
            String label = c == '\b' ? "DEL" : String.valueOf(c);
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (label.contentEquals(key.label)) {
                    // The key's first code goes to the fragment's listener directly, without touch
                    // events.
                    phone.keyboardListener.onKey(key.codes[0], key.codes);
                }
            }
        }
    }
}
