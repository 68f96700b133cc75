/*
 * Builds a small catalogue of two singers and six songs in a Couchbase Lite database inside a
 * temporary folder, then opens it through the CouchBaseManager singleton and checks its listing,
 * paging, keyword search, and its queries by singer and by genre. Setup writes the database with
 * its own Manager and closes it before the singleton opens the same root, and each test closes the
 * singleton's database afterwards. Documents use short keys; t holds the type, -1 for songs and -2
 * for singers, the same values passed as the first argument to the listing queries.
 */
package com.syvitro.beatx.remote.dataMng.couchbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.syvitro.beatx.remote.object.SearchObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The song catalogue (datas/karaoke.cblite) is browsed and searched through CouchBaseManager. */
@RunWith(RobolectricTestRunner.class)
public class CouchBaseManagerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private CouchBaseManager manager;

    @Before
    public void openSmallCatalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // SyrevioContext gets the root path, and the database file is expected in its datas
        // subfolder, so that folder is created first; asserting the mkdir result makes a failure
        // show up here.
        File root = folder.newFolder("root");
        assertTrue(new File(root, "datas").mkdir());
        Manager cblite = new Manager(new SyrevioContext(context, root.getPath()), Manager.DEFAULT_OPTIONS);
        Database karaoke = cblite.getDatabase("karaoke");
        // All eight documents go in one transaction, and ending it with true commits them.
        karaoke.beginTransaction();
        put(karaoke, "singer_S1", singer("S1", "Adele", "ADELE|AD"));
        put(karaoke, "singer_S2", singer("S2", "Dylan", "DYLAN|DL"));
        put(karaoke, "song_1001", song("1001", "Hello", "HELLO|HL", "3", "S1", "Adele"));
        put(karaoke, "song_1002", song("1002", "Skyfall", "SKYFALL|SF", "3,5", "S1", "Adele"));
        put(karaoke, "song_1003", song("1003", "Hurricane", "HURRICANE|HC", "5", "S2", "Dylan"));
        put(karaoke, "song_1004", song("1004", "Lovesick", "LOVESICK|LS", "3", "S2", "Dylan"));
        put(karaoke, "song_1005", song("1005", "Lovely", "LOVELY|LL", "5", "S1", "Adele"));
        put(karaoke, "song_1006", song("1006", "Glove", "GLOVE|GL", "3", "S2", "Dylan"));
        karaoke.endTransaction(true);
        // Closing this Manager releases the database before CouchBaseManager opens the same root.
        cblite.close();

        // CouchBaseManager is a singleton, so the @After close keeps one test's open database from
        // reaching the next test.
        manager = CouchBaseManager.getInstance();
        assertTrue(manager.openDatabase(context, root.getPath(), null, true));
    }

    @After
    public void close() {
        manager.closeDatabase();
    }

    @Test
    public void newestSongsComeFirstAndSingersAreListed() {
        // Newest first follows descending song id here: a limit of 3 gives 1006 down to 1004, and
        // the first result is a SongObject whose full name comes from f.
        List<SyrevioDataObject> songs = manager.getNewestDatas(-1, 3);
        assertEquals(Arrays.asList("1006", "1005", "1004"), ids(songs));
        assertTrue(songs.get(0) instanceof SongObject);
        assertEquals("Glove", songs.get(0).getFullName());

        // Singers come back in id order, S1 then S2; the limit of 10 is larger than the two
        // present.
        List<SyrevioDataObject> singers = manager.getSingerDatas(-2, 10);
        assertEquals(Arrays.asList("S1", "S2"), ids(singers));
        assertTrue(singers.get(0) instanceof SingerObject);
    }

    @Test
    public void pagesFollowLimitAndSkip() {
        // The third argument is a page index, not a row offset: with a limit of 2, page 1 skips
        // two rows and gives 1004 and 1003, and page 3 starts past all six songs and gives an
        // empty list.
        assertEquals(Arrays.asList("1006", "1005"), ids(manager.getNewestDatas(-1, 2, 0)));
        assertEquals(Arrays.asList("1004", "1003"), ids(manager.getNewestDatas(-1, 2, 1)));
        assertEquals(Arrays.asList("1002", "1001"), ids(manager.getNewestDatas(-1, 2, 2)));
        assertEquals(Collections.emptyList(), ids(manager.getNewestDatas(-1, 2, 3)));
        // Here the page comes before the limit, the other way round from getNewestDatas: genre 3
        // newest first is 1006, 1004, 1002, 1001, and page 1 with limit 2 gives the last two.
        assertEquals(Arrays.asList("1002", "1001"), ids(manager.getDatasOfGenres(-1, "3", 1, 2)));
    }

    @Test
    public void keywordFindsNamesStartingWithOrContainingIt() {
        SearchObject search = new SearchObject();
        // keyword holds the text as typed and data its letters; splitting "LOVE" on the empty
        // string gives the one-letter strings L, O, V and E.
        search.keyword = "love";
        search.data = "LOVE".split("");
        // The matches are 1004 and 1005, whose names start with love, and 1006, which holds it
        // inside its name; the results are sorted because only their content is checked here.
        List<String> found = ids(manager.findSyrevioDataObjects(search, 10, false));
        Collections.sort(found);
        assertEquals(Arrays.asList("1004", "1005", "1006"), found);
    }

    @Test
    public void songsOfOneSingerAndOfOneGenre() {
        // Songs of one singer come back in ascending id order, unlike the genre query below, which
        // lists newest first.
        assertEquals(Arrays.asList("1001", "1002", "1005"), ids(manager.getSongOfSingers("S1", 0, 10)));
        // Song 1002 matches genre 3 through its comma list "3,5", as well as the songs whose only
        // genre is 3.
        assertEquals(Arrays.asList("1006", "1004", "1002", "1001"), ids(manager.getDatasOfGenres(-1, "3", 10)));
    }

    private static void put(Database db, String docId, Map<String, Object> properties) throws Exception {
        db.getDocument(docId).putProperties(properties);
    }

    private static Map<String, Object> singer(String id, String name, String searchNames) {
        Map<String, Object> properties = new HashMap<>();
        // Singers have type -2; song reuses this map and overwrites t with -1, keeping id, f and
        // s.
        properties.put("t", -2);
        properties.put("id", id);
        properties.put("f", name);
        properties.put("s", searchNames);
        return properties;
    }

    private static Map<String, Object> song(String id, String name, String searchNames, String genreIds,
                                            String singerId, String singerName) {
        Map<String, Object> properties = singer(id, name, searchNames);
        properties.put("t", -1);
        // d names a video file per song, ge is a comma-separated list of genre ids, and iS and de
        // hold the singer's id and name.
        properties.put("d", id + ".mp4");
        properties.put("ge", genreIds);
        properties.put("iS", singerId);
        properties.put("de", singerName);
        return properties;
    }

    /**
     * Reduces the results to their ids, so the assertions compare order and content only.
     */
    private static List<String> ids(List<SyrevioDataObject> objects) {
        List<String> ids = new ArrayList<>();
        for (SyrevioDataObject object : objects) ids.add(object.getId());
        return ids;
    }
}
