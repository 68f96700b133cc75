/*
 * Runs catalogue searches on a device prepared as if it had synced before: two catalogue files are
 * copied into external storage under the names the app checks, then MainActivity is built. Each
 * test starts only after the catalogue manager has finished initialising and the box has settled.
 * One test types a single letter and checks paging and ordering across two pages. The other opens
 * a singer from the home list and checks her songs. Each test tears the activity down in @After.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static com.syvitro.beatx.remote.VendorServerRule.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.SplashActivityTest;
import com.syvitro.beatx.remote.VendorServerRule;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching the box's catalogue from the search box, and the songs of a singer from home. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainSearchTest {
    @Rule public VendorServerRule vendor = new VendorServerRule();
    @Rule public BoxRule box = new BoxRule();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A device that synced before (the catalogue's check copies are on its storage), in the language of a new install. */
    public static void syncedBefore() throws Exception {
        SplashActivityTest.launchNewProcess();
        File datas = new File(Environment.getExternalStorageDirectory(), "PlayXOne/datas");
        // mkdirs returns false when the folder already exists, so this assert also checks that
        // storage started without it.
        assertTrue(datas.mkdirs());
        // The source files are read from paths relative to the test run's working directory.
        Files.copy(new File("stubs/box/data/datas/karaoke.cblite").toPath(), new File(datas, "checks.dat").toPath());
        Files.copy(new File("stubs/box/data/datas/karaoke_download.cblite").toPath(),
                new File(datas, "checks_download.dat").toPath());
    }

    @Before
    public void openWithCatalogue() throws Exception {
        syncedBefore();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Searches must wait for isInitDone, so results don't depend on how fast the catalogue
        // opens.
        waitFor(() -> activity.mCouchBaseMng.isInitDone());
        BoxRule.settled(activity);
    }

    /** Closing the screen closes the catalogue, which stays open across tests otherwise. */
    @After
    public void close() {
        // Driving the lifecycle through to destroy runs the activity's own teardown, which closes
        // the catalogue.
        controller.pause().stop().destroy();
    }

    @Test
    public void keywordSearchShowsSingersFirstTenAPageAndLoadsMore() {
        ((EditText) activity.findViewById(R.id.ed_search)).setText("a");
        // getListPages stays null until the first results arrive, so it is part of the wait.
        waitWithClock(() -> activity.getFragmentMainSearch() != null && activity.getFragmentMainSearch().getListPages() != null);
        FragmentMainSearch search = activity.getFragmentMainSearch();
        ViewPager pager = search.getView().findViewById(R.id.pager_search);
        LinearLayout dots = search.getView().findViewById(R.id.layout_page);

        List<SyrevioDataObject> first = found(search, 0);
        // Ten fills the first page; the loop then checks that no singer follows a song, so all
        // singers come before all songs.
        assertEquals(10, first.size());
        assertTrue(first.get(0) instanceof SingerObject);
        assertTrue(first.get(first.size() - 1) instanceof SongObject);
        for (int i = 1; i < first.size(); i++) {
            assertFalse(first.get(i - 1) instanceof SongObject && first.get(i) instanceof SingerObject);
        }
        // The pager and the page dots both report two pages before page two is loaded.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());

        pager.setCurrentItem(1);
        // Selecting page 1 loads it, growing the loaded page list from one to two.
        waitWithClock(() -> search.getListPages().size() == 2);
        List<SyrevioDataObject> second = found(search, 1);
        assertFalse(second.isEmpty());
        // Fewer than ten on page two means the results end there.
        assertTrue(second.size() < 10);
        for (SyrevioDataObject object : second) {
            assertFalse(first.contains(object));
        }
        // The letter check covers only first-page names, case-insensitively.
        for (SyrevioDataObject object : first) {
            assertTrue(object.getFullName().toLowerCase().contains("a"));
        }
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void singerOnHomeOpensTheSingersSongs() {
        RecyclerView singers = activity.findViewById(R.id.recycler_singer);
        // The singer list fills asynchronously, so the test waits for an item before reading
        // position 0.
        waitWithClock(() -> singers.getAdapter() != null && singers.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder lina = singers.findViewHolderForAdapterPosition(0);
        assertEquals("Lina Sol", ((TextView) lina.itemView.findViewById(R.id.tv_full_singer)).getText().toString());

        lina.itemView.findViewById(R.id.layout_root).performClick();
        waitWithClock(() -> activity.getFragmentMainSearch() != null && activity.getFragmentMainSearch().getListPages() != null);
        List<String> names = new ArrayList<>();
        for (SyrevioDataObject song : found(activity.getFragmentMainSearch(), 0)) {
            assertTrue(song instanceof SongObject);
            names.add(song.getFullName());
        }
        // Her own songs and her duets, by name.
        assertEquals(Arrays.asList("Last Dance Tonight", "Little Lighthouse", "Moonlight River", "Paper Boats",
                "Silver Morning", "Two Candles"), names);
        // Six songs fit on one page, so no second page is created.
        assertEquals(1, activity.getFragmentMainSearch().getListPages().size());
    }

    /** The results of a page, without the blanks that fill a short page. */
    private static List<SyrevioDataObject> found(FragmentMainSearch search, int page) {
        // Works on a copy, so removing the blanks leaves the page's own list untouched.
        List<SyrevioDataObject> found = new ArrayList<>(search.getListPages().get(page).getListSyrevioDataObjects());
        found.removeIf(object -> object.getFullName() == null);
        return found;
    }
}
