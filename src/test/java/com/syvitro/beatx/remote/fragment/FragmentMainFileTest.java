/*
 * Exercises the USB file browser against the box rule: opening the USB tab, walking into folders
 * by tapping rows, going up with Back and with breadcrumb taps, and queueing a file. Waits poll
 * two things: the parent directory held by the activity's data manager, and the fragment's grid
 * pages for a row with a given name. At the end, the lines the box received are compared in order,
 * which ties the test to the exact sequence of requests. A second test checks that a breadcrumb
 * sends its own full path when two crumbs share a name.
 */
package com.syvitro.beatx.remote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.VendorServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The box's USB storage: folders open from the list, the breadcrumb and Back go up, a file is queued. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainFileTest {
    /**
     * Root path the box reports for USB storage; every expected folder path is built by appending
     * to it.
     */
    private static final String ROOT = "/mnt/usb_storage";

    @Rule
    public final BoxRule box = new BoxRule();

    /** The USB screen, with its Karaoke folder asked for. */
    private static MainActivity openKaraoke() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.settled(activity);
        // The USB tab lists the root; the test waits until a Karaoke row is laid out before
        // clicking it.
        activity.findViewById(R.id.btn_usb).performClick();
        showing(activity, ROOT, "Karaoke");
        row(activity, "Karaoke").performClick();
        // Returns without waiting for the Karaoke folder to load, so each caller waits for it with
        // showing.
        return activity;
    }

    @Test
    public void foldersOpenAndGoBackUpAndAFileIsQueued() {
        MainActivity activity = openKaraoke();
        showing(activity, ROOT + "/Karaoke", "Ballads");
        row(activity, "Ballads").performClick();
        showing(activity, ROOT + "/Karaoke/Ballads", "Evening Rain.mp4");
        // The root crumb shows its last name cut short as usb_sto..., while deeper crumbs show
        // full folder names.
        assertEquals(Arrays.asList("usb_sto...", "Karaoke", "Ballads"), crumbs(activity));

        // Back asks the box for the folder above; the first crumb opens the root
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        showing(activity, ROOT + "/Karaoke", "Duets");
        ViewGroup crumbs = activity.getFragmentFile().getView().findViewById(R.id.layout_src_usb);
        // Child index 1 is the crumb that opens ROOT, as the showing call that follows confirms.
        crumbs.getChildAt(1).performClick();
        showing(activity, ROOT, "Intro.mpg");

        row(activity, "Intro.mpg").performClick();
        // Clicking a file row shows the selection bar instead of opening anything.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_selected_root).getVisibility());
        activity.findViewById(R.id.layout_selected_selected).performClick();
        // A USB file's queue id is the full path's String.hashCode() followed by _U, so the same
        // path always maps to the same id.
        String id = (ROOT + "/Intro.mpg").hashCode() + "_U";
        // the box plays the first file of an empty queue
        VendorServerRule.waitFor(() -> activity.mTotalDataMng.getTypeSelected(id) == 56);

        List<String> sent = box.box().received();
        // Lines sent during startup come before the first root request; the comparison starts
        // there so only this test's commands are checked.
        int first = sent.indexOf("19:" + ROOT);
        assertTrue(first >= 0);
        // Six lines are expected from the first root request on: three folder opens with full
        // paths, then two lines ending in 1, then a line with the queued file's path. Any extra or
        // reordered line fails.
        assertEquals(Arrays.asList("19:" + ROOT, "19:" + ROOT + "/Karaoke", "19:" + ROOT + "/Karaoke/Ballads", "25:1",
                "19:1", "29:" + ROOT + "/Intro.mpg"), sent.subList(first, sent.size()));
    }

    @Test
    public void theCrumbOfAFolderNamedLikeTheOneAboveOpensItsOwnPath() {
        MainActivity activity = openKaraoke();
        showing(activity, ROOT + "/Karaoke", "Duets");
        row(activity, "Karaoke").performClick();
        // A Karaoke folder inside Karaoke gives two crumbs with the same text.
        showing(activity, ROOT + "/Karaoke/Karaoke", "Morning Bell.mp4");

        // Recording the count first lets the test pick out exactly the line the crumb tap sends.
        int before = box.box().received().size();
        ViewGroup crumbs = activity.getFragmentFile().getView().findViewById(R.id.layout_src_usb);
        // The last child is the innermost crumb; its request must carry the nested path, not the
        // outer Karaoke folder's path.
        crumbs.getChildAt(crumbs.getChildCount() - 1).performClick();
        VendorServerRule.waitFor(() -> box.box().received().size() > before);
        assertEquals("19:" + ROOT + "/Karaoke/Karaoke", box.box().received().get(before));
    }

    /** Waits until the file screen shows the folder with the named entry. */
    private static void showing(MainActivity activity, String folder, String name) {
        // Both conditions are needed: the directory can change before the grid is filled, and a
        // name like Karaoke can appear at more than one level.
        VendorServerRule.waitFor(() -> folder.equals(activity.mTotalDataMng.getDataReceiveFileObject().getParentDirectory())
                && row(activity, name) != null);
    }

    private static View row(MainActivity activity, String name) {
        return row(activity.getFragmentFile(), R.id.tv_file_name, name);
    }

    /** The clickable row of the screen's grid pages whose text view shows the name. */
    static View row(Fragment screen, int textId, String name) {
        // Returns null instead of failing, so it can be polled inside waitFor before the screen
        // exists.
        if (screen == null || screen.getView() == null) {
            return null;
        }
        // Each child fragment is one pager page; only pages with an inflated grid are searched,
        // and only the grid's laid-out children are seen.
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            GridView grid = page.getView() == null ? null : page.getView().findViewById(R.id.grid_pager_search);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                // The text view id comes from the caller, so the search tests reuse this with
                // their own row layout.
                if (name.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                    // The clickable area is the row's layout_root, not the grid cell itself.
                    return row.findViewById(R.id.layout_root);
                }
            }
        }
        return null;
    }

    private static List<String> crumbs(MainActivity activity) {
        ViewGroup crumbs = activity.getFragmentFile().getView().findViewById(R.id.layout_src_usb);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            // Only TextView children are read, so any other views in the crumb bar are left out of
            // the list.
            if (crumbs.getChildAt(i) instanceof TextView) {
                names.add(((TextView) crumbs.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }
}
