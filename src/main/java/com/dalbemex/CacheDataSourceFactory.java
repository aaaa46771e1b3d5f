/*
 * Builds ExoPlayer data sources that read through one disk cache shared by every instance of this
 * factory. Each createDataSource call wraps a fresh upstream source in a CacheDataSource over the
 * static SimpleCache, which getCache builds on first use and hands back from then on.
 */
package com.dalbemex;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Data sources that read through a cache in the "video" folder of the app's cache dir, evicting
 * the least recently used data past maxCacheSize and writing cache files of at most maxFileSize.
 * Addresses that are not files go upstream over HTTP. A folder takes one SimpleCache only, so the
 * cache is made once and shared by every player.
 */
public class CacheDataSourceFactory implements DataSource.Factory {

    /**
     * Static so that every factory and every player gets the same instance; it is set once under
     * the class lock and never cleared here.
     */
    private static SimpleCache simpleCache;
    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    /**
     * Only the first factory to reach getCache gives its maxCacheSize to the evictor; maxFileSize
     * stays per factory and applies to each data source it makes.
     */
    private final long maxCacheSize, maxFileSize;

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        defaultDatasourceFactory = new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory("ua"));
    }

    @Override
    public DataSource createDataSource() {
        // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cached span,
        // rather than bypass the cache; FLAG_IGNORE_CACHE_ON_ERROR switches to upstream for the
        // rest of a read when the cache fails.
        return new CacheDataSource(getCache(), defaultDatasourceFactory.createDataSource(),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, maxFileSize);
    }

    private SimpleCache getCache() {
        // Locking on the class rather than the instance keeps two factories from building two
        // caches on the same folder at the same time.
        synchronized (CacheDataSourceFactory.class) {
            if (simpleCache == null) {
                simpleCache = new SimpleCache(new File(context.getCacheDir(), "video"),
                        new LeastRecentlyUsedCacheEvictor(maxCacheSize));
            }
            return simpleCache;
        }
    }
}
