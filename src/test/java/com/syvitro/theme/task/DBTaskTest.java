/*
 * Runs DBTask with a listener that records each callback's name and thread into two parallel
 * lists, then checks the order and threads on success and that onPostExcute never runs after
 * cancel. The background callback waits on a latch, so the cancel test can cancel it while it is
 * still running. Main-thread results reach the lists only after the main looper is idled, because
 * Robolectric holds posted main-thread work until then.
 */
package com.syvitro.theme.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Work runs off the main thread and its result is delivered on it; a cancelled task delivers nothing. */
@RunWith(RobolectricTestRunner.class)
public class DBTaskTest {

    private final List<String> steps = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /**
     * A latch of 0 lets the background step pass at once; a latch of 1 holds it until it is
     * counted down, the thread is interrupted or 5 seconds pass.
     */
    private IDBTaskListener recorder(final CountDownLatch release) {
        return new IDBTaskListener() {
            @Override
            public void onPreExcute() {
                record("pre");
            }

            @Override
            public void onDoInBackground() {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // cancel(true) interrupts the wait
                }
                record("background");
            }

            @Override
            public void onPostExcute() {
                record("post");
            }
        };
    }

    /**
     * Synchronized because the background and main threads both append; steps and threads stay
     * index-aligned, so threads.get(i) is the thread of steps.get(i).
     */
    private synchronized void record(String step) {
        steps.add(step);
        threads.add(Thread.currentThread());
    }

    @Test
    public void resultIsDeliveredOnTheMainThread() throws Exception {
        DBTask task = new DBTask(recorder(new CountDownLatch(0)));
        task.execute();
        // get waits up to 5 seconds for the background step; post is delivered only when the
        // looper is idled on the next line.
        task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        Thread main = Looper.getMainLooper().getThread();
        assertEquals("[pre, background, post]", steps.toString());
        // Indexes 0, 1 and 2 are pre, background and post: only the middle one runs off the main
        // thread.
        assertSame(main, threads.get(0));
        assertNotSame(main, threads.get(1));
        assertSame(main, threads.get(2));
    }

    @Test
    public void cancelledTaskDeliversNothing() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        DBTask task = new DBTask(recorder(release));
        task.execute();
        // The cancel can land before or after the background step starts; in either case
        // onPostExcute must not run.
        task.cancel(true);
        release.countDown();
        try {
            task.get(5, TimeUnit.SECONDS);
        } catch (CancellationException expected) {
        }
        // The short sleep lets the background thread finish and post anything it would before the
        // looper is idled.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(steps.contains("post"));
    }
}
