/*
 * Fill-stage row: only the request record's values, copied.
 */
package com.platform.library.report.model;

public class FillRecord extends ReportRecord {
    public FillRecord(ReportRecord request) {
        super(request);
    }
}
