package com.platform.core.service;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * The SDK's own event line: each event and its arguments go to the log; nothing is sent elsewhere.
 * The first argument of most events is a status, 0 for success and 1 for failure.
 */
public final class EventReporter {
    public static final String TAG = "ta_event_report";

    private EventReporter() {
    }

    public static void report(Context context, String event, Object... args) {
        // Arrays.toString lists the arguments in order, e.g. event "ad_state" with 22 and "r1"
        // logs "ad_state [22, r1]".
        Log.i(TAG, event + " " + Arrays.toString(args));
    }
}
