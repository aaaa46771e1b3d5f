// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Both arguments are ignored in this stub; ExoPlayer builds the player's renderers from
        // the context and the selector.
        return new SimpleExoPlayer();
    }
}
