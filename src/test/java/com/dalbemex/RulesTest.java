/*
 * Pins down the small helpers that other code builds on, without any UI: XmlPullParserHandler's
 * addresses and counts, and CMN's network read, saved values, random range and address decoding.
 */
package com.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the jobs rest on: reading the feed, and CMN. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    @Test
    public void feedBuildsAddressesAndShortensCounts() {
        String xml = "<videos><video><id>7</id><image_extension>jpg</image_extension>"
                + "<video_extension>mp4</video_extension><likes>12345</likes><dislikes>2560000</dislikes>"
                + "<location>http://h/f/</location></video>"
                + "<video><id>8</id><likes>1000</likes><dislikes>many</dislikes></video></videos>";
        // Video 7 has a location and extensions, so its addresses are location + id + extension;
        // video 8 has neither.
        List<INVideo> videos = new XmlPullParserHandler().parse(new ByteArrayInputStream(xml.getBytes()));
        assertEquals(2, videos.size());
        INVideo first = videos.get(0), second = videos.get(1);
        assertEquals("http://h/f/7.jpg", first.image);
        assertEquals("http://h/f/7.mp4", first.video);
        assertEquals("Hot Funny Video 7.mp4", first.video_filename);
        // Counts above 1000 get one decimal and K or M, and the decimal is cut, not rounded: 12345
        // gives 12.3 K and 2560000 gives 2.5 M, not 2.6. Exactly 1000 stays 1000, and a non-number
        // gives an empty string.
        assertEquals("12.3 K", first.likes);
        assertEquals("2.5 M", first.dislikes);
        assertEquals("1000", second.likes);
        assertEquals("", second.dislikes);
    }

    @Test
    public void netDataReadsLinesAndGivesEmptyOnFailure() throws Exception {
        // Before serve no server runs, so the read fails and returns an empty string rather than
        // throwing.
        assertEquals("", CMN.NET_Data("http://localhost/files/a.txt"));
        serve(0);
        Files.write(new File(feed, "a.txt").toPath(), "one\ntwo".getBytes());
        // Each line comes back followed by a newline, the last line included.
        assertEquals("one\ntwo\n", CMN.NET_Data("http://localhost/files/a.txt"));
    }

    @Test
    public void savedValuesShareTheSaveFile() {
        Context context = RuntimeEnvironment.getApplication();
        CMN.saveint("i", 4, context);
        CMN.saveLong("l", 1L << 40, context);
        CMN.savestr("s", "x", context);
        CMN.saveBool("b", true, context);
        assertEquals(4, CMN.getint("i", context));
        assertEquals(1L << 40, CMN.getLong("l", context));
        assertEquals("x", CMN.getstr("s", context));
        assertTrue(CMN.getBool("b", context));
        // All values go to the SharedPreferences file SAVE, which can be read directly.
        assertEquals(4, context.getSharedPreferences("SAVE", Context.MODE_PRIVATE).getInt("i", 0));
        // A null context gives the empty default for strings, and a missing boolean reads as
        // false.
        assertEquals("", CMN.getstr("s", null));
        assertFalse(CMN.getBool("missing", context));
    }

    @Test
    public void randNumberIncludesBothEnds() {
        Set<Integer> seen = new HashSet<>();
        // 500 draws make it very unlikely that any value from 2 to 5 is missed; the set must hold
        // both ends and nothing outside them.
        for (int i = 0; i < 500; i++)
            seen.add(CMN.rand_number(2, 5));
        assertEquals(new HashSet<>(List.of(2, 3, 4, 5)), seen);
    }

    @Test
    public void decodeQuotesAndDropsThePort() {
        // decode keeps the host, path and query, switches https to http, drops the port and the
        // fragment, and percent-encodes spaces; a string that is not an address gives null.
        assertEquals("http://h/a%20b/c?x=1%202", CMN.decode("https://h:8080/a b/c?x=1 2#f").toString());
        assertNull(CMN.decode("not a url"));
    }
}
