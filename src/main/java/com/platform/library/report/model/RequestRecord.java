package com.platform.library.report.model;

/**
 * The request stage, which begins a placement request's row; requestId names the row.
 */
public class RequestRecord extends ReportRecord {
    /**
     * Arguments go to ReportRecord in the same order. Two swapped strings would still compile, so
     * keep the order matched.
     */
    public RequestRecord(String adFrom, String adType, String unitRId, String appVersion, String networkType, String placeId,
                         String unitId, String slotId, String placementId, String requestId, String token) {
        super(adFrom, adType, unitRId, appVersion, networkType, placeId, unitId, slotId, placementId, requestId, token);
    }
}
