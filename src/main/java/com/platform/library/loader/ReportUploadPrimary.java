package com.platform.library.loader;

import android.content.Context;

import org.json.JSONArray;

/**
 * Posts a batch of report rows, as a JSON array, to the report server's primary endpoint.
 */
public class ReportUploadPrimary extends BaseRequest {
    private final JSONArray records;

    public ReportUploadPrimary(Context context, JSONArray records) {
        super(context);
        this.records = records;
    }

    @Override
    protected String getPath() {
        return "/report/primary";
    }

    @Override
    protected String getBody() {
        // The whole array goes out as one body. records must not be null, or toString throws.
        return records.toString();
    }
}
