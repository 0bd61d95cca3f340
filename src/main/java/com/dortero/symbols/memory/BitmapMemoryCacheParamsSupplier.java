/*
 * Supplies size limits for the image pipeline's bitmap memory cache, based on the device's per-app
 * memory class. Each get() builds new MemoryCacheParams: the total size is a quarter of that
 * limit, the entry count is at most 256, and the other three limits are Integer.MAX_VALUE.
 */
package com.dortero.symbols.memory;

import android.app.ActivityManager;
import android.support.annotation.NonNull;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
    private static final int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_CACHE_SIZE_DIVISOR = 4;

    private final ActivityManager mActivityManager;

    public BitmapMemoryCacheParamsSupplier(
            @NonNull final ActivityManager activityManager)
    {
        mActivityManager = activityManager;
    }

    public int getMaxMemory()
    {
        // getMemoryClass() reports megabytes, and 1048576 bytes make one, so a memory class of 192
        // gives 201326592 bytes.
        return Math.min(mActivityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
    }

    @Override public MemoryCacheParams get()
    {
        return new MemoryCacheParams(
                getMaxCacheSize(),
                MAX_CACHE_ENTRIES,
                MAX_EVICTION_QUEUE_ENTRIES,
                MAX_CACHE_ENTRY_SIZE,
                MAX_EVICTION_QUEUE_SIZE);
    }

    private int getMaxCacheSize()
    {
        final int maxMemory = getMaxMemory();

        // With that example the cache may hold 201326592 / 4 = 50331648 bytes.
        return maxMemory / MAX_CACHE_SIZE_DIVISOR;
    }
}
