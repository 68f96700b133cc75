package com.syvitro.beatx.remote;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.box.Box;

/**
 * Runs the box stand-in around a test, with the emulated device on Wi-Fi whose gateway, where the app
 * looks for the box, is 127.0.0.1.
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
    }

    @Override
    protected void after() {
        box.stop();
    }

    public static void connectWifiToThisMachine() {
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, little-endian as Android keeps it
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
