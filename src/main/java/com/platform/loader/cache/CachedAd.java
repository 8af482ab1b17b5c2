package com.platform.loader.cache;

import com.platform.loader.LevelAdLoader;

/**
 * Cache entry wrapping one level loader. Note that buildCacheEntry stores the level number in
 * shows and the last configured level in clicks.
 */
public class CachedAd {
    private String key;
    private int shows;
    private int clicks;
    private String scene;
    private LevelAdLoader ad;
    private long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getShows() {
        return shows;
    }

    public void setShows(int shows) {
        this.shows = shows;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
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
     * becomes 150. Two fixed-price ads compare by shows.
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
                return this.shows < rhs.getShows();
            }
        }
    }

}
