/*
 * Runs MainActivity against served feeds and checks the home list: the first page, paging on
 * scroll, pull to refresh, and the retry panel when a load fails or finds nothing. The helpers
 * read the RecyclerView adapter's count and the text views of the cards that the layout manager
 * has laid out.
 */
package com.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTest {

    MainActivity activity;

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    int cards() {
        RecyclerView.Adapter adapter = list().getAdapter();
        // The adapter is set only once data arrives, so a missing adapter counts as no cards.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    String text(int position, int id) {
        // Only laid-out positions have a view, and a position off screen gives null here, so
        // callers wait for the position first.
        View card = list().getLayoutManager().findViewByPosition(position);
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    View retryLayout() {
        return activity.findViewById(R.id.retry_layout);
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstPageShowsCardsInTwoColumns() throws Exception {
        serve(12);
        start();
        // Twelve videos are served, but the first page holds ten.
        waitFor(() -> cards() == 10 && list().getChildCount() > 0);
        assertEquals("user1", text(0, R.id.username));
        assertEquals("keyword 2", text(1, R.id.keyword));
        assertEquals(2, ((StaggeredGridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void scrollingToTheEndAppendsThePageAfterTheLastId() throws Exception {
        serve(12);
        start();
        waitFor(() -> cards() == 10 && list().getChildCount() > 0);
        // The pause and idle let any extra load run; the count must still be 10, so paging waits
        // for the scroll.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, cards());
        // Bringing item 9 into view puts it within the listener's threshold of the end; the next
        // page, after id 10, adds videos 11 and 12.
        list().scrollToPosition(9);
        waitFor(() -> cards() == 12);
        waitFor(() -> list().getLayoutManager().findViewByPosition(10) != null);
        assertEquals("user11", text(10, R.id.username));
    }

    @Test
    public void pullToRefreshReplacesTheList() throws Exception {
        serve(12);
        start();
        waitFor(() -> cards() == 10);
        // The rewritten feed holds a single video, so a refresh that appended instead of replacing
        // would leave 11 cards.
        Files.write(new File(feed, "videos.txt").toPath(), "5|eve|new|1|1|600|png|mp4\n".getBytes());
        // SwipeRefreshLayout offers no public way to fire its listener, so the test reads the
        // private mListener field by reflection and calls it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_container))).onRefresh();
        waitFor(() -> cards() == 1 && list().getChildCount() == 1);
        assertEquals("eve", text(0, R.id.username));
    }

    @Test
    public void noServerShowsNetworkErrorAndRetryReloads() throws Exception {
        start();
        // With no server the load fails, the retry panel shows, and a Network Error toast appears.
        waitFor(() -> retryLayout().getVisibility() == View.VISIBLE);
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        // The server starts before the tap, so retry loads three cards and hides the panel.
        serve(3);
        activity.findViewById(R.id.retry).performClick();
        waitFor(() -> cards() == 3);
        assertEquals(View.GONE, retryLayout().getVisibility());
    }

    @Test
    public void emptyFeedShowsRetry() throws Exception {
        serve(0);
        start();
        waitFor(() -> retryLayout().getVisibility() == View.VISIBLE);
        // An empty feed shows retry too, but unlike a failed connection it shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
