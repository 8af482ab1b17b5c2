/*
 * Keeps one process-wide map of cached placements, reached through the single instance from
 * getInstance. Each key is "unitId-placementId". An entry leaves the pool when it is taken, so
 * each cached ad reaches one caller. It can be taken by exact key, by a placement-id suffix match
 * across units, or only if the stored object is the given one. getAll hands back a copy of the
 * map.
 */
package com.platform.loader.cache;

import android.os.Build;

import com.platform.core.base.LocalAdParams;

import java.util.HashMap;
import java.util.Map;

public class AdCachePool {
    private static final AdCachePool instance = new AdCachePool();


    private AdCachePool() {
    }

    public static AdCachePool getInstance(){
        return instance;
    }

    /**
     * Keys join unit and placement ids with "-", so unit "u1" and placement "p2" give "u1-p2".
     */
    private final Map<String, CachedPlacement> cache = new HashMap<>();

    public CachedPlacement remove(String unitId, String placementId) {
        return cache.remove(unitId + "-" + placementId);
    }

    /**
     * Takes the first key ending in "-" + placementId, whatever the unit prefix, so a placement may
     * be reused across units. Returns null if nothing matches.
     */
    public CachedPlacement removeMatching(String unitId, String placementId, LocalAdParams params) {
        String findId = null;
        for (String key : cache.keySet()) {
            if (!key.endsWith("-" + placementId)) {
                continue;
            }
            CachedPlacement placement = cache.get(key);
            LocalAdParams adParams = placement.getAd().getAdParams();
            // Ad type 8 must also match the requested width and height; other ad types match by
            // placement id alone. Keys are tried in HashMap iteration order.
            if (placement.getAd().getUnit().getAdType() == 8 &&
                    (params.getAdWidth() != adParams.getAdWidth() || params.getAdHeight() != adParams.getAdHeight())) {
                continue;
            }
            findId = key;
            break;
        }
        return findId != null ? cache.remove(findId) : null;
    }

    public CachedPlacement removeIfSame(CachedPlacement entry) {
        String key = entry.getUnitId() + "-" + entry.getPlacement().getPlacementId();
        // Map.remove(key, value) is available from API 24. Older devices remove the entry and put
        // back any different one. Both paths take only this entry, and null comes back if the key
        // held something else or nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!cache.remove(key, entry)) {
                return null;
            }
        } else {
            CachedPlacement cur = cache.remove(key);
            if (cur != entry) {
                if (cur != null) {
                    cache.put(key, cur);
                }
                return null;
            }
        }
        return entry;
    }

    public CachedPlacement put(String unitId, String placementId, CachedPlacement ad) {
        return cache.put(unitId + "-" + placementId, ad);
    }

    public Map<String, CachedPlacement> getAll() {
        return new HashMap<>(cache);
    }
}
