/*
 * Immutable value handed to the listeners with the ids, type, source and eCPM strings of one
 * loaded ad. @Keep stops code shrinking from removing or renaming it.
 */
package com.platform.ta.api;

import androidx.annotation.Keep;

/**
 * What the listeners are told about one loaded ad.
 */
@Keep
public class AdInfo {
    private final String unitId;
    private final String placementId;
    private final int adType;
    private final int adSource;
    /**
     * Prices are held as the strings passed in; nothing here parses them.
     */
    private final String ecpm;
    private final String defaultEcpm;

    public AdInfo(String unitId, String placementId, int adType, int adSource, String ecpm, String defaultEcpm) {
        this.unitId = unitId;
        this.placementId = placementId;
        this.adType = adType;
        this.adSource = adSource;
        this.ecpm = ecpm;
        this.defaultEcpm = defaultEcpm;
    }

    public String getUnitId() { return unitId; }
    public String getPlacementId() { return placementId; }
    public int getAdType() { return adType; }
    public int getAdSource() { return adSource; }
    public String getEcpm() { return ecpm; }
    public String getDefaultEcpm() { return defaultEcpm; }

    @Override
    public String toString() {
        // defaultEcpm is left out of the printed form.
        return "AdInfo{unitId=" + unitId + ", placementId=" + placementId + ", adType=" + adType + ", adSource=" + adSource + ", ecpm=" + ecpm + "}";
    }
}
