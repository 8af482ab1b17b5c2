package com.platform.loader.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The loaded level ads of each unit, best first (lowest level number first). An entry older than
 * the expiry is dropped when its unit is read.
 */
public class AdCacheManager {
    /**
     * 30 minutes is 1,800,000 ms after the entry's time.
     */
    private static final long EXPIRE_MS = 30 * 60 * 1000L;
    private static final AdCacheManager instance = new AdCacheManager();

    private final Map<String, List<CachedAd>> caches = new HashMap<>();

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        return instance;
    }

    public synchronized void put(String unitId, CachedAd cachedAd) {
        if (cachedAd == null) {
            return;
        }
        List<CachedAd> list = caches.get(unitId);
        if (list == null) {
            list = new ArrayList<>();
            caches.put(unitId, list);
        }
        // An entry equal to one already held is ignored. The sort is stable, so entries of the
        // same level stay in the order they were added.
        if (!list.contains(cachedAd)) {
            list.add(cachedAd);
            Collections.sort(list, new Comparator<CachedAd>() {
                @Override
                public int compare(CachedAd a, CachedAd b) {
                    return Integer.compare(a.getLevel(), b.getLevel());
                }
            });
        }
    }

    /**
     * A copy of the unit's entries, best first; null when none is cached.
     */
    public synchronized List<CachedAd> getCaches(String unitId) {
        List<CachedAd> list = caches.get(unitId);
        if (list == null) {
            return null;
        }
        // Expired entries are removed for good, not just left out of the copy.
        for (Iterator<CachedAd> it = list.iterator(); it.hasNext(); ) {
            if (System.currentTimeMillis() - it.next().getTime() > EXPIRE_MS) {
                it.remove();
            }
        }
        // The caller gets a new list it may change without touching the cache; the entries
        // themselves are shared.
        return new ArrayList<>(list);
    }

    /**
     * The unit's entry of that level, left in the cache; null when none is cached.
     */
    public synchronized CachedAd getCache(String unitId, int level) {
        // This goes through getCaches, so expired entries are pruned here too; the first of equal
        // levels is returned.
        List<CachedAd> list = getCaches(unitId);
        if (list != null) {
            for (CachedAd cachedAd : list) {
                if (cachedAd.getLevel() == level) {
                    return cachedAd;
                }
            }
        }
        return null;
    }

    /**
     * Takes the entry out of the cache; null when it is no longer cached.
     */
    public synchronized CachedAd take(String unitId, CachedAd cachedAd) {
        List<CachedAd> list = caches.get(unitId);
        // When two callers take the same entry, only one gets it back and the other gets null.
        return list != null && list.remove(cachedAd) ? cachedAd : null;
    }

    public synchronized void remove(String unitId, CachedAd cachedAd) {
        take(unitId, cachedAd);
    }

    /**
     * A snapshot of every unit's entries.
     */
    public synchronized Map<String, List<CachedAd>> getAll() {
        // Entries are not checked for expiry here.
        Map<String, List<CachedAd>> all = new HashMap<>();
        for (Map.Entry<String, List<CachedAd>> entry : caches.entrySet()) {
            all.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return all;
    }
}
