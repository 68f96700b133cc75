package com.syvitro.beatx.remote;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.box.Box;
import standin.host.StartApp;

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
        StartApp.connectWifi(RuntimeEnvironment.getApplication());
    }
}
