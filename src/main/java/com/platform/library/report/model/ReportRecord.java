/*
 * Holds the eleven text values that every stage row of one placement request shares. The request
 * stage sets them through the full constructor. Each later stage hands the request's record to the
 * copy constructor, so its fill, show, valid, click and failure rows carry the same requestId as
 * the request row. All fields are final and set once.
 */
package com.platform.library.report.model;

/**
 * What every stage's record of one placement request carries; the later stages copy it from the
 * request's record. All values are text, as the reporter table stores them.
 */
public abstract class ReportRecord {
    private final String adFrom;
    private final String adType;
    private final String unitRId;
    private final String appVersion;
    private final String networkType;
    private final String placeId;
    private final String unitId;
    private final String slotId;
    private final String placementId;
    private final String requestId;
    private final String token;

    /**
     * Parameters follow the field order and are all Strings, so two neighbouring values swapped by
     * a caller still compile and are stored in the wrong fields.
     */
    protected ReportRecord(String adFrom, String adType, String unitRId, String appVersion, String networkType, String placeId,
                           String unitId, String slotId, String placementId, String requestId, String token) {
        this.adFrom = adFrom;
        this.adType = adType;
        this.unitRId = unitRId;
        this.appVersion = appVersion;
        this.networkType = networkType;
        this.placeId = placeId;
        this.unitId = unitId;
        this.slotId = slotId;
        this.placementId = placementId;
        this.requestId = requestId;
        this.token = token;
    }

    /**
     * Takes all eleven values from the given record; a null request throws NullPointerException
     * before any field is set.
     */
    protected ReportRecord(ReportRecord request) {
        this(request.adFrom, request.adType, request.unitRId, request.appVersion, request.networkType, request.placeId,
                request.unitId, request.slotId, request.placementId, request.requestId, request.token);
    }

    public String getAdFrom() { return adFrom; }
    public String getAdType() { return adType; }
    public String getUnitRId() { return unitRId; }
    public String getAppVersion() { return appVersion; }
    public String getNetworkType() { return networkType; }
    public String getPlaceId() { return placeId; }
    public String getUnitId() { return unitId; }
    public String getSlotId() { return slotId; }
    public String getPlacementId() { return placementId; }
    public String getRequestId() { return requestId; }
    public String getToken() { return token; }
}
