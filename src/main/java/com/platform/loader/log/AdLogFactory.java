package com.platform.loader.log;

import com.platform.ta.api.event.AdError;

/**
 * Builds the chain's event records and holds the one AdEventLogger that logs them.
 */
public final class AdLogFactory {
    /**
     * One logger for the whole process, created with the class.
     */
    private static final AdEventLogger LOGGER = new AdEventLogger();

    private AdLogFactory() {
    }

    public static AdLoadLog create(String requestId, int eventType, String scene, String unitId, int levelId, String placementId, long time, AdError error) {
        // The arguments pass straight through in the same order; eventType becomes the record's
        // type.
        return new AdLoadLog(requestId, eventType, scene, unitId, levelId, placementId, time, error);
    }

    public static AdEventLogger getLogger() {
        return LOGGER;
    }
}
