/*
 * Gives the Robolectric tests a real HTTP feed and a way to wait for work that finishes off the
 * test thread. serve writes a folder and starts FeedServer on it, stopServer stops it after each
 * test, and waitFor pumps the main looper until a condition holds.
 */
package com.dalbemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

/** What the app's tests share: a feed served on port 80 by the stand-in server, and waiting. */
abstract class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fresh temporary folder for each serve call; tests add files or rewrite videos.txt here to
     * change what the server answers.
     */
    File feed;
    HttpServer server;

    /** Serves videos 1 to count, tall enough that four cards fill the screen. */
    void serve(int count) throws Exception {
        feed = tmp.newFolder();
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // One pipe-separated line per video, for example 3|user3|keyword 3|1500|2|600|png|mp4
            // for i = 3; every video reuses the same sample png and mp4.
            lines.append(i).append("|user").append(i).append("|keyword ").append(i).append("|1500|2|600|png|mp4\n");
            Files.copy(Paths.get("stubs/feed-sample/1.png"), new File(feed, i + ".png").toPath());
            Files.copy(Paths.get("stubs/feed-sample/1.mp4"), new File(feed, i + ".mp4").toPath());
        }
        Files.write(new File(feed, "videos.txt").toPath(), lines.toString().getBytes());
        // Port 80 lets the localhost addresses the tests use, which name no port, reach this
        // server.
        server = FeedServer.start(feed, 80);
    }

    @After
    public void stopServer() {
        // server is still null in tests that never call serve, such as the one that expects no
        // server.
        if (server != null)
            server.stop(0);
    }

    /**
     * Runs the main thread's work until condition holds, for ten seconds at most. The clock moves on
     * too, for work delayed on other threads (Picasso batches its results).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of hanging once ten seconds of wall time have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives background threads, such as network loads, time to post their
            // results to the looper.
            Thread.sleep(10);
        }
    }
}
