/*
 * Click-stage row: the request record's values, copied, plus the adapter's eCPM text at the click.
 */
package com.platform.library.report.model;

public class ClickRecord extends ReportRecord {
    private final String preEcpm;

    public ClickRecord(ReportRecord request, String preEcpm) {
        super(request);
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() { return preEcpm; }
}
