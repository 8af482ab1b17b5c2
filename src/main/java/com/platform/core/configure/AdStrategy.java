package com.platform.core.configure;

/**
 * A unit's limits: shows a day (0 for none), seconds between shows (0 for none) and the load
 * timeout in milliseconds.
 */
public class AdStrategy {
    private final int maxDailyShows;
    private final int showInterval;
    /**
     * 0 when the config omits it.
     */
    private final long loadTimeout;

    public AdStrategy(int maxDailyShows, int showInterval, long loadTimeout) {
        this.maxDailyShows = maxDailyShows;
        this.showInterval = showInterval;
        this.loadTimeout = loadTimeout;
    }

    public int getMaxDailyShows() { return maxDailyShows; }
    public int getShowInterval() { return showInterval; }
    public long getLoadTimeout() { return loadTimeout; }
}
