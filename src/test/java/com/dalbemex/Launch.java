/*
 * Runs the app for a person to look at rather than checking it. It serves the sample folder,
 * starts MainActivity, and waits until cards appear or the retry panel shows. It then prints the
 * adapter's count and the username and keyword of each card laid out, and it always stops the
 * server.
 */
package com.dalbemex;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import feedserver.FeedServer;

/**
 * The start, not a test: serves stubs/feed-sample on port 80, launches MainActivity with
 * Robolectric as its host, prints the cards the home screen shows, then ends.
 * Run as `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        HttpServer server = FeedServer.start(new File("stubs/feed-sample"), 80);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            View retry = activity.findViewById(R.id.retry_layout);
            // Waits for whichever comes first, so a failed load ends the wait instead of running
            // into the ten-second limit.
            AppTest.waitFor(() -> list.getChildCount() > 0 || retry.getVisibility() == View.VISIBLE);
            assertTrue("the feed did not load", list.getChildCount() > 0);
            System.out.println("Home screen: " + list.getAdapter().getItemCount() + " videos loaded; on screen:");
            // getChildAt walks only the views laid out on screen, which are fewer than the
            // adapter's count when the feed is long.
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                System.out.println("  " + ((TextView) card.findViewById(R.id.username)).getText() + " - "
                        + ((TextView) card.findViewById(R.id.keyword)).getText());
            }
        } finally {
            server.stop(0);
        }
    }
}
