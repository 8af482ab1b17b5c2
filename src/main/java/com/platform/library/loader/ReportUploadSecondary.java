package com.platform.library.loader;

import android.content.Context;

import org.json.JSONArray;

/**
 * Posts a batch of report rows, as a JSON array, to the report server's secondary endpoint.
 */
public class ReportUploadSecondary extends ReportUploadPrimary {

    public ReportUploadSecondary(Context context, JSONArray records) {
        super(context, records);
    }

    @Override
    protected String getPath() {
        // Only the path differs. The body is still the primary's JSON array of rows.
        return "/report/secondary";
    }
}
