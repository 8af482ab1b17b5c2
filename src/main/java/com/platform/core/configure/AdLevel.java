package com.platform.core.configure;

import java.util.List;

/**
 * One level of a unit's waterfall; level 0 is the bidding level.
 */
public class AdLevel {
    private final int level;
    private final List<AdPlacement> placementList;

    public AdLevel(int level, List<AdPlacement> placementList) {
        this.level = level;
        this.placementList = placementList;
    }

    public int getLevel() { return level; }
    /**
     * Returns the list itself, so a caller's changes show in this level.
     */
    public List<AdPlacement> getPlacementList() { return placementList; }

    public boolean hasAd() {
        // An empty placement list means this level has no ad.
        return !placementList.isEmpty();
    }
}
