/*
 * Runs device activation as a sequence of fragments swapped into one container: a check step, a
 * brief step that carries a phone number and a done step that carries an activation flag. Each
 * step is opened through the inherited goToFragment with its tag, class name and arguments,
 * attached beside the home fragment. Creation always opens the check step first, with no number.
 */
package com.syvitro.beatx.remote;

import android.os.Bundle;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.fragment.FragmentActiveBrief;
import com.syvitro.beatx.remote.fragment.FragmentActiveCheck;
import com.syvitro.beatx.remote.fragment.FragmentActiveDone;
import com.syvitro.beatx.remote.fragment.FragmentActiveEnterPhone;

public class ActiveDeviceActivity extends DBFragmentActivity implements ISyrevioConstants {
    public static final String TAG = "ActiveDeviceActivity";
    private FragmentActiveEnterPhone mFragmentHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_device);

        createArrayFragment();
        // The home fragment comes from the layout and must exist there after setContentView.
        mFragmentHome = (FragmentActiveEnterPhone) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_active_home);

        goToFragmentActiveCheck(null);
    }

    /**
     * backStack(null) runs before the done step, as it does for the check step; the brief step
     * skips it and is pushed on top of whatever is already shown.
     */
    public void goToFragmentActiveDone(boolean state) {
        backStack(null);
        Bundle bundle = new Bundle();
        // The flag tells the done fragment whether activation succeeded, read under the key
        // "keyactivated".
        bundle.putBoolean("keyactivated", state);
        goToFragment("TAG_FRAGMENT_ACTIVE_DONE", R.id.layout_container,
                FragmentActiveDone.class.getName(), R.id.fragment_active_home, bundle);
    }

    public void goToFragmentActiveBrief(String number) {
        Bundle bundle = new Bundle();
        bundle.putString("keyNumberPhone", number);
        goToFragment("TAG_FRAGMENT_ACTIVE_BRIEF", R.id.layout_container,
                FragmentActiveBrief.class.getName(), R.id.fragment_active_home, bundle);
    }

    public void goToFragmentActiveCheck(String number) {
        backStack(null);
        // A null number is stored as-is, which is what onCreate passes on the first visit.
        Bundle bundle = new Bundle();
        bundle.putString("keyNumberPhone", number);
        goToFragment("TAG_FRAGMENT_ACTIVE_CHECK", R.id.layout_container,
                FragmentActiveCheck.class.getName(), R.id.fragment_active_home, bundle);
    }
}
