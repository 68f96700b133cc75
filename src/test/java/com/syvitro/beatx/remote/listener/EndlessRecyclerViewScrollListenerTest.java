/*
 * Feeds EndlessRecyclerViewScrollListener a layout manager whose last visible position and item
 * count come from two test fields, then calls onScrolled by hand and records each page passed to
 * onLoadMore. All steps run on one listener, so each assertion depends on the state left by
 * earlier calls. Repeated scrolling at a steady count of 20 asks only once; growth to 30 allows
 * page 3; dropping to 0 items restarts the numbering.
 */
package com.syvitro.beatx.remote.listener;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search results load more pages as the list nears its end: one request per page, never twice. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {
    private int lastVisible;
    private int itemCount;

    @Test
    public void asksForTheNextPageOnceWhenTheEndComesNear() {
        // Overriding the two queries lets the test set the scroll state without laying out any
        // items.
        LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override public int findLastVisibleItemPosition() { return lastVisible; }
            @Override public int getItemCount() { return itemCount; }
        };
        final List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override public void onLoadMore(int page, int totalItemsCount) { pages.add(page); }
        };
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());

        itemCount = 20;
        lastVisible = 5;
        // dy 10 is a downward scroll; at position 5 of 20, no page is requested.
        listener.onScrolled(view, 0, 10);
        assertEquals("first page arrives, far from the end", 0, pages.size());

        lastVisible = 15;
        // Two calls at position 15 with the count unchanged must give a single request, for page
        // 2.
        listener.onScrolled(view, 0, 10);
        listener.onScrolled(view, 0, 10);
        assertEquals("one request while the page loads", 1, pages.size());
        assertEquals(2, (int) pages.get(0));

        itemCount = 30;
        // The count rising to 30 ends the pending load, so the next call near the end, at position
        // 25, asks for page 3.
        listener.onScrolled(view, 0, 10);
        lastVisible = 25;
        listener.onScrolled(view, 0, 10);
        assertEquals(3, (int) pages.get(1));

        itemCount = 0;
        // A count of 0 resets the listener; afterwards position 9 of 10 asks for page 2 again,
        // once across two calls.
        listener.onScrolled(view, 0, 10);
        itemCount = 10;
        lastVisible = 9;
        listener.onScrolled(view, 0, 10);
        listener.onScrolled(view, 0, 10);
        assertEquals("a new result list starts at page 2 again", 2, (int) pages.get(2));
    }
}
