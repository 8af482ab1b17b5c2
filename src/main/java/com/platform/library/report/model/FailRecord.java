/*
 * Failure-stage row: the request record's values, copied, plus the code the failure was reported
 * with.
 */
package com.platform.library.report.model;

public class FailRecord extends ReportRecord {
    private final int errorCode;

    public FailRecord(ReportRecord request, int errorCode) {
        super(request);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
