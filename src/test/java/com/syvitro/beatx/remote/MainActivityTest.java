package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.remote.object.SongObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.box.Box;

/** The live session with the box: connection, the song queue and a playback control. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * Both conditions must hold: the box has received the line and the button's background comes
     * from the connected drawable.
     */
    private MainActivity connect() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> box.box().received().contains("44:1") && shows(activity, R.id.btn_connect, R.drawable.ic_connect));
        BoxRule.settled(activity);
        return activity;
    }

    /**
     * Compares the resource id the background drawable was created from, as recorded by
     * Robolectric, with the expected drawable. It is package-visible so other tests here can reuse
     * it.
     */
    static boolean shows(MainActivity activity, int viewId, int drawableId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId() == drawableId;
    }

    /**
     * The song's video path is built from its id under a fixed folder.
     */
    private static SongObject song(String id, String name) {
        SongObject song = new SongObject(-1, id, name);
        song.setVideoPath("/mnt/karaoke/songs/" + id + ".mkv");
        return song;
    }

    /** Taps the song as a list item does, then the panel's button. */
    private static void tap(MainActivity activity, SongObject song, int from, int buttonId) {
        activity.onAction(song, 57, from);
        activity.findViewById(buttonId).performClick();
    }

    /**
     * An adapter that is not yet set gives an empty list instead of failing.
     */
    private static List<String> playlist(MainActivity activity) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_playlist)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((SongObject) adapter.getItem(i)).getFullName());
        }
        return names;
    }

    @Test
    public void theSessionShowsTheBoxAndReconnectsWhenItComesBack() throws Exception {
        MainActivity activity = connect();
        tap(activity, song("50001", "Moonlight River"), 0, R.id.layout_selected_selected);
        waitFor(() -> playlist(activity).size() == 1);

        // Stopping the rule's box drops the connection, and the activity should clear its queue
        // and now-playing panel.
        box.box().stop();
        waitFor(() -> shows(activity, R.id.btn_connect, R.drawable.ic_disconnect));
        assertEquals(0, playlist(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_playing_song).getVisibility());
        tap(activity, song("50002", "Paper Boats"), 0, R.id.layout_selected_selected);
        // A tap while disconnected produces only the request-connection toast.
        assertEquals(activity.getString(R.string.info_request_connection), ShadowToast.getTextOfLatestToast());

        Box back = Box.start();
        try {
            // Advances the main looper a second so the activity's delayed reconnect work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> back.received().contains("44:1") && shows(activity, R.id.btn_connect, R.drawable.ic_connect));
            // After reconnecting, the new box must have received no line starting with "3:".
            assertFalse(back.received().stream().anyMatch(line -> line.startsWith("3:")));
        } finally {
            back.stop();
        }
    }

    @Test
    public void selectedAndInsertedSongsQueueInOrderAndDeleteRemovesOne() {
        MainActivity activity = connect();
        tap(activity, song("50001", "Moonlight River"), 0, R.id.layout_selected_selected);
        waitFor(() -> playlist(activity).size() == 1);
        tap(activity, song("50002", "Paper Boats"), 0, R.id.layout_selected_insert);
        waitFor(() -> playlist(activity).size() == 2);
        assertEquals("[Moonlight River, Paper Boats]", playlist(activity).toString());
        // The selected song and the inserted song are marked with different type values in the
        // data manager.
        assertEquals(56, activity.mTotalDataMng.getTypeSelected("50001"));
        assertEquals(55, activity.mTotalDataMng.getTypeSelected("50002"));

        ListView list = activity.findViewById(R.id.list_playlist);
        // Row 1 is the second queued song; tapping its root selects it for the delete button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_root).performClick();
        activity.findViewById(R.id.layout_selected_delete).performClick();
        waitFor(() -> playlist(activity).size() == 1);
        assertEquals("[Moonlight River]", playlist(activity).toString());
        // Deletion is sent to the box with the song id after the "7:" prefix.
        assertTrue(box.box().received().contains("7:50002"));
    }

    @Test
    public void keyUpShowsTheBoxsPitch() {
        MainActivity activity = connect();
        activity.findViewById(R.id.btn_pitch).performClick();
        activity.findViewById(R.id.btn_increasing_pitch).performClick();
        TextView pitch = activity.findViewById(R.id.tv_info_pitch);
        // The label changes only when the new value shows up, so each step is polled: one increase
        // gives "+1", and two decreases from there give "-1".
        waitFor(() -> "+1".equals(pitch.getText().toString()));
        activity.findViewById(R.id.btn_decreasing_pitch).performClick();
        activity.findViewById(R.id.btn_decreasing_pitch).performClick();
        waitFor(() -> "-1".equals(pitch.getText().toString()));
    }
}
