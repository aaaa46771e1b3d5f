// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub; ExoPlayer's view shows the player's video and controls.
     */
    public void setPlayer(SimpleExoPlayer player) {
    }
}
