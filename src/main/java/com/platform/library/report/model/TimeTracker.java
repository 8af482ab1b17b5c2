/*
 * Keeps three static maps from requestId to epoch milliseconds, one per stage, written when a
 * stage happens and read back as 0 for absent ids. ConcurrentHashMap lets loaders on different
 * threads write and read without locking. Nothing here removes entries, so each map keeps one
 * entry per requestId that reached its stage.
 */
package com.platform.library.report.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The request, fill and impression times (epoch milliseconds) of each placement request, by
 * requestId, for the later stages' rows; 0 when a stage was not reached.
 */
public final class TimeTracker {
    private static final Map<String, Long> requestTimes = new ConcurrentHashMap<>();
    private static final Map<String, Long> fillTimes = new ConcurrentHashMap<>();
    private static final Map<String, Long> impressTimes = new ConcurrentHashMap<>();

    private TimeTracker() {
    }

    public static void setRequestTime(String requestId, long time) {
        // A second call for the same id overwrites the earlier time.
        requestTimes.put(requestId, time);
    }

    public static void setFillTime(String requestId, long time) {
        fillTimes.put(requestId, time);
    }

    public static void setImpressTime(String requestId, long time) {
        impressTimes.put(requestId, time);
    }

    public static long getRequestTime(String requestId) {
        return get(requestTimes, requestId);
    }

    public static long getFillTime(String requestId) {
        return get(fillTimes, requestId);
    }

    public static long getImpressTime(String requestId) {
        return get(impressTimes, requestId);
    }

    /**
     * Unboxes with 0 for a missing id; for example, getFillTime for a request that never filled
     * returns 0.
     */
    private static long get(Map<String, Long> times, String requestId) {
        Long time = times.get(requestId);
        return time != null ? time : 0L;
    }
}
