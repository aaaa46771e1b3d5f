/*
 * Sets up the interstitial before it shows the feed, so that a card tap can show the ad and open
 * the video once the ad closes. The state shared with the cards is static. open_Video reads pos
 * and resets canshow_AD, so an ad close opens a video only while canshow_AD is still set.
 */
package com.dalbemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher. It shows the home feed and holds what the feed's cards share: the feed address,
 * the tapped video, and the interstitial shown before a video opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read from resources on every onCreate; it is null until the first activity is created.
     */
    static String HOME_URL;
    // The video of the last tapped card, opened once the interstitial closes.
    static INVideo pos;
    /**
     * Gates the close listener, which opens the video only while this is true; open_Video clears
     * it, so each tap opens at most one video.
     */
    static boolean canshow_AD=false;
    static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HOME_URL=getString(R.string.home_url);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (canshow_AD) {
                    open_Video(MainActivity.this);
                }
                // Admob_Utility paces the ads: the next one loads only every third close.
                if (Admob_Utility.canLoadAD(MainActivity.this)) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        // The first load at launch uses its own check, separate from the reloads after each close.
        if (Admob_Utility.canLoad_Interstitial(this)) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // Only on a fresh start: after recreation the fragment manager restores the feed fragment
        // itself, and replacing it would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, Home_Fragment_Recycle.newInstance(1)).commit();
        }
    }

    /**
     * Opens Video_Activity for pos, passed as the Serializable extra "MyClass", and clears
     * canshow_AD.
     */
    static void open_Video(Context context) {
        canshow_AD=false;
        Intent intent = new Intent(context, Video_Activity.class);
        // pos must be set before this call; the tests open Video_Activity with a video under this
        // same key.
        intent.putExtra("MyClass", pos);
        context.startActivity(intent);
    }
}
