/*
 * Records a timestamp in an in-memory list per unit on each onShown call, and isLimited checks
 * those timestamps against the unit's AdStrategy. A unit with no recorded show, or a null
 * strategy, is never limited.
 */
package com.platform.loader.limit;

import android.content.Context;

import com.platform.core.configure.AdStrategy;
import com.platform.library.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps each unit's show times in this process and tells whether the unit's strategy allows
 * another show: at most maxDailyShows a day, and showInterval seconds apart.
 */
public class DisplayLimiter {
    private static final DisplayLimiter instance = new DisplayLimiter();

    private final Map<String, List<Long>> shows = new HashMap<>();

    private DisplayLimiter() {
    }

    public static DisplayLimiter getInstance() {
        return instance;
    }

    public synchronized void onShown(String unitId) {
        List<Long> times = shows.get(unitId);
        if (times == null) {
            times = new ArrayList<>();
            shows.put(unitId, times);
        }
        times.add(System.currentTimeMillis());
    }

    public synchronized boolean isLimited(Context context, String unitId, AdStrategy strategy) {
        List<Long> times = shows.get(unitId);
        if (strategy == null || times == null || times.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Only the latest show is checked: with showInterval 30 and the last show 10 s ago, 10000
        // < 30000 ms, so the unit is limited. A zero interval skips this check.
        if (strategy.getShowInterval() > 0 && now - times.get(times.size() - 1) < strategy.getShowInterval() * 1000L) {
            return true;
        }
        int showsToday = 0;
        for (long time : times) {
            if (DateUtils.isSameDay(time, now, TimeZone.getDefault())) showsToday++;
        }
        // A cap of zero or below means no daily limit; with a cap of 3, three shows on today's
        // date in the default time zone block a fourth.
        return strategy.getMaxDailyShows() > 0 && showsToday >= strategy.getMaxDailyShows();
    }
}
