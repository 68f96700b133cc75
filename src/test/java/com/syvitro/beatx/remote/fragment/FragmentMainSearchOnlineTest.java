/*
 * Covers the YouTube and SoundCloud tabs of the search screen with both the box rule and the
 * vendor server rule active. connect() waits for startup to store a YouTube option, then sets a
 * KTV id and enables both online searches; search() types a term to open the search screen. The
 * online tests page through results by moving the ViewPager, which loads the next page, and they
 * count ids across all loaded pages. They then queue a result and decode the Base64 JSON line the
 * box received. The offline test waits for the NAS list totals, switches both services to
 * offline-only through their dialogs, and checks that searches return the NAS entries.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static com.syvitro.beatx.remote.VendorServerRule.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.VendorServerRule;
import com.syvitro.beatx.remote.dialog.SoundCloudDialog;
import com.syvitro.beatx.remote.dialog.YoutubeDialog;
import com.syvitro.beatx.remote.object.PageObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** The YouTube and SoundCloud tabs of the search screen, online through the vendor server and offline from the NAS lists. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainSearchOnlineTest {
    @Rule
    public final BoxRule box = new BoxRule();
    @Rule
    public final VendorServerRule vendor = new VendorServerRule();

    /** Connects, then sets a KTV id and turns both online searches on. */
    private static MainActivity connect() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !SettingManager.getOptionYoutube(activity).isEmpty());
        BoxRule.settled(activity);
        SettingManager.setKtvId(activity, "KTV0042");
        SettingManager.setIsSearchOnline(true);
        SettingManager.setIsSearchOnlineSoundClound(activity, true);
        return activity;
    }

    /** Types the text into the search box and waits for the search screen. */
    private static MainActivity search(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.ed_search)).setText(text);
        // Typing alone opens the search screen; no button press is needed.
        waitFor(() -> activity.getFragmentMainSearch() != null && activity.getFragmentMainSearch().getView() != null);
        return activity;
    }

    @Test
    public void youTubeTriesTheBoxsSourcesPagesSortsAndQueuesAVideo() {
        MainActivity activity = search(connect(), "love");
        FragmentMainSearch search = activity.getFragmentMainSearch();
        View tab = search.getView().findViewById(R.id.btn_youtube);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // google and apikey fail offline; the server answers "love karaoke" and is cached
        tab.performClick();
        // The first page holds ten results.
        waitWithClock(() -> ids(activity).size() == 10);
        // The source that answered is stored as server.
        assertEquals("server", SettingManager.getOptionYoutubeCached(activity));
        // The label reads SE here and OF in the offline test, showing where the results came from.
        assertEquals("SE", ((TextView) search.getView().findViewById(R.id.tv_type_search_youtube)).getText().toString());
        SongObject first = (SongObject) search.getListPages().get(0).getListSyrevioDataObjects().get(0);
        // The id is Y followed by the video id; the thumbnail URL and the watch URL use the video
        // id without the Y.
        assertEquals("Y575YX8XM5mS", first.getId());
        assertEquals("https://img.youtube.com/vi/575YX8XM5mS/mqdefault.jpg", first.getPathImage(activity, first));
        ViewPager pager = search.getView().findViewById(R.id.pager_search);
        pager.setCurrentItem(1);
        // Moving to page 1 fetches it; the count rises from 10 to 11, so that page holds one
        // video.
        waitWithClock(() -> ids(activity).size() == 11);

        // the sort bar drops "karaoke": the second page now has the other "love" videos too
        View sort = activity.findViewById(R.id.activity_main_sort_youtube);
        assertEquals(View.VISIBLE, sort.getVisibility());
        // Clicking the sort bar hides it and reloads from the first page, so the count falls back
        // to 10 before page 2 is fetched again.
        sort.performClick();
        assertEquals(View.GONE, sort.getVisibility());
        waitWithClock(() -> ids(activity).size() == 10);
        pager.setCurrentItem(1);
        // Without the filter, page 2 adds three results instead of one, giving 13.
        waitWithClock(() -> ids(activity).size() == 13);
        assertTrue(ids(activity).contains("Y6Q9RxXTndfY"));

        pager.setCurrentItem(0);
        // Paging back rebuilds the rows of page 0, so the test waits for the row before clicking
        // it.
        waitWithClock(() -> row(activity, "LOVE UNDER THE RAIN (KARAOKE VERSION)") != null);
        row(activity, "LOVE UNDER THE RAIN (KARAOKE VERSION)").performClick();
        // layout_selected_selected queues the video, and the box receives a line starting with 3:;
        // the SoundCloud test uses layout_selected_insert, which produces a 4: line.
        activity.findViewById(R.id.layout_selected_selected).performClick();
        waitWithClock(() -> activity.mTotalDataMng.getTypeSelected("Y575YX8XM5mS") == 56);
        JsonObject song = sentSong(box.box().received(), "3:");
        assertEquals("Y575YX8XM5mS", song.get("id").getAsString());
        // The sent JSON carries the same id as the list and a watch URL built from the bare video
        // id.
        assertEquals("https://www.youtube.com/watch?v=575YX8XM5mS", song.get("videoPath").getAsString());
    }

    @Test
    public void soundCloudGetsAClientIdFindsTwoPagesAndQueuesATrack() {
        MainActivity activity = search(connect(), "piano rain");
        FragmentMainSearch search = activity.getFragmentMainSearch();
        View tab = search.getView().findViewById(R.id.btn_sound_cloud);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // no client id stored and none from soundcloud.com: refused, and the server's client id is kept
        tab.performClick();
        // Polling on the stored key shows that the first attempt has finished; it lists nothing,
        // so the tab is tapped again.
        waitWithClock(() -> "c7f1e2d3a4b5968778695a4b3c2d1e0f".equals(SettingManager.getClientKeySoundCloud()));
        assertTrue(ids(activity).isEmpty());

        // The second tap searches with the client id now stored.
        tab.performClick();
        waitWithClock(() -> ids(activity).size() == 10);
        SongObject first = (SongObject) search.getListPages().get(0).getListSyrevioDataObjects().get(0);
        // SoundCloud ids are S plus the track number, and videoPath holds the track's page URL.
        assertEquals("S184285656", first.getId());
        assertEquals("https://soundcloud.com/quiet-keys/piano-rain-study-no-1", first.getVideoPath());
        ViewPager pager = search.getView().findViewById(R.id.pager_search);
        pager.setCurrentItem(1);
        // The second page adds two tracks, giving 12.
        waitWithClock(() -> ids(activity).size() == 12);

        pager.setCurrentItem(0);
        waitWithClock(() -> row(activity, "PIANO RAIN STUDY NO. 1") != null);
        row(activity, "PIANO RAIN STUDY NO. 1").performClick();
        activity.findViewById(R.id.layout_selected_insert).performClick();
        waitWithClock(() -> activity.mTotalDataMng.getTypeSelected("S184285656") == 56);
        // sentSong uses the last 4: line, so earlier lines with the same prefix don't matter.
        assertEquals("S184285656", sentSong(box.box().received(), "4:").get("id").getAsString());
    }

    @Test
    public void theBoxsNasListsAreLoadedAndSearchedOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // free space on the emulated storage, which DBDownloadTask checks
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        MainActivity activity = connect();
        // Both NAS lists arrive after connecting, four entries each here.
        waitFor(() -> SettingManager.getTotalYoutubeOffline(context) == 4 && SettingManager.getTotalSoundCloudOffline(context) == 4);

        YoutubeDialog youtube = new YoutubeDialog(activity);
        youtube.show();
        // The dialog shows the stored total; ticking cb_check_only_off sets that service to
        // offline-only, which the assert after both dialogs checks.
        assertEquals("4", ((TextView) youtube.findViewById(R.id.tv_total_youtube_nas)).getText().toString());
        youtube.findViewById(R.id.cb_check_only_off).performClick();
        youtube.dismiss();
        SoundCloudDialog soundCloud = new SoundCloudDialog(activity);
        soundCloud.show();
        assertEquals("4", ((TextView) soundCloud.findViewById(R.id.tv_total_soundcloud_nas)).getText().toString());
        soundCloud.findViewById(R.id.cb_check_only_off).performClick();
        soundCloud.dismiss();
        assertTrue(SettingManager.getOnlyOff(context) && SettingManager.getOnlySoundCloudOff(context));

        FragmentMainSearch search = search(activity, "moonlight").getFragmentMainSearch();
        search.getView().findViewById(R.id.btn_youtube).performClick();
        // Offline mode finds exactly one moonlight video, so the whole id list is compared, not
        // just its size.
        waitWithClock(() -> ids(activity).equals(Collections.singletonList("Yq3Lm8VbX2aE")));
        assertEquals("OF", ((TextView) search.getView().findViewById(R.id.tv_type_search_youtube)).getText().toString());
        SongObject video = (SongObject) search.getListPages().get(0).getListSyrevioDataObjects().get(0);
        // Offline thumbnails come from the box's HTTP server on port 8888 and are named by the
        // bare video id.
        assertEquals("http://127.0.0.1:8888/youtube_datas/q3Lm8VbX2aE.jpg", video.getPathImage(activity, video));
        assertEquals("https://www.youtube.com/watch?v=q3Lm8VbX2aE", video.getVideoPath());

        search.getView().findViewById(R.id.btn_sound_cloud).performClick();
        // The SoundCloud tab also finds a single NAS track.
        waitWithClock(() -> ids(activity).equals(Collections.singletonList("S310004")));
        SongObject track = (SongObject) search.getListPages().get(0).getListSyrevioDataObjects().get(0);
        assertEquals("http://127.0.0.1:8888/soundcloud_datas/a310004.jpg", track.getPathImage(activity, track));
    }

    /** The clickable row of the search page showing the named item. */
    private static View row(MainActivity activity, String name) {
        return FragmentMainFileTest.row(activity.getFragmentMainSearch(), R.id.tv_name_song, name);
    }

    /** The song of the last line the box received with the prefix, decoded. */
    private static JsonObject sentSong(List<String> received, String prefix) {
        String sent = null;
        for (String line : received) {
            // Each matching line overwrites sent, so the last match wins; with no match sent stays
            // null and the substring call below throws, failing the test.
            sent = line.startsWith(prefix) ? line : sent;
        }
        // The text after the prefix is MIME Base64 of UTF-8 JSON; the MIME decoder also skips line
        // breaks inside it.
        return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(sent.substring(prefix.length())),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<String> ids(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        FragmentMainSearch search = activity.getFragmentMainSearch();
        List<PageObject> pages = search == null ? null : search.getListPages();
        for (int i = 0; pages != null && i < pages.size(); i++) {
            for (SyrevioDataObject item : pages.get(i).getListSyrevioDataObjects()) {
                // Blank items that pad a short page carry no id and are skipped, so only real
                // results are counted across all loaded pages.
                if (item.getId() != null) {
                    ids.add(item.getId());
                }
            }
        }
        return ids;
    }
}
