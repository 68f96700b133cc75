package com.syvitro.beatx.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.box.Box;
import standin.host.StartApp;

/** The launcher sends a new install through the activation flow and an active device on to the box. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aNewInstallReachesTheLanguageScreenStillNotActive() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);

        Activity screen = StartApp.launch(app);

        assertTrue(screen.getClass().getName(), screen instanceof ActiveLanguagesActivity);
        assertFalse(SettingManager.getDeviceActive(app));
    }

    @Test
    public void anActiveDeviceReachesMainActivityConnectedToTheBox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        // the licence check was passed before this test
        SettingManager.setDeviceActive(app, true);
        Box box = Box.start();
        try {
            Activity screen = StartApp.launch(app);

            assertTrue(screen.getClass().getName(), screen instanceof MainActivity);
            assertTrue("connected to the box at the gateway", ((MainActivity) screen).mConnectMng.isConnect());
        } finally {
            box.stop();
        }
    }
}
