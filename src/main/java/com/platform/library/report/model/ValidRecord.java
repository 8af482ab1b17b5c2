/*
 * Valid-show row: the request record's values, copied, plus the adapter's eCPM text at that
 * moment.
 */
package com.platform.library.report.model;

public class ValidRecord extends ReportRecord {
    private final String preEcpm;

    public ValidRecord(ReportRecord request, String preEcpm) {
        super(request);
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() { return preEcpm; }
}
