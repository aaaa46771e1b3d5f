/*
 * Checks the path from a tap on a feed card to the video screen, with and without an interstitial
 * loaded, and the pacing of ad loads in Admob_Utility. tapSecondCard serves three videos, starts
 * MainActivity and clicks the second card once it is laid out. The intent that starts must name
 * Video_Activity and carry video 2.
 */
package com.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenVideoTest extends AppTest {

    /** Taps the second card of the feed and answers the screen that opens. */
    Intent tapSecondCard() throws Exception {
        serve(3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The layout manager is attached only after the feed arrives, so the wait checks it for
        // null before asking for position 1.
        waitFor(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(1) != null);
        list.getLayoutManager().findViewByPosition(1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertOpensSecondVideo(Intent intent) {
        assertEquals(Video_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", ((INVideo) intent.getSerializableExtra("MyClass")).id);
    }

    @Test
    public void tapWithTheAdLoadedShowsItThenOpensTheVideo() throws Exception {
        Intent intent = tapSecondCard();
        // After the tap the ad is no longer loaded and canshow_AD is clear, while the video still
        // opens.
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        assertOpensSecondVideo(intent);
        assertFalse(MainActivity.canshow_AD);
    }

    @Test
    public void tapWithNoAdLoadedOpensTheVideo() throws Exception {
        // Not the first start, so no interstitial is loaded.
        Admob_Utility.put("admob_utl", 1, RuntimeEnvironment.getApplication());
        Intent intent = tapSecondCard();
        assertOpensSecondVideo(intent);
    }

    @Test
    public void adPacing() {
        Context context = RuntimeEnvironment.getApplication();
        String loadAD = "", interstitial = "";
        // The two checks are called in turn seven times, and each string records the answer of
        // every call, Y for yes and n for no.
        for (int call = 0; call < 7; call++) {
            loadAD += Admob_Utility.canLoadAD(context) ? "Y" : "n";
            interstitial += Admob_Utility.canLoad_Interstitial(context) ? "Y" : "n";
        }
        // Interleaved this way, canLoadAD says yes on its 3rd and 6th calls, and
        // canLoad_Interstitial on its 1st, 4th and 7th.
        assertEquals("nnYnnYn", loadAD);
        assertEquals("YnnYnnY", interstitial);
    }
}
