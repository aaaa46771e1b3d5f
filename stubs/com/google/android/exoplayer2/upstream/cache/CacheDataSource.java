// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public class CacheDataSource implements DataSource {

    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    /**
     * Arguments ignored; ExoPlayer's version reads through the cache and fills it.
     */
    public CacheDataSource(SimpleCache cache, DataSource upstream, int flags, long maxCacheFileSize) {
    }
}
