package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The main screen's background work against the vendor stand-in: the YouTube key at start, the ads
 * version at minute 30, and at the hour the prelink's image domain and the YouTube option cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingTest {
    @Rule
    public final VendorServerRule vendor = new VendorServerRule();
    @Rule
    public final BoxRule box = new BoxRule();

    @After
    public void realTimers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theKeyAtStartTheAdsVersionAtHalfAnHourThePrelinkAtTheHour() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Context context = RuntimeEnvironment.getApplication();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "standin-youtube-key-5b7c1e9d3f2a".equals(SettingManager.getKeyYouTube(context))
                && activity.mConnectMng.isConnect());
        BoxRule.settled(activity);
        // the settings tap is counted in Analytics
        activity.findViewById(R.id.btn_menu).performClick();

        SettingManager.setVersionsAds("6");
        clock.advanceTimeBy(30, TimeUnit.MINUTES);
        waitFor(() -> "7".equals(SettingManager.getVersionsAds()));
        assertEquals("", SettingManager.getDomainImage());

        // a YouTube source found since then is forgotten at the hour
        SettingManager.setOptionYoutubeCached(context, "newpipe");

        clock.advanceTimeBy(30, TimeUnit.MINUTES);
        waitFor(() -> (VendorServerRule.URL + "images/").equals(SettingManager.getDomainImage()));
        assertEquals("", SettingManager.getOptionYoutubeCached(context));
    }
}
