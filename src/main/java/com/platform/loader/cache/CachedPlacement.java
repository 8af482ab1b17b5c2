/*
 * Holds one cached placement's loader with its unit id, its placement and two counters.
 * AdCachePool keys it by unit id and the placement's id, and its matching reads the loader's ad
 * params and unit ad type.
 */
package com.platform.loader.cache;

import com.platform.core.configure.AdPlacement;
import com.platform.loader.AdImplLoader;

/**
 * Cached placement entry kept in AdCachePool under the key "unitId-placementId".
 */
public class CachedPlacement {
    /**
     * Together with the placement's id, this forms the key that removeIfSame rebuilds, so both
     * must match what put was given.
     */
    private String unitId;
    private int index;
    private int count;
    private AdPlacement placement;
    private AdImplLoader ad;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(AdPlacement placement) {
        this.placement = placement;
    }

    public AdImplLoader getAd() {
        return ad;
    }

    public void setAd(AdImplLoader ad) {
        this.ad = ad;
    }

}
