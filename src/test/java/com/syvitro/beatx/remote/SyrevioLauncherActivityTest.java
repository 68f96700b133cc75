/*
 * Tests the application-manager grid with two apps registered in Robolectric's package manager.
 * One is a user app and one a system app, each with a launcher activity and its own icon. A tap
 * opens an app. A long press enters delete mode, where only the user app is marked and tapping the
 * system app starts nothing. Tapping the marked app starts an uninstall intent, and delivering
 * RESULT_OK removes it from the grid while the activity stays open.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The application manager lists the launchable apps, opens one, and uninstalls a user app. */
@RunWith(RobolectricTestRunner.class)
public class SyrevioLauncherActivityTest {

    /**
     * Registers the package, a ".Main" activity with a MAIN/LAUNCHER filter and an icon. It
     * returns the icon so the test can check the grid shows that exact instance.
     */
    private static Drawable install(String packageName, String label, boolean system) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The filter is attached to this component, so the component is registered first.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // The colour is just the label length; the drawable serves only as a distinct object for
        // the identity check.
        Drawable icon = new ColorDrawable(label.length());
        pm.setApplicationIcon(packageName, icon);
        return icon;
    }

    /** The grid's cell showing the label, after a layout pass. */
    private static View cell(GridView grid, String label) {
        // Runs pending main-looper work so the grid's cells exist before they are searched. Null
        // means no current cell shows the label.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.app_name)).getText().toString())) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void appsShowWithIconsOpenAndAUserAppIsUninstalled() {
        Drawable notesIcon = install("org.example.notes", "Notes", false);
        install("org.example.clock", "Clock", true);
        Activity activity = Robolectric.buildActivity(SyrevioLauncherActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.list_app);
        waitFor(() -> grid.getAdapter() != null);
        View notes = cell(grid, "Notes");
        // assertSame checks identity, so the grid must display the icon the package manager
        // returned, not a copy.
        assertSame(notesIcon, ((ImageView) notes.findViewById(R.id.app_icon)).getDrawable());
        // The count before uninstalling is the baseline for the one-fewer check.
        int count = grid.getAdapter().getCount();

        // a tap opens the app
        notes.findViewById(R.id.layout_root).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.notes", opened.getComponent().getPackageName());

        // a long press enters delete mode: only the user app is marked, the system app is not removed
        notes.findViewById(R.id.layout_root).performLongClick();
        assertEquals(View.VISIBLE, cell(grid, "Notes").findViewById(R.id.img_delete).getVisibility());
        View clock = cell(grid, "Clock");
        assertEquals(View.GONE, clock.findViewById(R.id.img_delete).getVisibility());
        clock.findViewById(R.id.layout_root).performClick();
        // In delete mode a tap on the system app starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the uninstall, once confirmed, takes the app off the grid
        cell(grid, "Notes").findViewById(R.id.layout_root).performClick();
        // In delete mode a tap on the marked user app starts an uninstall instead of opening it.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:org.example.notes", uninstall.getDataString());
        // Delivers the uninstall result to the activity, as the system would after confirmation.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(count - 1, grid.getAdapter().getCount());
        assertNull(cell(grid, "Notes"));
        assertTrue(cell(grid, "Clock") != null);
        // The app stays open after uninstalling, with the clock still in the grid.
        assertFalse(activity.isFinishing());
    }
}
