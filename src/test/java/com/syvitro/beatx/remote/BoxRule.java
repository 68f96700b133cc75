package com.syvitro.beatx.remote;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.box.Box;
import standin.host.StartApp;

/**
 * Runs the box stand-in around a test, with the emulated device on Wi-Fi whose gateway, where the app
 * looks for the box, is 127.0.0.1. The app's server setting points at this machine too, so no call leaves it.
 */
public class BoxRule extends ExternalResource {
    private Box box;

    public Box box() {
        return box;
    }

    @Override
    protected void before() throws Throwable {
        box = Box.start();
        connectWifiToThisMachine();
        SettingManager.setServerUrl(VendorServerRule.URL);
    }

    @Override
    protected void after() {
        box.stop();
        VendorServerRule.waitForQuiet();
    }

    public static void connectWifiToThisMachine() {
        StartApp.connectWifi(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits until the app has applied the greeting of a box with a USB: the USB shown and listed. Showing
     * the USB goes back home, so a screen opened before it would close again.
     */
    public static void settled(MainActivity activity) {
        View usb = activity.findViewById(R.id.btn_usb);
        VendorServerRule.waitFor(() -> usb.getVisibility() == View.VISIBLE && activity.mTotalDataMng.getDataReceiveFileObject() != null);
    }

    /** Opens the settings once the box has answered the app (44:1), and waits for the view to be there. */
    public static void openSettings(Box box, MainActivity activity, int viewId) {
        VendorServerRule.waitFor(() -> box.received().contains("44:1"));
        settled(activity);
        activity.goToFragmentSetting();
        VendorServerRule.waitFor(() -> activity.findViewById(viewId) != null);
    }

    /** Picks the item of the main screen's menu. */
    public static void menu(MainActivity activity, int itemId) {
        activity.findViewById(R.id.btn_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }
}
