/*
 * Requests the placements of one level for an ad unit, handing cached ones to the listener before
 * loading any. Level 0 loads every uncached placement at once. Any other level stops at the first
 * cached placement, or else loads all its placements in parallel. Each loader reports to the
 * listener on its own, with no combined result.
 */
package com.platform.loader.level;

import android.content.Context;

import com.platform.core.base.AdEventListener;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.AdImplLoader;
import com.platform.loader.cache.AdCachePool;
import com.platform.loader.cache.CachedPlacement;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广告位加载器
 */
public class PlacementLoader {
    private final Context context;
    private final AdUnit unit;
    private final LocalAdParams params;
    private final AdLevel level;
    private final Listener listener;
    private boolean started = false;
    private String requestId;

    public PlacementLoader(Context context, AdUnit unit, AdLevel level, LocalAdParams params, Listener listener) {
        this.context = context;
        this.unit = unit;
        this.level = level;
        this.params = params;
        this.listener = listener;
    }

    public void start() {
        // Repeat calls do nothing, so one loader serves one start.
        if (started) {
            return;
        }
        started = true;

        List<AdPlacement> placementList;
        // 竞价ID为0，请求所有位置
        if (this.level.getLevel() == 0) {
            // A copy, so removing cached placements below leaves the level's own list untouched.
            placementList = new ArrayList<>(this.level.getPlacementList());

            for (Iterator<AdPlacement> it = placementList.iterator(); it.hasNext(); ) {
                AdPlacement placement = it.next();
                // 有缓存的位置直接回调，并从待加载列表中删除
                CachedPlacement ad = AdCachePool.getInstance().remove(unit.getUnitId(), placement.getPlacementId());
                if (ad == null) {
                    ad = AdCachePool.getInstance().removeMatching(unit.getUnitId(), placement.getPlacementId(), params);
                }
                if (ad != null) {
                    if (listener != null) {
                        listener.onCachedPlacement(ad);
                    }
                    it.remove();
                }
            }
            // Every placement was cached, so nothing is left to load.
            if (placementList.isEmpty()) return;
        } else {
            // The level's list is used directly here, since nothing is removed from it.
            placementList = this.level.getPlacementList();
            for (Iterator<AdPlacement> it = this.level.getPlacementList().iterator(); it.hasNext(); ) {
                AdPlacement placement = it.next();
                // 有缓存则直接返回，不加载了
                CachedPlacement ad = AdCachePool.getInstance().remove(unit.getUnitId(), placement.getPlacementId());
                if (ad == null) {
                    ad = AdCachePool.getInstance().removeMatching(unit.getUnitId(), placement.getPlacementId(), params);
                }
                if (ad != null) {
                    if (listener != null) {
                        listener.onCachedPlacement(ad);
                    }
                    // One cached placement is enough for a non-zero level; the remaining
                    // placements are neither checked nor loaded.
                    return;
                }
            }
        }

        for (AdPlacement placement : placementList) {
            AdImplLoader loader = new AdImplLoader(context, unit, level, placement, params);
            // The request id is read at this point, so setRequestId must come before start.
            loader.setRequestId(requestId);
            loader.setListener(new AdEventListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    super.onAdLoaded(adInfo);
                    if (listener != null) {
                        listener.onPlacementLoaded(placement, loader);
                    }
                }

                @Override
                public void onAdFailed(AdError adError) {
                    super.onAdFailed(adError);
                    if (listener != null) {
                        listener.onPlacementError(placement, adError);
                    }
                }

                @Override
                public void onAdShowFailed(AdError adError) {
                    super.onAdShowFailed(adError);
                    if (listener != null) {
                        listener.onPlacementError(placement, adError);
                    }
                }
            });
            loader.load(context);
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public interface Listener {
        void onPlacementLoaded(AdPlacement placement, AdImplLoader loader);

        void onPlacementError(AdPlacement placement, AdError error);

        void onCachedPlacement(CachedPlacement placement);
    }
}
