/*
 * Checks that two key presses in VirtualRemoteDialog reach the box held by BoxRule, in the order
 * pressed. Robolectric only records the services an app starts, so the test takes each intent the
 * dialog starts and hands it to SyrevioControlService itself through startCommand.
 */
package com.syvitro.beatx.remote.dialog;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.service.SyrevioControlService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

/** The dialog's keys go through SyrevioControlService to the box's control port, in order. */
@RunWith(RobolectricTestRunner.class)
public class VirtualRemoteDialogTest {
    /**
     * BoxRule supplies the box that the service connects to and whose received keys are checked.
     */
    @Rule
    public final BoxRule boxRule = new BoxRule();

    @Test
    public void keysReachTheBoxInOrder() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ServiceController<SyrevioControlService> service = Robolectric.buildService(SyrevioControlService.class).create();
        // 402 asks the service for its connection state, answered by broadcast.
        waitFor(() -> {
            // The state query is sent again each round until the newest broadcast reports a
            // connected socket, since the connection comes up asynchronously.
            service.withIntent(new Intent().putExtra("KEY_CONTROL_EVENT", 402)).startCommand(0, 0);
            List<Intent> answers = app.getBroadcastIntents();
            return answers.get(answers.size() - 1).getBooleanExtra("KEY_CHECK_CONNECT_SOCKET", false);
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualRemoteDialog dialog = new VirtualRemoteDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.ibtn_ok).performClick();
        // Each command gets a new startId; the OK press should reach the box as key code 66.
        service.withIntent(app.getNextStartedService()).startCommand(0, 1);
        waitFor(() -> boxRule.box().controlKeys().equals(Arrays.asList(66)));
        dialog.findViewById(R.id.ibtn_key_up).performClick();
        service.withIntent(app.getNextStartedService()).startCommand(0, 2);
        // The box's list grows with each key, so after the up press it holds both codes, 66 then
        // 105, in the order pressed.
        waitFor(() -> boxRule.box().controlKeys().equals(Arrays.asList(66, 105)));
    }
}
