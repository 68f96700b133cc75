/*
 * Runs ISearchPresenterImp's YouTube search with the newpipe option, through a view that keeps
 * only the last YouTube result list, and compares the first page with the next. Karaoke sorting is
 * turned off before the presenter is made. The callbacks must arrive before searchSongYT and
 * loadMoreYT return, since the assertions read youTube right after each call.
 */
package com.syvitro.beatx.remote.model.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.VendorServerRule;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The NewPipe source of the YouTube tab, answered by the vendor server's fallback. */
@RunWith(RobolectricTestRunner.class)
public class ISearchPresenterImpTest {
    @Rule
    public final VendorServerRule server = new VendorServerRule();
    private MainActivity activity;
    private ISearchPresenterImp presenter;
    private List<SyrevioDataObject> youTube;

    @Before
    public void setUp() {
        // get() without setup() runs no lifecycle callbacks; the activity serves only as the
        // Context for SettingManager and the presenter.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        SettingManager.setSortKaraoke(activity, false);
        presenter = new ISearchPresenterImp(activity);
        // Only the YouTube callback keeps its list; the other three, onError included, drop what
        // they get, so a failure shows up as youTube being null or still holding the earlier list.
        presenter.attachView(new ISearch.ISearchView() {
            @Override
            public void onSearchSongSyrevioSuccess(ArrayList<SyrevioDataObject> list, boolean isLoadMore) {
            }

            @Override
            public void onSearchSongYTSuccess(ArrayList<SyrevioDataObject> list, boolean isLoadMore) {
                youTube = list;
            }

            @Override
            public void onSearchSongSCSuccess(ArrayList<SyrevioDataObject> list, boolean isLoadMore) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Test
    public void newPipeFallsBackToTheServerAndGoesOnFromThere() {
        // the extractor cannot reach YouTube here, so each step is the server's NewPipe fallback
        SettingManager.setOptionYoutube(activity, "newpipe");
        presenter.searchSongYT("love", false, false);
        // The first page holds 10 songs, and the cached option still reads newpipe afterwards.
        assertEquals(10, youTube.size());
        assertEquals("newpipe", SettingManager.getOptionYoutubeCached(activity));
        Set<String> ids = youTubeIds();

        presenter.loadMoreYT("love", "", 0, 2);
        // The load-more answer holds 3 songs; each of their ids is added to page 1's set, and add
        // returning false means the id repeats a page 1 song.
        assertEquals(3, youTube.size());
        for (String id : youTubeIds()) {
            assertTrue("a song of page 1 again: " + id, ids.add(id));
        }
    }

    /**
     * Checks that every song has a Y id and a YouTube watch URL, and collects the ids. The cast
     * throws ClassCastException if a result is not a SongObject, which fails the test.
     */
    private Set<String> youTubeIds() {
        Set<String> ids = new HashSet<>();
        for (SyrevioDataObject song : youTube) {
            assertTrue(song.getId().startsWith("Y"));
            assertTrue(((SongObject) song).getVideoPath().startsWith("https://www.youtube.com/watch?v="));
            ids.add(song.getId());
        }
        return ids;
    }
}
