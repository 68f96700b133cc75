package com.syvitro.beatx.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.vendor.VendorServer;

/**
 * Runs the vendor server stand-in around a test, with the app's server setting pointed at it and the
 * device serial of a known box.
 */
public class VendorServerRule extends ExternalResource {
    public static final String SERIAL = "BX2303A00042";
    /** The stand-in's address, where the app's server setting points. */
    public static final String URL = "http://127.0.0.1:" + VendorServer.PORT + "/";
    private VendorServer server;

    @Override
    protected void before() throws Throwable {
        server = VendorServer.start();
        SettingManager.setServerUrl(URL);
        ShadowBuild.setSerial(SERIAL);
    }

    @Override
    protected void after() {
        server.stop();
        waitForQuiet();
    }

    /** Runs the main looper until the condition holds, as the server's answers come back; fails after 60 s (the machines are shared, their speed varies). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Packages of the app and of the libraries that it calls, whose frames mark a thread at work. */
    private static final String[] WORK = {"com.syvitro.", "com.syrevio.", "com.nostra13.", "com.bumptech.", "retrofit2.",
            "okhttp3.", "io.reactivex.", "org.schabi.", "com.androidnetworking.", "com.couchbase.", "com.google.firebase.", "org.jsoup."};

    /**
     * Runs the main looper until, for 200 ms, no thread runs work of the app (a Timer counts while its task is due):
     * what the test started (downloads, the box connection's reader, requests, image loads) ends, and what it posts
     * runs in this test, not in the next one's setup. The rules call it at a test's end, once their stand-in is stopped.
     */
    public static void waitForQuiet() {
        long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            long now = System.currentTimeMillis();
            if (working()) {
                quietSince[0] = now;
            }
            return now - quietSince[0] >= 200;
        });
    }

    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey().getName().startsWith("Timer-") && state == Thread.State.TIMED_WAITING
                    || thread.getKey() != Thread.currentThread() && state == Thread.State.RUNNABLE && Arrays.stream(thread.getValue())
                    .anyMatch(frame -> Arrays.stream(WORK).anyMatch(frame.getClassName()::startsWith))) {
                return true;
            }
        }
        return false;
    }

    /** waitFor, with the main looper's clock moving on 100 ms a round so that delayed posts run. */
    public static void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
