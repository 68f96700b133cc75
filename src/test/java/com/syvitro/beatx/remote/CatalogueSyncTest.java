/*
 * Exercises the catalogue sync of a fresh install against the running box: each sync picks sync
 * data from the menu, confirms, waits for the home lists to fill, and checks that the app's kept
 * copies match the box's files byte for byte. The before method builds the main activity and waits
 * for the expected serial to be stored; the after method tears the activity down, and the first
 * test also does so mid-test to rebuild the screen. One test calls the unzip utility directly on a
 * temporary folder.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static com.syvitro.beatx.remote.VendorServerRule.waitWithClock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.download.SyrevioTVOUtils;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A new install has no catalogue: "sync data" fetches it from the box and the home screen fills. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {
    /**
     * Relative path, resolved from the working directory the tests run in; holds the box's two
     * catalogue files that the kept copies are compared with.
     */
    private static final File BOX_DATAS = new File("stubs/box/data/datas");
    @Rule public VendorServerRule vendor = new VendorServerRule();
    @Rule public BoxRule box = new BoxRule();
    /**
     * Kept so close can drive the lifecycle down, and replaced when the test rebuilds the screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File datas;

    /** A new install in English, connected to the box with its sync state applied. */
    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivityTest.launchNewProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Polls until the expected serial is stored in SettingManager, before any sync starts.
        waitFor(() -> "b20240501001".equals(SettingManager.getSerial(app)));
        datas = new File(Environment.getExternalStorageDirectory(), "PlayXOne/datas");
        // No adapter before the sync, so a later adapter with items proves the sync filled the
        // list.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_song)).getAdapter());
    }

    /** Closing the screen closes the catalogue, which stays open across tests otherwise. */
    @After
    public void close() {
        // The lifecycle is walked in its own order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
    }

    @Test
    public void syncDownloadsTheCatalogueOnceAndHomeFills() throws IOException {
        syncAndWaitForHome();
        // At least one line of the form 2:<digits> reached the box during the sync.
        assertTrue(box.box().received().stream().anyMatch(line -> line.matches("2:\\d+")));

        // Nothing changed on the box: no download, the "updated" toast.
        long checked = new File(datas, "checks.dat").lastModified();
        sync();
        waitFor(() -> activity.getString(R.string.info_synchonize_updated).equals(ShadowToast.getTextOfLatestToast()));
        // An unchanged modification time shows the second sync did not rewrite checks.dat.
        assertEquals(checked, new File(datas, "checks.dat").lastModified());

        // a genre of the home opens its songs
        RecyclerView genres = activity.findViewById(R.id.recycler_genre);
        genres.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_root).performClick();
        // Waits for the search fragment and its pages; the first item of the first page must be a
        // song.
        waitWithClock(() -> activity.getFragmentMainSearch() != null && activity.getFragmentMainSearch().getListPages() != null);
        assertTrue(activity.getFragmentMainSearch().getListPages().get(0).getListSyrevioDataObjects().get(0) instanceof SongObject);

        // The vendor's hot singers of the catalogue, kept since the sync, come first on the next start.
        waitFor(() -> SettingManager.getListSinger(activity).size() == 3);
        // Closing and rebuilding the activity plays the next start; the three singers kept in
        // settings must then lead the singer list.
        close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView singers = controller.get().findViewById(R.id.recycler_singer);
        waitFor(() -> singers.getAdapter() != null && singers.getAdapter().getItemCount() == 8);
        List<String> first = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TextView name = singers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_full_singer);
            first.add(name.getText().toString());
        }
        // Only the first three positions are checked, and in this order.
        assertEquals(Arrays.asList("Thu Hà", "Hugo Vale", "Clara Wren"), first);
    }

    @Test
    public void zipSyncEndsTheSameWay() throws IOException {
        // Makes the box serve the catalogue as a zip, after which both zip files must be gone from
        // the datas folder.
        box.box().syncZip(true);
        syncAndWaitForHome();
        assertFalse(new File(datas, "datas.zip").exists());
        assertFalse(new File(datas, "datas_download.zip").exists());
    }

    @Test
    public void aBoxWithoutCatalogueLeavesTheNextSyncFree() throws IOException {
        // the code the box answers a sync check with while it holds no catalogue
        activity.startUpdateDatabase(-2);
        // The sync after the -2 answer must still run through to a filled home.
        box.box().syncZip(true);
        syncAndWaitForHome();
    }

    @Test
    public void zipFilesInFoldersWithoutFolderEntriesAreUnzipped() throws IOException {
        File folder = Files.createTempDirectory("unzip").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "a.zip")))) {
            // The single entry has a folder in its path but no entry for the folder itself, so
            // unzipping must create karaoke.cblite before writing the file.
            zip.putNextEntry(new ZipEntry("karaoke.cblite/db.sqlite3"));
            zip.write(1);
        }
        // The folder is passed with a trailing separator and the zip name separately.
        assertTrue(SyrevioTVOUtils.unzipFiles(folder.getPath() + File.separator, "a.zip"));
        assertArrayEquals(new byte[] {1}, bytes(new File(folder, "karaoke.cblite/db.sqlite3")));
    }

    /** Syncs and checks the home lists and the kept copies of both catalogue files. */
    private void syncAndWaitForHome() throws IOException {
        sync();
        RecyclerView songs = activity.findViewById(R.id.recycler_song);
        RecyclerView singers = activity.findViewById(R.id.recycler_singer);
        RecyclerView genres = activity.findViewById(R.id.recycler_genre);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0);
        // Eight singers are shown once the songs have arrived.
        assertEquals(8, singers.getAdapter().getItemCount());
        assertTrue(genres.getAdapter().getItemCount() > 0);
        // checks.dat must equal the box's karaoke.cblite, and checks_download.dat its
        // karaoke_download.cblite.
        assertArrayEquals(bytes(new File(BOX_DATAS, "karaoke.cblite")), bytes(new File(datas, "checks.dat")));
        assertArrayEquals(bytes(new File(BOX_DATAS, "karaoke_download.cblite")),
                bytes(new File(datas, "checks_download.dat")));
    }

    /** Menu, "sync data", yes. */
    private void sync() {
        BoxRule.menu(activity, R.id.action_sync_data);
        // Confirms the dialog the menu item just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_title_btn_yes).performClick();
    }

    private static byte[] bytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
