/*
 * Loads one ad unit level by level, taking each level from the cache or else through an AdLoader,
 * and moves on after each failure. An optional price level loads alongside through PriceLevelAd,
 * and its price becomes a floor that ends the walk at a cheaper level. The price result is held
 * back until the level walk has finished or failed. So one start can give the listener both a
 * level result and a price result. Call setRequestId before start, since the id is copied into
 * each loader as it is made.
 */
package com.platform.loader.level;

import android.content.Context;

import com.platform.core.base.AdEventListener;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.AdLoader;
import com.platform.loader.LevelAdLoader;
import com.platform.loader.PriceLevelAd;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.CachedAd;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

import java.util.List;

/**
 * 广告层级加载器
 * <p>
 * Walks the levels in order until one loads, stopping early when the price level sets a floor.
 * The optional price level is loaded in parallel, and results reach the listener through
 * onLevelReady or onLevelError.
 */
public class LevelLoader {
    private final Context context;
    private final AdUnit unit;
    private final LocalAdParams params;
    private final AdLevel priceLevel;
    private final List<AdLevel> levels;
    private final Listener listener;
    /**
     * Starts at -1 so the first tryNextLevel moves to index 0.
     */
    private int levelIndex = -1;
    private boolean started = false;
    /**
     * Set once a level is served, the floor ends the walk, or cancel is called. After that
     * tryNextLevel refuses more levels and held price results may be released.
     */
    private boolean finished = false;
    private boolean loaded = false;
    private boolean failed = false;
    /**
     * Price floor in the same units as placement price times 100; -1 means no floor until the
     * price level reports one.
     */
    private float minPrice = -1;
    private String requestId;
    private CachedAd cachedEntry;
    private PriceLevelAd priceAd = null;
    private AdError lastError = null;
    private boolean priceReported = false;
    private boolean errorReported = false;

    public LevelLoader(Context context, AdUnit unit, LocalAdParams params, AdLevel priceLevel, List<AdLevel> levels, Listener listener) {
        this.context = context;
        this.unit = unit;
        this.params = params;
        this.priceLevel = priceLevel;
        this.levels = levels;
        this.listener = listener;
    }

    public void start() {
        if (started) return;
        started = true;

        // The price level starts before the first level. If the price ad comes from the cache, its
        // onPriceLoaded call returns early, because neither finished nor failed is set yet.
        loadPriceLevel();
        // False here means no level could even be tried, for example with an empty level list, and
        // it is reported as ERR_CODE_NO_AD.
        if (!tryNextLevel()) {
            onLevelFailed(new AdError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
        }
    }

    public void cancel() {
        // This only blocks further levels; loads already in flight still call back.
        finished = true;
    }

    private void setMinPrice(float price) {
        minPrice = price;
    }

    private boolean tryNextLevel() {
        if (finished) return false;

        AdLevel nextLevel;
        AdPlacement first;
        AdLoader loader;

        levelIndex++;
        if (levelIndex >= levels.size()) {
            return false;
        }
        nextLevel = levels.get(levelIndex);

        // 如果指定了最低价格，层级价格低于该价格时停止加载
        if (minPrice > 0) {
            // Only the level's first placement sets its price. With minPrice 200 and a price of
            // "1.5", 150 < 200 ends the walk. An unparseable price counts as 0, so it also ends
            // the walk when a floor is set.
            first = nextLevel.getPlacementList().get(0);
            float levelPrice = 0;
            try {
                levelPrice = Float.parseFloat(first.getPrice()) * 100;
            } catch (Exception ignored) {
            }
            if (levelPrice < minPrice) {
                finished = true;
                return false;
            }
        }

        // 优先使用缓存
        CachedAd entry = AdCacheManager.getInstance().getCache(unit.getUnitId(), nextLevel.getLevel());

        if (entry != null) {
            finished = true;
            // Every cached entry of the unit gets its time reset, not only the one served.
            List<CachedAd> entryList = AdCacheManager.getInstance().getCaches(unit.getUnitId());
            if (entryList != null && !entryList.isEmpty()) {
                for (CachedAd it : entryList) {
                    it.setTime(System.currentTimeMillis());
                }
            }
            listener.onLevelReady(nextLevel, entry, false);
            // As after a level load, a finished price result is released now.
            if (hasPriceLevel() && isPriceReady()) {
                notifyResult();
            }
            return true;
        }

        loader = new AdLoader(context, unit, nextLevel, params);
        loader.setRequestId(requestId);
        loader.setListener(new AdEventListener() {
            // Stops a show failure that follows a load failure from moving on to a second level.
            boolean errorSeen = false;

            @Override
            public void onAdLoaded(AdInfo adInfo) {
                super.onAdLoaded(adInfo);
                finished = true;
                onLevelLoaded(nextLevel, adInfo, loader);
            }

            @Override
            public void onAdFailed(AdError adError) {
                super.onAdFailed(adError);
                errorSeen = true;
                // Each failure starts the next level, and the error is passed on only when no
                // level is left.
                if (tryNextLevel()) {
                    return;
                }
                onLevelFailed(adError);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                super.onAdShowFailed(adError);
                if (errorSeen) {
                    return;
                }
                if (tryNextLevel()) {
                    return;
                }
                onLevelFailed(adError);
            }
        });
        loader.load(context);
        return true;
    }

    private void loadPriceLevel() {
        if (priceLevel == null) {
            return;
        }

        cachedEntry = AdCacheManager.getInstance().getCache(unit.getUnitId(), priceLevel.getLevel());
        if (cachedEntry != null) {
            // A cached entry that is not a PriceLevelAd is dropped, and a fresh price ad is loaded
            // instead.
            if (cachedEntry.getAd() instanceof PriceLevelAd) {
                priceAd = (PriceLevelAd) cachedEntry.getAd();
            } else {
                cachedEntry = null;
            }
        }

        if (priceAd == null) {
            priceAd = new PriceLevelAd(context, unit, priceLevel, params);
            priceAd.setRequestId(requestId);
            priceAd.setPriceListener(new PriceLevelAd.PriceListener() {
                @Override
                public void onPrice(float price) {
                    setMinPrice(price);
                }
            });
            priceAd.setListener(new AdEventListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    super.onAdLoaded(adInfo);
                    onPriceLoaded(priceLevel, priceAd);
                }

                @Override
                public void onAdFailed(AdError adError) {
                    super.onAdFailed(adError);
                    onPriceFailed(adError);
                }
            });
            priceAd.load(context);
        } else {
            onPriceLoaded(priceLevel, priceAd);
        }
    }


    private void onLevelLoaded(AdLevel level, AdInfo adInfo, AdLoader loader) {
        loaded = true;
        listener.onLevelReady(level, buildCacheEntry(level, loader), true);

        if (hasPriceLevel() && isPriceReady()) {
            notifyResult();
        }
    }

    private void onLevelFailed(AdError error) {
        if (failed) return;
        failed = true;

        if (hasPriceLevel()) {
            // While the price level is still loading, nothing is reported here. Since failed is
            // now set, the price callbacks report the price result once it finishes.
            if (!isPriceReady()) return;
            notifyResult();
            // A failed price load has reported its error through notifyResult already.
            if (errorReported) return;
        }
        // This is also reached after a successful price result. The listener can then get
        // onLevelReady for the price level followed by this error.
        listener.onLevelError(error);
    }

    private void notifyResult() {
        // priceReported and errorReported stop the price result from being reported twice when
        // both level and price callbacks get here.
        boolean hasPrice = priceAd.isLoadSucceeded();
        if (hasPrice) {
            if (priceReported) return;
            onPriceLoaded(priceLevel, priceAd);
        } else {
            if (errorReported) return;
            onPriceFailed(lastError);
        }
    }

    private void onPriceLoaded(AdLevel level, PriceLevelAd loader) {
        // Held until the level walk ends, so the price ad is reported after the level result.
        if (!finished && !failed) {
            return;
        }

        priceReported = true;
        if (cachedEntry == null) {
            // A cached price ad is passed back as is with isNew false. A freshly loaded one is
            // wrapped in a new entry.
            listener.onLevelReady(level, buildCacheEntry(level, loader), true);
        } else {
            listener.onLevelReady(level, cachedEntry, false);
        }
    }

    private void onPriceFailed(AdError error) {
        // Stored so notifyResult can report the error later if the walk was still running.
        lastError = error;
        if (finished || failed) {
            errorReported = true;
            listener.onLevelError(error);
        }
    }

    private boolean hasPriceLevel() {
        return this.priceLevel != null;
    }

    private boolean isPriceReady() {
        return priceAd != null && priceAd.isLoadFinished();
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The entry holds this level number and the last configured level. isCheaperThan compares
     * non-bidding entries by level.
     */
    private CachedAd buildCacheEntry(AdLevel level, LevelAdLoader ad) {
        CachedAd cached = new CachedAd();
        cached.setUnitId(unit.getUnitId());
        cached.setLevel(level.getLevel());
        // lastLevel is the number of the unit's final configured level; levels 0, 1 and 3 give 3.
        cached.setLastLevel(unit.getLevelList().get(unit.getLevelList().size() - 1).getLevel());
        cached.setAd(ad);
        return cached;
    }

    public interface Listener {
        void onLevelError(AdError error);

        void onLevelReady(AdLevel level, CachedAd ad, boolean isNew); // isNew is false when the entry came from the cache
    }
}
