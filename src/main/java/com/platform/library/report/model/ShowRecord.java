/*
 * Show-stage row: the request record's values, copied, plus the adapter's eCPM text at the show.
 */
package com.platform.library.report.model;

public class ShowRecord extends ReportRecord {
    private final String preEcpm;

    public ShowRecord(ReportRecord request, String preEcpm) {
        super(request);
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() { return preEcpm; }
}
