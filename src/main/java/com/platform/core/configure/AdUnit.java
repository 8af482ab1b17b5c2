package com.platform.core.configure;

import java.util.List;
import java.util.Map;

/**
 * One ad unit as the config server gives it: its waterfall levels in order (level 0, when present,
 * is the bidding level), its display strategy and extras.
 */
public class AdUnit {
    private final String unitId;
    private final int adType;
    private final List<AdLevel> levelList;
    private final AdStrategy strategy;
    private final Map<String, Object> extras;

    public AdUnit(String unitId, int adType, List<AdLevel> levelList, AdStrategy strategy, Map<String, Object> extras) {
        this.unitId = unitId;
        this.adType = adType;
        this.levelList = levelList;
        this.strategy = strategy;
        this.extras = extras;
    }

    public String getUnitId() { return unitId; }
    public int getAdType() { return adType; }
    /**
     * The list is held as given, so changes made through this getter are seen by every holder of
     * this unit.
     */
    public List<AdLevel> getLevelList() { return levelList; }
    public AdStrategy getStrategy() { return strategy; }
    public Map<String, Object> getExtras() { return extras; }

    /**
     * True if any level has a placement; false when there are no levels at all.
     */
    public boolean hasAd() {
        for (AdLevel level : levelList) {
            if (level.hasAd()) return true;
        }
        return false;
    }
}
