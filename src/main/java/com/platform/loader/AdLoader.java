/*
 * Loads one non-bidding level by starting a PlacementLoader over its placements and turning the
 * placement callbacks into one level result. The first fill, fresh or taken from the cache,
 * becomes this loader's ad through setImpl and is reported with notifyLoaded. Later fills go to
 * AdCachePool under the unit and placement id. The level fails only when every placement has
 * reported an error, or when onLoadTimeout fires first.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.cache.AdCachePool;
import com.platform.loader.cache.CachedPlacement;
import com.platform.loader.level.PlacementLoader;
import com.platform.ta.api.event.AdError;

/**
 * Loads one priced level: its placements load side by side and the first to fill is used. One
 * that fills later is kept in AdCachePool for a later load.
 */
public class AdLoader extends LevelAdLoader {
    /**
     * Placement errors so far, compared with the level's placement count so that the level fails
     * only after the last one answers; cached placements never add to it.
     */
    private int failures;

    public AdLoader(Context context, AdUnit unit, AdLevel level, LocalAdParams params) {
        super(context, unit, level, params);
    }

    @Override
    public boolean isBidding() {
        return false;
    }

    @Override
    protected void doLoad(Context context) {
        updateState(12, false);
        PlacementLoader placementLoader = new PlacementLoader(context, unit, level, params, new PlacementLoader.Listener() {
            @Override
            public void onPlacementLoaded(AdPlacement placement, AdImplLoader loader) {
                // A fill that arrives once isLoaded() holds is not dropped: it is wrapped as a
                // CachedPlacement for the pool instead of replacing the ad already set.
                if (isLoaded()) {
                    CachedPlacement cached = new CachedPlacement();
                    cached.setUnitId(unit.getUnitId());
                    cached.setPlacement(placement);
                    cached.setAd(loader);
                    // As in a unit entry: this level and the last level, equal for the fallback.
                    cached.setIndex(level.getLevel());
                    cached.setCount(unit.getLevelList().get(unit.getLevelList().size() - 1).getLevel());
                    AdCachePool.getInstance().put(unit.getUnitId(), placement.getPlacementId(), cached);
                    return;
                }
                if (isLoadFailed()) {
                    return;
                }
                setImpl(placement, loader);
                updateState(14, false);
                notifyLoaded(getAdInfo());
            }

            @Override
            public void onPlacementError(AdPlacement placement, AdError error) {
                failures++;
                // Example with 3 placements: the first two errors bring failures to 1 and 2, below
                // 3, so the level keeps waiting; the third brings it to 3 and the level fails with
                // that last error. After an ad has loaded, or after a failure, errors change
                // nothing.
                if (isLoaded() || isLoadFailed() || failures < level.getPlacementList().size()) {
                    return;
                }
                updateFailState(15, error, false);
                notifyLoadFailed(error);
            }

            @Override
            public void onCachedPlacement(CachedPlacement placement) {
                setImpl(placement.getPlacement(), placement.getAd());
                updateState(13, false);
                notifyLoaded(getAdInfo());
            }
        });
        placementLoader.setRequestId(requestId);
        placementLoader.start();
    }

    @Override
    protected void onLoadTimeout() {
        AdError adError = new AdError(AdError.ERR_CODE_LEVEL_LOAD_TIMEOUT, AdError.MSG_LEVEL_LOAD_TIMEOUT);
        updateFailState(15, adError, false);
        notifyLoadFailed(adError);
    }
}
