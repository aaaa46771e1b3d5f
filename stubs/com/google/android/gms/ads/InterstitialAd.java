// Stand-in for the AdMob ad service (not served here): a plain stand-in that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * loadAd makes the ad loaded at once and tells onAdLoaded; show tells onAdOpened, then onAdClosed,
 * and leaves it unloaded.
 */
public final class InterstitialAd {

    private AdListener listener = new AdListener() {
    };
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // This stub never fails and calls back at once; AdMob loads over the network and may call
        // onAdFailedToLoad.
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
