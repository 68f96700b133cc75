package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import standin.box.Box;

/** Checking finds the box's app update; answering both prompts lets the box download, then install it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
    /**
     * Gives the modified box data a per-test folder that JUnit deletes afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * True only when the latest dialog is a MaterialDialog, is still showing and has the given
     * string as its title. An older, dismissed prompt therefore does not match.
     */
    private static boolean prompting(MainActivity activity, int titleRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() && activity.getString(titleRes)
                .equals(((TextView) dialog.findViewById(com.syvitro.materialdialog.R.id.title)).getText().toString());
    }

    @Test
    public void bothUpdatePromptsAnsweredInstallTheBoxUpdate() throws Exception {
        String settings = new String(Files.readAllBytes(new File("stubs/box/data/box.json").toPath()), StandardCharsets.UTF_8);
        // The replacement matches this exact spacing; if the stub's text differs, nothing changes
        // and no prompt appears.
        Files.write(new File(folder.getRoot(), "box.json").toPath(),
                settings.replace("\"apkUpdate\": false", "\"apkUpdate\": true").getBytes(StandardCharsets.UTF_8));
        // The absolute target keeps the link valid from inside the temporary folder.
        Files.createSymbolicLink(new File(folder.getRoot(), "usb").toPath(), new File("stubs/box/data/usb").getAbsoluteFile().toPath());
        Box box = Box.start(folder.getRoot());
        try {
            // Called before the activity is built, so the activity finds the network pointing at
            // this machine.
            BoxRule.connectWifiToThisMachine();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BoxRule.openSettings(box, activity, R.id.layout_check_update_apk);
            activity.findViewById(R.id.layout_check_update_apk).performClick();
            VendorServerRule.waitFor(() -> prompting(activity, R.string.info_install_update));
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            VendorServerRule.waitFor(() -> prompting(activity, R.string.info_install_apk));
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

            // Waits for the count first, so the order check below sees all four lines.
            VendorServerRule.waitFor(() -> box.received().stream().filter(line -> line.startsWith("97:")).count() == 4);
            assertEquals(Arrays.asList("97:2", "97:2", "97:0", "97:0"),
                    box.received().stream().filter(line -> line.startsWith("97:")).collect(Collectors.toList()));
        } finally {
            box.stop();
            // Waits for vendor traffic to settle before the next test.
            VendorServerRule.waitForQuiet();
        }
    }
}
