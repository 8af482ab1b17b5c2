package com.platform.loader.log;

import com.platform.ta.api.event.AdError;

/**
 * One event of the load and show chain, logged by AdEventLogger. levelId is -1 for the unit, 0
 * for the bidding level; an event of a failure type carries its error.
 */
public class AdLoadLog {
    private final String requestId;
    private final int type;
    private final String scene;
    private final String unitId;
    private final int levelId;
    private final String placementId;
    private final long time;
    private final AdError error;

    /**
     * Package-private, so records are built through AdLogFactory.create. All fields are final, so
     * a record never changes once it is built.
     */
    AdLoadLog(String requestId, int type, String scene, String unitId, int levelId, String placementId, long time, AdError error) {
        this.requestId = requestId;
        this.type = type;
        this.scene = scene;
        this.unitId = unitId;
        this.levelId = levelId;
        this.placementId = placementId;
        this.time = time;
        this.error = error;
    }

    public String getRequestId() { return requestId; }
    public int getType() { return type; }
    public String getScene() { return scene; }
    public String getUnitId() { return unitId; }
    public int getLevelId() { return levelId; }
    public String getPlacementId() { return placementId; }
    public long getTime() { return time; }
    public AdError getError() { return error; }
}
