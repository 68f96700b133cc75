package com.syvitro.beatx.remote.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitro.beatx.remote.KamServerRule;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.GroupCategoryObject;
import com.syvitro.beatx.remote.object.RoomObject;
import com.syvitro.beatx.remote.object.UserObject;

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
        assertEquals(3, rooms.size());
        assertEquals("P101", rooms.get(0).getId());
        assertEquals("Tang 1", rooms.get(0).getArea());

        // The "all" group comes first, then the server's groups with their items.
        ArrayList<GroupCategoryObject> groups = KAMNetUtils.getListGroupCategory(IP, RuntimeEnvironment.getApplication());
        assertEquals(4, groups.size());
        assertEquals("SYREVIO", groups.get(0).getId());
        CategoryObject beer = groups.get(1).getListCategory().get(0);
        assertEquals("25000", beer.getPrice());
        assertEquals("Do uong", beer.getNameGroupCategory());
        HttpURLConnection image = (HttpURLConnection) new URL(KAMNetUtils.getLinkImage(IP, beer.getId())).openConnection();
        assertEquals(200, image.getResponseCode());
        image.disconnect();

        // A room without a start time is opened.
        assertEquals("19:30", KAMNetUtils.getStartTime(IP, "P101"));
        assertEquals("", KAMNetUtils.getStartTime(IP, "P102"));
        KAMNetUtils.callOpenRoom(IP, "P102", null);
        assertTrue(KAMNetUtils.getStartTime(IP, "P102").matches("\\d\\d:\\d\\d"));

        assertTrue(KAMNetUtils.callService(IP, "P101", listener));
        assertFalse(KAMNetUtils.callService(IP, "X9", listener));
        assertNotNull(message);
    }

    @Test
    public void orderChangeDeleteAndCheckout() {
        assertTrue(KAMNetUtils.orderCategory(IP, "P102", "MH01", 2, listener, "", ""));
        assertTrue(KAMNetUtils.orderCategory(IP, "P102", "MH04", 1, listener, "", ""));
        ArrayList<CategoryObject> list = KAMNetUtils.getListOrderCategory(IP, "P102", listener);
        assertEquals(2, list.size());
        assertFalse(list.get(0).isSendDone());
        assertEquals(2 * 25000 + 120000, total(list));

        assertTrue(KAMNetUtils.updateOrderCategory(IP, list.get(0).getIdOrder(), 3, listener, "", ""));
        assertTrue(KAMNetUtils.deleteOrderCategory(IP, list.get(1).getIdOrder(), listener, "", ""));
        list = KAMNetUtils.getListOrderCategory(IP, "P102", listener);
        assertEquals(1, list.size());
        assertEquals(3, list.get(0).getQuantity());
        assertEquals(3 * 25000, total(list));

        // Checkout empties the room's orders.
        assertTrue(KAMNetUtils.sendCashRegister(IP, "P102", listener));
        assertEquals(0, KAMNetUtils.getListOrderCategory(IP, "P102", listener).size());
    }

    @Test
    public void sentOrdersAreLoweredOnlyByStaff() {
        // P101 holds a sent default fruit plate and 6 sent beers.
        ArrayList<CategoryObject> list = KAMNetUtils.getListOrderCategory(IP, "P101", listener);
        assertTrue(list.get(0).isDefault());
        CategoryObject beer = list.get(1);
        assertTrue(beer.isSendDone());
        assertEquals(6, beer.getQuantity());

        assertFalse(KAMNetUtils.updateOrderCategory(IP, beer.getIdOrder(), 4, listener, "", ""));
        message = null;
        assertFalse(KAMNetUtils.orderCategory(IP, "P101", "MH01", -2, listener, "", ""));
        assertNotNull(message);
        assertTrue(KAMNetUtils.orderCategory(IP, "P101", "MH01", -2, listener, "thungan", "1234"));
        assertEquals(4, KAMNetUtils.getListOrderCategory(IP, "P101", listener).get(1).getQuantity());
    }

    @Test
    public void staffLoginRightAndWrongPassword() {
        UserObject user = KAMNetUtils.checkAccount(IP, "thungan", "1234", listener);
        assertEquals("thungan", user.getAccount());
        assertEquals("1234", user.getPassword());

        assertNull(KAMNetUtils.checkAccount(IP, "thungan", "4321", listener));
        assertEquals("Wrong account or password", message);
    }

    private static long total(ArrayList<CategoryObject> list) {
        long sum = 0;
        for (CategoryObject entry : list) {
            for (CategoryObject order : entry.getListOrder()) {
                sum += Long.parseLong(order.getPriceSum());
            }
        }
        return sum;
    }
}
