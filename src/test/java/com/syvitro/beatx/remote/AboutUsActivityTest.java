/*
 * Robolectric test of the About screen, with BoxRule supplying a box that the main screen connects
 * to. openAbout chooses the About menu entry, waits for the started intent and builds
 * AboutUsActivity from it. The test opens About once while connected and once after the box stops,
 * and checks the box detail block and the app version line each time.
 */
package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the box's name, version and date when connected; offline, the app's own lines only. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Rule
    public final BoxRule box = new BoxRule();

    private static AboutUsActivity openAbout(MainActivity main) {
        BoxRule.menu(main, R.id.action_about_us);
        VendorServerRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheBoxInfoOnlyWhenConnected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the box has received "44:1" before opening About.
        VendorServerRule.waitFor(() -> box.box().received().contains("44:1"));

        AboutUsActivity about = openAbout(main);
        // By the end of setup the box has also received "99:4".
        assertTrue(box.box().received().contains("99:4"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_box_detail).getVisibility());
        // The trailing space is part of the expected name text.
        assertEquals("Box Karaoke Box ", ((TextView) about.findViewById(R.id.tv_box_name)).getText().toString());
        assertEquals("Box version 3.2.1", ((TextView) about.findViewById(R.id.tv_version_box_name)).getText().toString());
        assertEquals("2024-05-01", ((TextView) about.findViewById(R.id.tv_box_date_publish)).getText().toString());

        box.box().stop();
        // The connect button's ic_disconnect icon shows that the main screen noticed the box go
        // before About is opened again.
        VendorServerRule.waitFor(() -> MainActivityTest.shows(main, R.id.btn_connect, R.drawable.ic_disconnect));
        about = openAbout(main);
        assertEquals(View.GONE, about.findViewById(R.id.layout_box_detail).getVisibility());
        assertEquals(String.format(about.getString(R.string.format_version), "2.3.0.3"),
                ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
    }
}
