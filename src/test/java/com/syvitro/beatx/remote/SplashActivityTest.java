package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.fragment.FragmentMainSearchTest;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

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
        // started again, with its language and its catalogue: the launcher reads the genres in the new process
        SettingManager.setLanguageCode(app, "VI");
        FragmentMainSearchTest.syncedBefore();

        Activity screen = StartApp.launch(app);

        assertTrue(screen.getClass().getName(), screen instanceof MainActivity);
        assertTrue("connected to the box at the gateway", ((MainActivity) screen).mConnectMng.isConnect());
        assertEquals(4, TotalDataManager.getInstance().getGenreId("Dan ca"));
        RecyclerView genres = screen.findViewById(R.id.recycler_genre);
        waitFor(() -> genres.getAdapter() != null && genres.getAdapter().getItemCount() > 0);
    }

    /** A new process passes the launcher: no genres yet, then the splash reads them and routes; returns the splash. */
    public static SplashActivity launchNewProcess() {
        TotalDataManager.getInstance().setListGenreObjects(new ArrayList<>());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }
}
