/*
 * Callback that receives the key of a cache entry being destroyed.
 */
package io.greenhouse.recruiting.cache;

public interface CacheLifecycleCallback {
    void onCacheDestroy(String key);
}
