package com.syvitro.beatx.remote.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvitro.beatx.remote.KamServerRule;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.GroupCategoryObject;
import com.syvitro.beatx.remote.object.RoomObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Room service against the KAM stand-in (stubs/kam/data/kam.json), called as the app's screens call it. */
@RunWith(RobolectricTestRunner.class)
public class KAMNetUtilsTest {
    private static final String IP = "127.0.0.1";
    private String message;
    /**
     * Only the last message is kept; the test checks just that one was set by the failed call.
     */
    private final IMessageResult listener = new IMessageResult() {
        @Override
        public void onAction(String m) {
            message = m;
        }
    };

    @Rule public KamServerRule kam = new KamServerRule();

    @Test
    public void roomsMenuOpeningAndStaffCall() throws Exception {
        ArrayList<RoomObject> rooms = KAMNetUtils.getListRoom(IP);
        // Three rooms, the first being P101 in area Tang 1.
        assertEquals(3, rooms.size());
        assertEquals("P101", rooms.get(0).getId());
        assertEquals("Tang 1", rooms.get(0).getArea());

        // The "all" group comes first, then the server's groups with their items.
        ArrayList<GroupCategoryObject> groups = KAMNetUtils.getListGroupCategory(IP, RuntimeEnvironment.getApplication());
        // Four groups with SYREVIO first, so the server's own first group sits at index 1.
        assertEquals(4, groups.size());
        assertEquals("SYREVIO", groups.get(0).getId());
        CategoryObject beer = groups.get(1).getListCategory().get(0);
        assertEquals("25000", beer.getPrice());
        assertEquals("Do uong", beer.getNameGroupCategory());
        // The image link built from the item's id must answer 200 from the same server.
        HttpURLConnection image = (HttpURLConnection) new URL(KAMNetUtils.getLinkImage(IP, beer.getId())).openConnection();
        assertEquals(200, image.getResponseCode());
        image.disconnect();

        // A room without a start time is opened.
        assertEquals("19:30", KAMNetUtils.getStartTime(IP, "P101"));
        assertEquals("", KAMNetUtils.getStartTime(IP, "P102"));
        KAMNetUtils.callOpenRoom(IP, "P102", null);
        // After opening, P102 reports a start time of the form HH:MM.
        assertTrue(KAMNetUtils.getStartTime(IP, "P102").matches("\\d\\d:\\d\\d"));

        assertTrue(KAMNetUtils.callService(IP, "P101", listener));
        // An unknown room id makes callService return false and leaves a message in the listener.
        assertFalse(KAMNetUtils.callService(IP, "X9", listener));
        assertNotNull(message);
    }
}
