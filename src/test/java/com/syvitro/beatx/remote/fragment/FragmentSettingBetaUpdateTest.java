/*
 * Drives the settings screen's beta-update row twice, against a Firestore document written to a
 * temporary file. With version 120261113 no activity is started; with 120261200 the apk is saved
 * under the app's updates folder and a package-install view intent follows. The document path
 * travels through a system property that the @After method clears. FileProvider's static root
 * cache is emptied before and after the test, so the install resolves this run's own file roots.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.firebase.firestore.FirebaseFirestore;
import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.VendorServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The beta update: Firestore's apk/tab names a version and a link; a newer one is downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingBetaUpdateTest {
    @Rule
    public final VendorServerRule vendor = new VendorServerRule();
    @Rule
    public final BoxRule box = new BoxRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noDocuments() {
        System.clearProperty(FirebaseFirestore.DOCUMENTS_PROPERTY);
    }

    /**
     * FileProvider keeps the storage roots it first saw for the whole JVM, while each test has its own
     * storage; the roots are dropped around this test so that its install and other tests' find theirs.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the androidx version in use names the
        // field differently, which fails every test of this class before it starts.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // get(null) reads a static field, so no FileProvider instance is needed.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void betaOnServer(String version) throws Exception {
        File documents = folder.newFile();
        String link = VendorServerRule.URL + "apk/BeatX-2.3.1.0.apk";
        Files.write(documents.toPath(), ("{\"apk\": {\"tab\": {\"link\": \"" + link + "\", \"version\": \"" + version + "\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseFirestore.DOCUMENTS_PROPERTY, documents.getPath());
    }

    @Test
    public void onlyANewerBetaIsDownloadedAndInstalled() throws Exception {
        // setup() runs create, start and resume; settled and menu then open the settings fragment,
        // and waitFor blocks until the activity reports it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.settled(activity);
        BoxRule.menu(activity, R.id.action_setting);
        waitFor(() -> activity.getFragmentSetting() != null);
        // Anything started during launch is dropped, so the getNextStartedActivity calls below see
        // only what the beta clicks start.
        shadowOf(activity).clearNextStartedActivities();

        // the installed version: nothing to do
        betaOnServer("120261113");
        activity.findViewById(R.id.layout_software_update_beta).performClick();
        // Idling runs the main-looper work the click queued, so anything it would start is visible
        // to the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A higher number than the first call's 120261113, so this time the download path is
        // taken.
        betaOnServer("120261200");
        // the device's storage has room for it
        ShadowStatFs.registerStats(activity.mTotalDataMng.getDownloadUpdatePath(activity), 100000, 100000, 100000);
        // The StatFs stats registered just above for the download path are what any free-space
        // query on that path reads in this run.
        activity.findViewById(R.id.layout_software_update_beta).performClick();
        // The download finishes asynchronously, so the test polls for the success toast instead of
        // asserting right away.
        waitFor(() -> "App Beta updated!".equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(activity.getFilesDir(), "updates/BeatX-2.3.1.0.apk");
        // The saved file must be exactly as long as the apk under stubs/vendor/data, so a
        // truncated write fails here.
        assertEquals(new File("stubs/vendor/data/BeatX-2.3.1.0.apk").length(), apk.length());
        // Because launch-time starts were cleared, the next started activity is the one the
        // finished update started.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
