/*
 * Checks two process-wide singletons: AdCacheManager, which keeps cached ads per unit id in level
 * order and hands each out once, and LoaderRegistry, which queues loaders per unit id and runs one
 * at a time. The singletons keep their state between tests, so each test uses unit ids of its own.
 */
package com.platform.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.CachedAd;
import com.platform.loader.registry.LoaderRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest {

    private static CachedAd entry(int level) {
        CachedAd cachedAd = new CachedAd();
        cachedAd.setLevel(level);
        return cachedAd;
    }

    @Test
    public void cacheKeepsEntriesBestFirstAndTakesEachOnce() {
        AdCacheManager cache = AdCacheManager.getInstance();
        CachedAd three = entry(3), one = entry(1), two = entry(2);
        cache.put("rules-cache", three);
        cache.put("rules-cache", one);
        cache.put("rules-cache", two);
        cache.put("rules-cache", one);
        // The puts of levels 3, 1 and 2, then of entry one again, leave three entries with the
        // lowest level first, so an entry put twice is kept once.
        List<CachedAd> list = cache.getCaches("rules-cache");
        assertEquals(3, list.size());
        assertSame(one, list.get(0));
        assertSame(three, list.get(2));
        assertSame(two, cache.getCache("rules-cache", 2));
        // take gives an entry back only once; after that, neither take nor the lookup by level
        // finds it.
        assertSame(two, cache.take("rules-cache", two));
        assertNull(cache.take("rules-cache", two));
        assertNull(cache.getCache("rules-cache", 2));

        CachedAd old = entry(4);
        // An entry dated 31 minutes back is not kept, so only the two entries left after the take
        // remain.
        old.setTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        cache.put("rules-cache", old);
        assertEquals(2, cache.getCaches("rules-cache").size());
    }

    @Test
    public void registryRunsOneLoadAtATimePerUnit() {
        LoaderRegistry registry = LoaderRegistry.getInstance();
        List<String> ran = new ArrayList<>();
        AbsAdLoader a = new UnitAdLoaderStub(), b = new UnitAdLoaderStub(), c = new UnitAdLoaderStub();
        registry.enqueue("rules-reg", a, () -> ran.add("a"));
        registry.enqueue("rules-reg", b, () -> ran.add("b"));
        registry.enqueue("rules-reg", c, () -> ran.add("c"));
        registry.enqueue("rules-other", c, () -> ran.add("other"));
        // Only the first loader of a unit runs at once; c still runs at once under rules-other,
        // because the queues are kept per unit.
        assertEquals(List.of("a", "other"), ran);
        // Finishing c while it waits drops it, so it never runs; finishing the running a is what
        // starts b.
        registry.finish("rules-reg", c);
        registry.finish("rules-reg", a);
        registry.finish("rules-reg", a);
        assertEquals(List.of("a", "other", "b"), ran);
        registry.finish("rules-reg", b);
        registry.enqueue("rules-reg", a, () -> ran.add("a2"));
        assertEquals(List.of("a", "other", "b", "a2"), ran);
    }

    /**
     * A loader that only stands in the registry's queue.
     */
    private static class UnitAdLoaderStub extends AdImplLoader {
        UnitAdLoaderStub() {
            super(org.robolectric.RuntimeEnvironment.getApplication(), null, null, null, null);
        }
    }
}
