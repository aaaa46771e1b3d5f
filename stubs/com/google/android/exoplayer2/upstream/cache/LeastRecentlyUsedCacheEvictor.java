// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor {

    /**
     * ExoPlayer's evictor keeps the cache within maxBytes; this stub ignores it.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
