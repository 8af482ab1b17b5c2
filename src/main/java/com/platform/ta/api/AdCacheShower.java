/*
 * Picks the best-priced ready ad of the requested types from two in-memory stores, then either
 * reports whether one exists or shows it. The store from AdCacheManager maps keys to lists of
 * CachedAd unit entries. The store from AdCachePool maps keys to single CachedPlacement entries.
 * Each store has its own finder, which returns the entry with the highest parsed default eCPM
 * among entries whose ad type is in the varargs set; the two winners are then compared the same
 * way. The show methods remove the winner from its own store, call show, and relay the handle's
 * events to an OnAdShowListener.
 */
package com.platform.ta.api;

import android.app.Activity;

import com.platform.core.base.AdEventListener;
import com.platform.core.log.Logger;
import com.platform.loader.AdHandle;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.AdCachePool;
import com.platform.loader.cache.CachedAd;
import com.platform.loader.cache.CachedPlacement;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdShowListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdCacheShower {

    /**
     * Runs the same two-store selection as showCachedAd but removes and shows nothing. The boolean
     * depends only on whether either finder returned an entry. With no adTypes given,
     * matchesAdType never matches, so the answer is false.
     */
    public static boolean hasCachedAd(int... adTypes) {
        AdHandle adHandle = null;
        CachedAd unitCache = findUnitCache(adTypes);
        if (unitCache != null) {
            Logger.v("AdFree", "发现广告位缓存: " +
                    "广告位: " + unitCache.getUnitId() + "代码位: " + unitCache.getScene());
            adHandle = unitCache.getAd();
        }

        CachedPlacement placementCache = findPlacementCache(adTypes);
        if (placementCache != null) {
            Logger.v("AdFree", "发现代码位缓存: " +
                    "广告位: " + placementCache.getUnitId() + "代码位: " + placementCache.getPlacement().getPlacementId());

            if (adHandle == null) {
                adHandle = placementCache.getAd();
            } else {
                try {
                    double unitCachePrice = Double.parseDouble(adHandle.getAdInfo().getDefaultEcpm());
                    double placementCachePrice = Double.parseDouble(placementCache.getAd().getAdInfo().getDefaultEcpm());
                    if (unitCachePrice < placementCachePrice) {
                        adHandle = placementCache.getAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return adHandle != null;
    }

    /**
     * Delegates to the four-argument overload with a fresh AdRender from its no-argument
     * constructor, so the selection, removal and event rules are those of that overload.
     */
    public static void showCachedAd(Activity activity, OnAdShowListener listener, int... adTypes) {
        showCachedAd(activity, new AdRender(), listener, adTypes);
    }

    /**
     * Like showCachedAd, shown with the given render, so that a type shown in a view (splash,
     * native) gets a container.
     */
    public static void showCachedAd(Activity activity, AdRender render, OnAdShowListener listener, int... adTypes) {
        // isUnitAd records which store the winning handle came from, so that the removal below
        // targets the same store.
        AdHandle adHandle = null;
        boolean isUnitAd = false;
        CachedAd unitCache = findUnitCache(adTypes);
        if (unitCache != null) {
            Logger.v("AdFree", "发现广告位缓存: " +
                    "广告位: " + unitCache.getUnitId() + "代码位: " + unitCache.getScene());
            isUnitAd = true;
            adHandle = unitCache.getAd();
        }

        // The placement winner is looked up even when a unit winner exists, because the two are
        // compared by price next.
        CachedPlacement placementCache = findPlacementCache(adTypes);
        if (placementCache != null) {
            Logger.v("AdFree", "发现代码位缓存: " +
                    "广告位: " + placementCache.getUnitId() + "代码位: " + placementCache.getPlacement().getPlacementId());

            if (adHandle == null) {
                isUnitAd = false;
                adHandle = placementCache.getAd();
            } else {
                try {
                    double unitCachePrice = Double.parseDouble(adHandle.getAdInfo().getDefaultEcpm());
                    double placementCachePrice = Double.parseDouble(placementCache.getAd().getAdInfo().getDefaultEcpm());
                    // Strict less-than keeps the unit entry on a tie. Unit 12.5 against placement
                    // 15 switches to the placement; 15 against 15 stays with the unit. If either
                    // string fails to parse, including a null that parseDouble rejects, the catch
                    // leaves the unit entry chosen.
                    if (unitCachePrice < placementCachePrice) {
                        isUnitAd = false;
                        adHandle = placementCache.getAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The winner leaves its store before show is attempted, so it is not offered again by
        // these methods even if showing then fails; nothing here puts it back.
        if (adHandle != null) {
            Logger.v("AdFree", "showAd: price: " + adHandle.getAdInfo().getDefaultEcpm());
            // isUnitAd is true only when unitCache was found and kept. With a non-null handle it
            // is false only when placementCache supplied it. So each branch below dereferences a
            // non-null entry.
            if (!isUnitAd) {
                // removeIfSame removes the entry only while the pool still maps its key to it.
                AdCachePool.getInstance().removeIfSame(placementCache);
            } else {
                AdCacheManager.getInstance().remove(unitCache.getUnitId(), unitCache);
            }
            // Captured before show because onAdShowFailed and onAdClosed receive no AdInfo, yet
            // the listener methods they relay to take one.
            final AdInfo shownInfo = adHandle.getAdInfo();
            // listener must be non-null, since each relay below calls it without a check.
            adHandle.setListener(new AdEventListener() {
                @Override
                public void onAdShowed(AdInfo adInfo) {
                    super.onAdShowed(adInfo);
                    Logger.d("AdFree", "showAd: 高价值缓存展示成功");
                    listener.onAdShowSucceed(adInfo);
                }

                @Override
                public void onAdShowFailed(AdError adError) {
                    super.onAdShowFailed(adError);
                    listener.onAdShowFail(shownInfo, adError);
                }

                @Override
                public void onAdSkipped(AdInfo adInfo) {
                    super.onAdSkipped(adInfo);
                    listener.onAdSkip(adInfo);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    listener.onAdDismiss(shownInfo);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    // Clicks reach only the superclass and are not relayed to the
                    // OnAdShowListener.
                    super.onAdClicked(adInfo);
                }
            });
            adHandle.show(activity, render);
        } else {
            Logger.d("AdFree", "showAd: 未发现缓存");
        }
    }

    /**
     * Like showCachedAd, except that fallback entries are skipped in both stores: a unit entry
     * whose level is the last level, a placement entry whose index equals count.
     */
    public static void showHighPriceCachedAd(Activity activity, OnAdShowListener listener, int... adTypes) {
        AdHandle adHandle = null;
        boolean isUnitAd = false;
        // Uses the filtered finders, so when every matching entry is a fallback entry this method
        // logs and shows nothing, even where showCachedAd would show one.
        CachedAd unitCache = findHighPriceUnitCache(adTypes);
        if (unitCache != null) {
            Logger.v("AdFree", "发现高价值广告位缓存: " +
                    "广告位: " + unitCache.getUnitId() + "代码位: " + unitCache.getScene());
            isUnitAd = true;
            adHandle = unitCache.getAd();
        }

        CachedPlacement placementCache = findHighPricePlacementCache(adTypes);
        if (placementCache != null) {
            Logger.v("AdFree", "发现高价值代码位缓存: " +
                    "广告位: " + placementCache.getUnitId() + "代码位: " + placementCache.getPlacement().getPlacementId());

            if (adHandle == null) {
                isUnitAd = false;
                AdCachePool.getInstance().removeIfSame(placementCache);
                adHandle = placementCache.getAd();
            } else {
                try {
                    double unitCachePrice = Double.parseDouble(adHandle.getAdInfo().getDefaultEcpm());
                    double placementCachePrice = Double.parseDouble(placementCache.getAd().getAdInfo().getDefaultEcpm());
                    if (unitCachePrice < placementCachePrice) {
                        isUnitAd = false;
                        adHandle = placementCache.getAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (adHandle != null) {
            Logger.v("AdFree", "showAd: price: " + adHandle.getAdInfo().getDefaultEcpm());
            if (!isUnitAd) {
                AdCachePool.getInstance().removeIfSame(placementCache);
            } else {
                AdCacheManager.getInstance().remove(unitCache.getUnitId(), unitCache);
            }
            final AdInfo shownInfo = adHandle.getAdInfo();
            adHandle.setListener(new AdEventListener() {
                @Override
                public void onAdShowed(AdInfo adInfo) {
                    super.onAdShowed(adInfo);
                    Logger.d("AdFree", "showAd: 高价值缓存展示成功");
                    listener.onAdShowSucceed(adInfo);
                }

                @Override
                public void onAdShowFailed(AdError adError) {
                    super.onAdShowFailed(adError);
                    listener.onAdShowFail(shownInfo, adError);
                }

                @Override
                public void onAdSkipped(AdInfo adInfo) {
                    super.onAdSkipped(adInfo);
                    listener.onAdSkip(adInfo);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    listener.onAdDismiss(shownInfo);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    super.onAdClicked(adInfo);
                }
            });
            // Shows with a fresh default AdRender, not a caller-supplied one.
            adHandle.show(activity, new AdRender());
        } else {
            Logger.d("AdFree", "showAd: 未发现高价值缓存");
        }
    }

    /**
     * Scans every list in the unit store and returns the matching entry with the highest parsed
     * default eCPM. It returns null when the store is empty or nothing matches. Only a strictly
     * higher price replaces best, so on a tie the entry met first in the map's iteration order
     * wins. An entry whose price does not parse becomes best only as the first match, and then
     * keeps that place, because every later comparison throws.
     */
    private static CachedAd findUnitCache(int... adTypes) {
        CachedAd best = null;
        Map<String, List<CachedAd>> allUnitCache = AdCacheManager.getInstance().getAll();
        if (allUnitCache.isEmpty()) {
            return null;
        }
        Iterator<Map.Entry<String, List<CachedAd>>> iterator = allUnitCache.entrySet().iterator();
        while (iterator.hasNext()) {
            List<CachedAd> unitList = iterator.next().getValue();
            // Null or empty lists are skipped rather than treated as errors.
            if (unitList == null || unitList.isEmpty()) {
                continue;
            }
            for (CachedAd candidate : unitList) {
                // The ad, its AdInfo and the type are read without null checks, so every stored
                // entry must carry a handle with info.
                if (matchesAdType(candidate.getAd().getAdInfo().getAdType(), adTypes)) {
                    // 去找价格最高
                    if (best != null) {
                        try {
                            double bestPrice = Double.parseDouble(best.getAd().getAdInfo().getDefaultEcpm());
                            double candidatePrice = Double.parseDouble(candidate.getAd().getAdInfo().getDefaultEcpm());
                            if (bestPrice < candidatePrice) {
                                best = candidate;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        best = candidate;
                    }
                } else {
                    Logger.v("AdFree", "getAllUnitCache: 非指定的缓存类型");
                }
            }
        }
        return best;
    }

    /**
     * Same as findUnitCache, but entries whose level is the last level are excluded from the
     * comparison.
     */
    private static CachedAd findHighPriceUnitCache(int... adTypes) {
        // Example: an entry at level 2 with last level 3 competes, while one at level 3 with last
        // level 3 is dropped before it can become best.
        CachedAd best = null;
        Map<String, List<CachedAd>> allUnitCache = AdCacheManager.getInstance().getAll();
        if (allUnitCache.isEmpty()) {
            return null;
        }
        Iterator<Map.Entry<String, List<CachedAd>>> iterator = allUnitCache.entrySet().iterator();
        while (iterator.hasNext()) {
            List<CachedAd> unitList = iterator.next().getValue();
            if (unitList == null || unitList.isEmpty()) {
                continue;
            }
            for (CachedAd candidate : unitList) {
                if (matchesAdType(candidate.getAd().getAdInfo().getAdType(), adTypes)) {
                    // 兜底缓存不参与比较
                    if (candidate.getLevel() == candidate.getLastLevel()) {
                        Logger.v("AdFree", "getUnitCache: 兜底缓存，忽略");
                        // continue skips only this candidate; the scan goes on with the rest of
                        // the list and the other keys.
                        continue;
                    }
                    // 去找价格最高
                    if (best != null) {
                        try {
                            double bestPrice = Double.parseDouble(best.getAd().getAdInfo().getDefaultEcpm());
                            double candidatePrice = Double.parseDouble(candidate.getAd().getAdInfo().getDefaultEcpm());
                            if (bestPrice < candidatePrice) {
                                best = candidate;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        best = candidate;
                    }
                } else {
                    Logger.v("AdFree", "getUnitCache: 非指定的缓存类型");
                }
            }
        }
        return best;
    }

    /**
     * Placement counterpart of findHighPriceUnitCache, with one entry per map key. An entry whose
     * index equals its count is passed over: index 2 of count 3 competes, index 3 of count 3 does
     * not. Tie and parse rules match findPlacementCache.
     */
    private static CachedPlacement findHighPricePlacementCache(int... adTypes) {
        CachedPlacement best = null;
        Map<String, CachedPlacement> allPlacementCache = AdCachePool.getInstance().getAll();
        if (allPlacementCache.isEmpty()) {
            return null;
        }
        Iterator<Map.Entry<String, CachedPlacement>> iterator = allPlacementCache.entrySet().iterator();
        while (iterator.hasNext()) {
            CachedPlacement placementCache = iterator.next().getValue();
            if (matchesAdType(placementCache.getAd().getAdInfo().getAdType(), adTypes)) {
                if (placementCache.getIndex() == placementCache.getCount()) {
                    continue;
                }
                // 去找价格最高
                if (best != null) {
                    try {
                        double bestPrice = Double.parseDouble(best.getAd().getAdInfo().getDefaultEcpm());
                        double candidatePrice = Double.parseDouble(placementCache.getAd().getAdInfo().getDefaultEcpm());
                        if (bestPrice < candidatePrice) {
                            best = placementCache;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    best = placementCache;
                }
            }
        }
        return best;
    }

    /**
     * Returns the matching placement entry with the highest parsed default eCPM, or null for an
     * empty pool or no match. Ties go to the entry met first in the map's iteration order, and a
     * price that fails to parse keeps the current best.
     */
    private static CachedPlacement findPlacementCache(int... adTypes) {
        CachedPlacement best = null;
        Map<String, CachedPlacement> allPlacementCache = AdCachePool.getInstance().getAll();
        if (allPlacementCache.isEmpty()) {
            return null;
        }
        Iterator<Map.Entry<String, CachedPlacement>> iterator = allPlacementCache.entrySet().iterator();
        while (iterator.hasNext()) {
            CachedPlacement placementCache = iterator.next().getValue();
            if (matchesAdType(placementCache.getAd().getAdInfo().getAdType(), adTypes)) {
                // 去找价格最高
                if (best != null) {
                    try {
                        double bestPrice = Double.parseDouble(best.getAd().getAdInfo().getDefaultEcpm());
                        double candidatePrice = Double.parseDouble(placementCache.getAd().getAdInfo().getDefaultEcpm());
                        if (bestPrice < candidatePrice) {
                            best = placementCache;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    best = placementCache;
                }
            }
        }
        return best;
    }

    /**
     * Linear membership test of adType in adTypes. An empty array matches nothing, so every public
     * method then finds no ad. Duplicate values in adTypes change nothing.
     */
    private static boolean matchesAdType(int adType, int[] adTypes) {
        for (int targetType : adTypes) {
            if (targetType == adType) {
                return true;
            }
        }
        return false;
    }
}
