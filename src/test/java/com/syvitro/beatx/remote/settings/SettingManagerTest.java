package com.syvitro.beatx.remote.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syvitro.beatx.remote.dataMng.KAMJsonParsingUtils;
import com.syvitro.beatx.remote.object.RoomObject;
import com.syvitro.beatx.remote.object.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Settings one screen stores are what the other screens read, and a new install starts locked down. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Test
    public void aNewInstallIsNotActivatedAndHasNoKtvIdPasswordOrKam() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse("the activation wizard runs first", SettingManager.getDeviceActive(app));
        assertEquals("no KTV id: no online search", "", SettingManager.getKtvId(app));
        assertFalse(SettingManager.isUsePassword(app));
        assertEquals("", SettingManager.getPassword(app));
        assertFalse(SettingManager.isKAM(app));
        assertEquals("", SettingManager.getIpKAM(app));
        assertEquals("", SettingManager.getAccountKAM(app));
        assertEquals(1.0f, SettingManager.getTextSize(app), 0f);
        assertTrue(SettingManager.getListSinger(app).isEmpty());
    }

    @Test
    public void theKtvIdAndPasswordStoredByOneScreenAreReadByAnother() {
        Activity main = Robolectric.buildActivity(Activity.class).create().get();
        Context app = RuntimeEnvironment.getApplication();

        // the box names its KTV (command 198), the password dialog stores a new password
        SettingManager.setKtvId(main, "KTV042");
        SettingManager.setIsUsePassword(main, true);
        SettingManager.setPassword(main, "4321");
        assertEquals("KTV042", SettingManager.getKtvId(app));
        assertTrue(SettingManager.isUsePassword(app));
        assertEquals("4321", SettingManager.getPassword(app));

        // an empty KTV id from the box clears it
        SettingManager.setKtvId(app, "");
        assertEquals("", SettingManager.getKtvId(main));
    }

    @Test
    public void theKamAccountAndRoomChosenInSetupAreWhatTheMenuReads() {
        Activity setup = Robolectric.buildActivity(Activity.class).create().get();
        Context app = RuntimeEnvironment.getApplication();

        UserObject user = KAMJsonParsingUtils.parsingCheckAccount(
                "{\"status\":\"OK\",\"data\":{\"HoTen\":\"Nguyen Van A\"}}", "staff1", "pw1", null);
        assertNotNull(user);
        SettingManager.setAccountKAM(setup, user.getAccount());
        SettingManager.setPasswordKAM(setup, user.getPassword());

        List<RoomObject> rooms = KAMJsonParsingUtils.parsingListRoom(
                "{\"data\":[{\"ID\":\"1\",\"Ten\":\"P101\",\"KhuVuc\":\"A\"},{\"ID\":\"7\",\"Ten\":\"VIP 2\",\"KhuVuc\":\"B\"}]}");
        assertEquals(2, rooms.size());
        RoomObject room = rooms.get(1);
        SettingManager.setIpKAM(setup, "127.0.0.1");
        SettingManager.setRoomIdKAM(setup, room.getId());
        SettingManager.setRoomNameKAM(setup, room.getName());
        SettingManager.setRoomAreaKAM(setup, room.getArea());

        assertEquals("staff1", SettingManager.getAccountKAM(app));
        assertEquals("pw1", SettingManager.getPasswordKAM(app));
        assertEquals("127.0.0.1", SettingManager.getIpKAM(app));
        assertEquals("7", SettingManager.getRoomIdKAM(app));
        assertEquals("VIP 2", SettingManager.getRoomNameKAM(app));
        assertEquals("B", SettingManager.getRoomAreaKAM(app));

        // logging out clears the account, so the menu shows the login button again
        SettingManager.setAccountKAM(app, "");
        SettingManager.setPasswordKAM(app, "");
        assertEquals("", SettingManager.getAccountKAM(setup));
    }
}
