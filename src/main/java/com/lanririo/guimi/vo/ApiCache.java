/*
 * Holds the two settings a response handler reads to decide whether to show and store cached
 * answers; both are final, so one instance may be shared.
 */
package com.lanririo.guimi.vo;

/**
 * How a request uses the response cache: with readFirstCache the last cached answer is shown
 * first and the fresh answer is cached; cacheType tells apart caches of one URL.
 */
public class ApiCache {
    public final boolean readFirstCache;
    public final int cacheType;

    public ApiCache(boolean readFirstCache, int cacheType) {
        this.readFirstCache = readFirstCache;
        this.cacheType = cacheType;
    }
}
