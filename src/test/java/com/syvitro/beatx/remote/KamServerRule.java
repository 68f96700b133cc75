package com.syvitro.beatx.remote;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.kam.KamServer;

/** Runs the KAM ordering stand-in (stubs/kam/data) around a test, fresh for each test. */
public class KamServerRule extends ExternalResource {
    private KamServer server;

    @Override
    protected void before() throws Throwable {
        server = KamServer.start(new File("stubs/kam/data"));
    }

    @Override
    protected void after() {
        server.stop();
        VendorServerRule.waitForQuiet();
    }

    /** Turns room service on, at this stand-in, for the room. */
    public static void useRoom(String roomId) {
        SettingManager.setIsKAM(RuntimeEnvironment.getApplication(), true);
        SettingManager.setIpKAM(RuntimeEnvironment.getApplication(), "127.0.0.1");
        SettingManager.setRoomIdKAM(RuntimeEnvironment.getApplication(), roomId);
    }
}
