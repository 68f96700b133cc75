/*
 * Opens the voice-assistant screen from Settings and checks pairing against the box: starting a
 * pair lists the devices the box reports, removing one sends its MAC, and removing all clears the
 * list. The shown helper reads the MAC text of each laid-out row, and reopenAndPair returns home
 * and reopens the screen so the list is rebuilt from what the box reports next. Assertions on the
 * lines the box received pin the exact order of what the app sent.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice-assistant pairing: the box reports the devices it paired, and they are unpaired one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAssitantAITest {
    private static final String FIRST = "3C:71:BF:4A:10:01";
    private static final String SECOND = "3C:71:BF:4A:10:02";

    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * Looked up each time, since the view is gone once the fragment closes.
     */
    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.fragment_assistant_lv_list_connect);
    }

    private static List<String> shown(MainActivity activity) {
        List<String> macs = new ArrayList<>();
        // Returns an empty list while the view is absent, so waits can poll before the screen
        // exists.
        for (int i = 0; list(activity) != null && i < list(activity).getChildCount(); i++) {
            macs.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.item_device_connect_tv_mac_address)).getText().toString());
        }
        return macs;
    }

    /** Back, then the assistant screen again, which starts with no devices, and start pairing. */
    private static void reopenAndPair(MainActivity activity) {
        BackAndExitTest.back(activity);
        waitFor(() -> activity.getFragmentAssitantAI() == null);
        activity.gotoFragmentAssistantAI();
        waitFor(() -> list(activity) != null);
        activity.findViewById(R.id.btn_startpair).performClick();
    }

    /** The assistant screen from the settings, with pairing started and both paired devices listed. */
    private MainActivity openAndPair() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the box's answer and the greeting before opening Settings, then for the
        // assistant row to be laid out.
        BoxRule.openSettings(box.box(), activity, R.id.layout_assistant_ai);
        activity.findViewById(R.id.layout_assistant_ai).performClick();
        waitFor(() -> list(activity) != null);
        activity.findViewById(R.id.btn_startpair).performClick();
        waitFor(() -> shown(activity).equals(Arrays.asList(FIRST, SECOND)));
        return activity;
    }

    @Test
    public void pairedDevicesAreListedAndUnpaired() {
        MainActivity activity = openAndPair();
        list(activity).getChildAt(0).findViewById(R.id.item_device_connect_bt_remove).performClick();
        waitFor(() -> shown(activity).equals(Arrays.asList(SECOND)));
        // the box keeps what is left paired
        reopenAndPair(activity);
        waitFor(() -> shown(activity).equals(Arrays.asList(SECOND)));
        activity.findViewById(R.id.btn_removepair).performClick();
        // Both the cleared list and the 22:1 line at the box are needed before reopening.
        waitFor(() -> shown(activity).isEmpty() && box.box().received().contains("22:1"));
        reopenAndPair(activity);
        // A 20:1 sent after the first 22:1 shows the pairing started again on the reopened screen.
        waitFor(() -> box.box().received().lastIndexOf("20:1") > box.box().received().indexOf("22:1"));
        // none is left: no 23 comes
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(shown(activity).isEmpty());

        List<String> sent = box.box().received();
        int start = sent.indexOf("20:1");
        assertTrue(start >= 0);
        // Everything sent from the first 20:1 on must match this list exactly, so no extra line,
        // such as a second removal, may appear.
        assertEquals(Arrays.asList("20:1", "21:" + FIRST, "20:1", "22:1", "20:1"), sent.subList(start, sent.size()));
    }

    @Test
    public void anUnpairedDeviceStaysOffTheListWhenTheBoxReportsAgain() {
        MainActivity activity = openAndPair();
        list(activity).getChildAt(0).findViewById(R.id.item_device_connect_bt_remove).performClick();

        // pairing again on the same screen: the box reports the one still paired
        activity.findViewById(R.id.btn_startpair).performClick();
        // Waits for a 20:1 after the removal line of FIRST, proving the second pairing was sent.
        waitFor(() -> box.box().received().lastIndexOf("20:1") > box.box().received().indexOf("21:" + FIRST));
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        // FIRST must stay off the list even though pairing ran again.
        assertEquals(Arrays.asList(SECOND), shown(activity));
    }
}
