// Stand-in for the AdMob ad service (not served here): a plain stand-in that shows no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
