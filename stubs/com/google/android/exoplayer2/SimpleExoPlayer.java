// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare tells each listener STATE_BUFFERING, then STATE_READY, on the main thread, unless the
 * player is released first.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean released;
    private int window;
    private long position;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // This stub tells no listener, unlike ExoPlayer, which reports the change through
        // onPlayerStateChanged.
        this.playWhenReady = playWhenReady;
    }

    public void prepare(MediaSource source) {
        Handler main = new Handler(Looper.getMainLooper());
        // The source is ignored, so READY always follows; ExoPlayer may call onPlayerError
        // instead.
        for (final int state : new int[] {STATE_BUFFERING, STATE_READY})
            main.post(() -> {
                if (!released)
                    for (EventListener listener : new ArrayList<>(listeners))
                        listener.onPlayerStateChanged(playWhenReady, state);
            });
    }

    /** Nothing plays, so the position stays where seekTo put it. */
    public void seekTo(int windowIndex, long positionMs) {
        window = windowIndex;
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public int getCurrentWindowIndex() {
        return window;
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
