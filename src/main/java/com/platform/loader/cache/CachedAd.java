package com.platform.loader.cache;

import com.platform.loader.LevelAdLoader;

/**
 * Cache entry wrapping one level loader, with its unit, its level and the unit's last
 * configured level.
 */
public class CachedAd {
    private String unitId;
    private int level;
    private int lastLevel;
    private String scene;
    private LevelAdLoader ad;
    private long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLastLevel() {
        return lastLevel;
    }

    public void setLastLevel(int lastLevel) {
        this.lastLevel = lastLevel;
    }

    public String getScene() {
        return scene;
    }

    public LevelAdLoader getAd() {
        return ad;
    }

    public void setAd(LevelAdLoader ad) {
        this.ad = ad;
    }

    /**
     * Bidding ads compare by eCPM, fixed-price ads by placement price times 100, so a price of 1.5
     * becomes 150. Two fixed-price ads compare by level.
     */
    public boolean isCheaperThan(CachedAd rhs) {
        if (this.ad.isBidding()) {
            if (rhs.ad.isBidding()) return this.ad.getEcpm() < rhs.ad.getEcpm();
            try {
                return this.ad.getEcpm() < Float.parseFloat(rhs.ad.getPlacement().getPrice()) * 100;
            } catch (Exception ignored) {
                // An unparseable price on the other side counts as 0, so this side is cheaper only
                // with a negative eCPM.
                return this.ad.getEcpm() < 0F;
            }
        } else {
            if (rhs.ad.isBidding()) {
                try {
                    return Float.parseFloat(this.ad.getPlacement().getPrice()) * 100 < rhs.ad.getEcpm();
                } catch (Exception ignored) {
                    // An unparseable price on this side counts as 0, so it is cheaper than any
                    // positive eCPM.
                    return 0F < rhs.ad.getEcpm();
                }
            } else {
                return this.level < rhs.getLevel();
            }
        }
    }

}
