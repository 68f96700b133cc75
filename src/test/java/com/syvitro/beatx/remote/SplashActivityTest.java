package com.syvitro.beatx.remote;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.StartApp;

/** The launcher sends an active device on to the box (a new install's way: ActiveLanguagesActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final VendorServerRule vendor = new VendorServerRule();
    @Rule
    public final BoxRule box = new BoxRule();

    @Test
    public void anActiveDeviceReachesMainActivityConnectedToTheBox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the licence check was passed before this test
        SettingManager.setDeviceActive(app, true);

        Activity screen = StartApp.launch(app);

        assertTrue(screen.getClass().getName(), screen instanceof MainActivity);
        assertTrue("connected to the box at the gateway", ((MainActivity) screen).mConnectMng.isConnect());
    }
}
