/*
 * Checks the serial banner MainActivity shows when the vendor server refuses the device's serial.
 * The text is the refused-serial message formatted with the serial and drawn in red, and the state
 * label reads "false". After the network is removed and refresh is tapped, the same banner
 * switches to the no-internet message for that serial.
 */
package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySerialBannerTest {
    @Rule
    public final VendorServerRule server = new VendorServerRule();
    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * For a device not active the remote shows the serial banner: the server's refusal in red, and
     * after a refresh without a network, the no-internet wording.
     */
    @Test
    public void theBannerShowsTheRefusedSerialOrNoInternet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView serial = (TextView) activity.findViewById(R.id.tv_check_serial);
        String refused = activity.getString(R.string.test_mode_msg_serial_error, VendorServerRule.SERIAL);
        // The serial check is asynchronous, so the banner text is polled until it equals the
        // formatted refusal.
        VendorServerRule.waitFor(() -> refused.equals(serial.getText().toString()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_check_serial).getVisibility());
        assertEquals(Color.RED, serial.getCurrentTextColor());
        assertEquals("false", ((TextView) activity.findViewById(R.id.tv_check_serial_state)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection for the
        // refresh that follows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_check_serial_refresh).performClick();
        String offline = activity.getString(R.string.test_mode_msg_serial_no_internet, VendorServerRule.SERIAL);
        VendorServerRule.waitFor(() -> offline.equals(serial.getText().toString()));
    }
}
