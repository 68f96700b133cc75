/*
 * Drives TotalDataManager against the local vendor server from VendorServerRule and checks what
 * ends up in SettingManager. Song ads are fetched twice; the second time the stored ads version is
 * already current, and the callback gets null. The token, the image domain and the YouTube key
 * each arrive asynchronously, so every step polls with waitFor until the stored setting changes.
 */
package com.syvitro.beatx.remote.dataMng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitro.beatx.remote.ActiveDeviceActivity;
import com.syvitro.beatx.remote.VendorServerRule;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the app keeps from the vendor server: song ads, its token, the server's domains and the YouTube key. */
@RunWith(RobolectricTestRunner.class)
public class TotalDataManagerCloudTest {
    /**
     * Before each test this starts the server, points the app's server setting at it and sets the
     * device serial; after each test it stops the server and waits for background work to end.
     */
    @Rule
    public final VendorServerRule server = new VendorServerRule();

    @Test
    public void songAdsKeepTheYouTubeAndInHouseItemsWhenTheirVersionChanges() {
        Context context = RuntimeEnvironment.getApplication();
        // The KTV id decides which ads apply: items meant only for another venue's id are dropped
        // from the list.
        SettingManager.setKtvId(context, "KTV007");
        AtomicReference<List<SyrevioDataObject>> ads = new AtomicReference<>();
        // A one-element array lets the callback lambda set the flag that waitFor polls.
        boolean[] answered = {false};
        TotalDataManager.getInstance().getSongAds(context, list -> {
            ads.set(list);
            answered[0] = true;
        });
        VendorServerRule.waitFor(() -> answered[0]);

        // a YouTube item and an in-house one; the item of another type and the one for KTV042 only are left out
        List<SyrevioDataObject> list = ads.get();
        assertEquals(2, list.size());
        SongObject youTube = (SongObject) list.get(0);
        // The id is the video id with a leading Y, while the video path is the full watch URL
        // built from the bare video id.
        assertEquals("YkQ3vT8bLm2A", youTube.getId());
        assertEquals("https://www.youtube.com/watch?v=kQ3vT8bLm2A", youTube.getVideoPath());
        assertTrue(youTube.isAds());
        SongObject inHouse = (SongObject) list.get(1);
        assertEquals("ad-0031", inHouse.getId());
        assertEquals("http://127.0.0.1:8099/ads/ad-0031.mp4", inHouse.getVideoPath());
        // Both the ads version and the kept ids are stored, and the stored version is what makes
        // the second request find nothing new.
        assertEquals("7", SettingManager.getVersionsAds());
        assertTrue(SettingManager.getSongAds().contains("ad-0031"));

        // same version on the server: nothing new
        answered[0] = false;
        TotalDataManager.getInstance().getSongAds(context, list2 -> {
            ads.set(list2);
            answered[0] = true;
        });
        VendorServerRule.waitFor(() -> answered[0]);
        // An unchanged version makes the callback run with null rather than an empty list.
        assertNull(ads.get());
    }

    @Test
    public void theTokenTheServerDomainsAndTheYouTubeKeyAreStored() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the token first means the wait below ends only once a new token has been
        // stored.
        SettingManager.setToken(context, "");
        TotalDataManager.getInstance().getToken(context);
        VendorServerRule.waitFor(() -> !SettingManager.getToken(context).isEmpty());

        // The image domain points at the local server; the wait on it being non-empty relies on it
        // starting out empty in a new test.
        TotalDataManager.getInstance().getPreLink(context);
        VendorServerRule.waitFor(() -> !SettingManager.getDomainImage().isEmpty());
        assertEquals("http://127.0.0.1:8099/images/", SettingManager.getDomainImage());

        // getKeyApiYouTube is an activity method, so a set-up ActiveDeviceActivity is built only
        // to call it; the assertion first shows the expected key is not stored yet.
        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class).setup().get();
        assertFalse("standin-youtube-key-5b7c1e9d3f2a".equals(SettingManager.getKeyYouTube(context)));
        activity.getKeyApiYouTube(activity, 0);
        VendorServerRule.waitFor(() -> "standin-youtube-key-5b7c1e9d3f2a".equals(SettingManager.getKeyYouTube(context)));
    }
}
