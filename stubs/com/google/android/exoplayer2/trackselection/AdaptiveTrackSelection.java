// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        /**
         * The meter is ignored; ExoPlayer uses its estimate to pick bitrates.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
