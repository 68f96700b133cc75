package com.syvitro.beatx.remote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syvitro.beatx.remote.ActiveDeviceActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.VendorServerRule;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activation is the licence: the server refuses it, and the device stays inactive. */
@RunWith(RobolectricTestRunner.class)
public class FragmentActiveCheckTest {
    private static final String TAG_CHECK = "TAG_FRAGMENT_ACTIVE_CHECK";

    @Rule
    public final VendorServerRule server = new VendorServerRule();

    @Test
    public void theRefusedActivationShowsTheFailureAndLeavesTheDeviceInactive() {
        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        // the first check only reads the stored flag: not active, back to the phone number step
        VendorServerRule.waitFor(() -> manager.findFragmentByTag(TAG_CHECK) == null);

        activity.goToFragmentActiveCheck("0901234567");
        String failed = activity.getString(R.string.title_message_active_fail);
        VendorServerRule.waitFor(() -> {
            Fragment check = manager.findFragmentByTag(TAG_CHECK);
            return check != null && check.getView() != null
                    && failed.equals(((TextView) check.getView().findViewById(R.id.tv_message_title)).getText().toString());
        });

        View view = manager.findFragmentByTag(TAG_CHECK).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_activated_fail).getVisibility());
        assertTrue(view.findViewById(R.id.btn_again).isEnabled());
        assertNull(manager.findFragmentByTag("TAG_FRAGMENT_ACTIVE_DONE"));
        assertFalse(SettingManager.getDeviceActive(activity));
    }
}
