/*
 * Drives MainActivity's delete screen end to end against the box from BoxRule. The test registers
 * the app to one KTV id, shows that asking with another id reaches the box but opens no screen,
 * and then opens the screen with the registered id. It ticks two items found by search plus a
 * genre, confirms, and decompresses the list the box receives. The helpers act on whichever dialog
 * and list Robolectric last shows, so they depend on the order of the test's steps.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static com.syvitro.beatx.remote.VendorServerRule.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.theme.utils.StringUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Deleting content: the box lets the delete screen open for its KTV id, and gets the ticked items. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDeleteTest {
    @Rule
    public final BoxRule box = new BoxRule();
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Opens the KTV id prompt from the settings row and submits the id; the prompt is taken to be
     * the latest dialog shown.
     */
    private static void askToDelete(MainActivity activity, String ktvId) {
        activity.findViewById(R.id.layout_setup_delete_song).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText(ktvId);
        dialog.findViewById(R.id.item_dialog_title_btn_yes).performClick();
    }

    private static void search(MainActivity activity, String text) {
        EditText search = activity.findViewById(R.id.ed_search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The song or singer row showing the name, or null. */
    private static View row(MainActivity activity, String name) {
        // Only the rows attached to the list are scanned, so a name that has no row yet reads as
        // absent.
        RecyclerView list = activity.getFragmentDelete().getView().findViewById(R.id.recycler_song_and_singer);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row shows either a singer name or a song name; whichever of the two text views is
            // visible is compared, ignoring case.
            TextView shown = row.findViewById(row.findViewById(R.id.tv_full_singer).getVisibility() == View.VISIBLE
                    ? R.id.tv_full_singer : R.id.tv_name_song);
            if (name.equalsIgnoreCase(shown.getText().toString())) {
                // The row's root layout is returned because that is the view a click ticks.
                return row.findViewById(R.id.layout_root);
            }
        }
        return null;
    }

    private static void tick(MainActivity activity, String name) {
        // the results are shown 100 ms after the search
        waitWithClock(() -> row(activity, name) != null);
        row(activity, name).performClick();
    }

    @Test
    public void theRegisteredKtvIdOpensItAndTheTickedItemsAreSent() throws Exception {
        // the app holds the box's catalogue and the genres
        FragmentMainSearchTest.syncedBefore();

        // Built in a field-held controller so the activity is torn down in @After.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Registering through the KTV screen stores KTV1024, the id the delete screen accepts
        // later on.
        FragmentKTVTest.register(box, activity, "KTV1024");
        BoxRule.openSettings(box.box(), activity, R.id.layout_setup_delete_song);

        askToDelete(activity, "KTV2048");
        // A wrong id still reaches the box, as a line starting with 99:9| followed by that id and
        // a comma.
        waitFor(() -> box.box().received().stream().anyMatch(line -> line.startsWith("99:9|KTV2048,")));
        // Half a second of polling keeps the looper running, so a late answer from the box could
        // still open the screen before the assertion checks that it stayed closed.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(activity.getFragmentDelete());

        askToDelete(activity, "KTV1024");
        waitFor(() -> activity.getFragmentDelete() != null && activity.getFragmentDelete().getView() != null);

        // Each search is followed by ticking the named row among its results.
        search(activity, "LS");
        tick(activity, "Lina Sol");
        search(activity, "GH");
        tick(activity, "Golden Hour");
        RecyclerView genres = activity.getFragmentDelete().getView().findViewById(R.id.recycler_genre);
        waitFor(() -> genres.getChildCount() > 0);
        genres.getChildAt(0).findViewById(R.id.layout_root).performClick();
        // The expected genre id is read from index 1 of getListGenreObjects(true), matched to the
        // first row shown in the genre list.
        int genre = activity.mTotalDataMng.getListGenreObjects(true).get(1).getId();

        activity.getFragmentDelete().getView().findViewById(R.id.btn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog's positive button sends the ticked items to the box as a line
        // starting with 99:10|.
        waitFor(() -> box.box().received().stream().anyMatch(line -> line.startsWith("99:10|")));
        String sent = box.box().received().stream().filter(line -> line.startsWith("99:10|")).findFirst().get();
        // The text after the prefix is compressed; decompressed, it is a JSON array with one id
        // and type pair per ticked item, in the order ticked, with types 12, 11 and 10.
        assertEquals("[{\"id\":\"1001\",\"type\":12},{\"id\":\"50004\",\"type\":11},{\"id\":\"" + genre + "\",\"type\":10}]",
                StringUtils.decompress(sent.substring("99:10|".length())));
    }
}
