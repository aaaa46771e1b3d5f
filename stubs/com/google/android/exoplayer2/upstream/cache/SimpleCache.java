// Stand-in for ExoPlayer 2 (not served here): a plain stand-in of the members the app calls; it decodes and plays nothing.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** As in ExoPlayer, a folder may be used by one SimpleCache only. */
public class SimpleCache {

    private static final Set<File> lockedFolders = new HashSet<>();

    /**
     * The evictor is ignored and nothing is stored; ExoPlayer's cache keeps media in this folder.
     */
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        synchronized (lockedFolders) {
            if (!lockedFolders.add(cacheDir.getAbsoluteFile()))
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
        }
        cacheDir.mkdirs();
    }
}
