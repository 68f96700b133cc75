/*
 * Checks the room-service setup screen against the local server. An address with no server behind
 * it gives the failure toast, keeps the room panel hidden and stores no address. The working
 * address shows a list of three rooms with the first one's name already displayed. Choosing the
 * third row updates the name and area. A second OK then finishes the activity and stores the
 * address, room id, name and area.
 */
package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting up room service: the server's address, then one of its rooms. */
@RunWith(RobolectricTestRunner.class)
public class SetupKAMActivityTest {
    @Rule
    public final KamServerRule kam = new KamServerRule();

    @Test
    public void theTypedAddressListsTheRoomsAndTheChosenRoomIsStored() {
        SetupKAMActivity activity = Robolectric.buildActivity(SetupKAMActivity.class).setup().get();
        EditText ip = activity.findViewById(R.id.ed_ip);
        View layoutRoom = activity.findViewById(R.id.layout_room);

        // nothing answers on this address: the code's error, no address kept
        ip.setText("127.0.0.2");
        // The same OK button first submits the address and, once rooms are shown, confirms the
        // room.
        activity.findViewById(R.id.btn_ok).performClick();
        String fail = activity.getString(R.string.message_ip_kam_fail);
        VendorServerRule.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, layoutRoom.getVisibility());
        // A failed address leaves the stored value as an empty string.
        assertEquals("", SettingManager.getIpKAM(activity));

        ip.setText("127.0.0.1");
        activity.findViewById(R.id.btn_ok).performClick();
        VendorServerRule.waitFor(() -> layoutRoom.getVisibility() == View.VISIBLE);
        ListView rooms = activity.findViewById(R.id.lv_room);
        assertEquals(3, rooms.getAdapter().getCount());
        TextView name = activity.findViewById(R.id.tv_room_name);
        // Before any tap, the first room's name is shown.
        assertEquals("Phong 101", name.getText().toString());

        // Robolectric lays out the list's child views, so getChildAt can return the row to click.
        shadowOf(rooms).populateItems();
        rooms.getChildAt(2).performClick();
        assertEquals("VIP 201", name.getText().toString());
        assertEquals("Tang 2", ((TextView) activity.findViewById(R.id.tv_room_area)).getText().toString());
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("127.0.0.1", SettingManager.getIpKAM(activity));
        // The stored id differs from the shown name and comes from the chosen room.
        assertEquals("V201", SettingManager.getRoomIdKAM(activity));
        assertEquals("VIP 201", SettingManager.getRoomNameKAM(activity));
        assertEquals("Tang 2", SettingManager.getRoomAreaKAM(activity));
    }
}
