/*
 * Drives the staff login screen against the KAM server rule for room P102, sending a wrong
 * password and then the right one through the same login fragment. After the refusal, both fields
 * are cleared, no account is stored and no menu exists. After success, the account and password
 * are stored, the login fragment is gone and the menu shows the user name. The second attempt
 * relies on the first leaving the login screen open, so the two steps must stay in this order.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.KamServerRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Staff login against the KAM stand-in's staff list. */
@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {
    @Rule
    public final BoxRule box = new BoxRule();
    @Rule
    public final KamServerRule kam = new KamServerRule();

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessageAndTheRightOneIsStored() {
        KamServerRule.useRoom("P102");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.settled(activity);
        activity.goToFragmentLogin();
        // Navigation completes asynchronously, so the test polls until the fragment is attached
        // and its view inflated before touching its fields.
        waitFor(() -> activity.getFragmentLogin() != null && activity.getFragmentLogin().getView() != null);
        FragmentLogin login = activity.getFragmentLogin();

        login.getEtUserName().setText("thungan");
        login.getEtUserPassword().setText("4321");
        login.getView().findViewById(R.id.btn_login).performClick();
        // The toast must match the server's message exactly; polling is needed because the answer
        // arrives after the click returns.
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", login.getEtUserName().getText().toString());
        assertEquals("", login.getEtUserPassword().getText().toString());
        // No stored account reads back as an empty string, not null, so the refusal left nothing
        // behind.
        assertEquals("", SettingManager.getAccountKAM(activity));
        assertNull(activity.getFragmentMenu());

        login.getEtUserName().setText("thungan");
        login.getEtUserPassword().setText("1234");
        login.getView().findViewById(R.id.btn_login).performClick();
        waitFor(() -> activity.getFragmentMenu() != null && activity.getFragmentMenu().getView() != null);
        assertEquals("thungan", SettingManager.getAccountKAM(activity));
        assertEquals("1234", SettingManager.getPasswordKAM(activity));
        // A successful login replaces the login screen with the menu, so the activity's login
        // fragment reference is cleared.
        assertNull(activity.getFragmentLogin());
        assertEquals("thungan",
                ((TextView) activity.getFragmentMenu().getView().findViewById(R.id.tv_user_name)).getText().toString());
    }
}
