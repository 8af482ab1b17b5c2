/*
 * Fetches one ad unit's configuration and parses the JSON answer into an AdUnit tree of levels,
 * placements and strategy. fetchUnit builds a BaseRequest whose path carries the URL-encoded unit
 * id; on success parseUnit walks the levels and calls parsePlacement for each placement. The
 * request's failures and the parse's failures both end in onFetchFailed with the same fetch-failed
 * code, and only the message suffix tells them apart. The singleton has no fields, so concurrent
 * fetches share nothing.
 */
package com.platform.configure;

import android.content.Context;

import com.platform.configure.callback.UnitFetchListener;
import com.platform.core.base.CloudAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.core.configure.AdUnit;
import com.platform.library.app.AppGlobals;
import com.platform.library.callback.ErrorInfo;
import com.platform.library.callback.ResultCallback;
import com.platform.library.loader.BaseRequest;
import com.platform.library.loader.response.WfResponse;
import com.platform.ta.api.event.AdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches a unit's waterfall from the config server. Each fetch asks the server again and builds
 * a new AdUnit, so callers may change the one they get.
 */
public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * Calls back on a background thread: onUnitFetched, or onFetchFailed with -10001 when the
     * request or its answer fails.
     */
    public void fetchUnit(final String unitId, final UnitFetchListener listener) {
        Context context = AppGlobals.getContext();
        // Without an application context the failure is reported at once, on the caller's thread,
        // and no request is made.
        if (context == null) {
            listener.onFetchFailed(AdError.ERR_CODE_FETCH_AD_UNIT_DATA_FAIL, AdError.MSG_FETCH_AD_UNIT_DATA_FAIL);
            return;
        }
        new BaseRequest(context) {
            @Override
            protected String getPath() {
                try {
                    // URLEncoder form-encodes the id, e.g. "demo splash" becomes "demo+splash", so
                    // ids with spaces or "&" cannot break the query.
                    return "/unit?id=" + URLEncoder.encode(unitId, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    // Java requires every platform to support UTF-8, so this exception cannot
                    // occur in practice.
                    throw new IllegalStateException(e);
                }
            }
        }.request(0, new ResultCallback<WfResponse>() {
            @Override
            public void onStart(int status) {
            }

            @Override
            public void onSuccess(int status, WfResponse result) {
                AdUnit unit;
                // Any exception while parsing, such as a JSONException for a missing required key,
                // is turned into onFetchFailed with the exception's text appended, so the listener
                // gets exactly one callback.
                try {
                    unit = parseUnit(result.getData());
                } catch (Exception e) {
                    listener.onFetchFailed(AdError.ERR_CODE_FETCH_AD_UNIT_DATA_FAIL, AdError.MSG_FETCH_AD_UNIT_DATA_FAIL + ": " + e);
                    return;
                }
                listener.onUnitFetched(unit);
            }

            @Override
            public void onError(int error, String msg, ErrorInfo info) {
                // The status and message are appended, e.g. error 500 with "Server Error" gives
                // the fetch-failed message followed by ": 500 Server Error".
                listener.onFetchFailed(AdError.ERR_CODE_FETCH_AD_UNIT_DATA_FAIL, AdError.MSG_FETCH_AD_UNIT_DATA_FAIL + ": " + error + " " + msg);
            }

            @Override
            public void onComplete(int status) {
            }
        });
    }

    private static AdUnit parseUnit(JSONObject json) throws JSONException {
        // unitId, levels, and each level's placements and level number are required; levels keep
        // their JSON order and are not sorted by number.
        String unitId = json.getString("unitId");
        List<AdLevel> levels = new ArrayList<>();
        JSONArray levelArray = json.getJSONArray("levels");
        for (int i = 0; i < levelArray.length(); i++) {
            JSONObject levelJson = levelArray.getJSONObject(i);
            List<AdPlacement> placements = new ArrayList<>();
            JSONArray placementArray = levelJson.getJSONArray("placements");
            for (int j = 0; j < placementArray.length(); j++) {
                placements.add(parsePlacement(unitId, placementArray.getJSONObject(j)));
            }
            levels.add(new AdLevel(levelJson.getInt("level"), placements));
        }
        JSONObject strategyJson = json.optJSONObject("strategy");
        // Without a strategy object, or for a missing key inside it, each limit is 0.
        AdStrategy strategy = strategyJson == null ? new AdStrategy(0, 0, 0)
                : new AdStrategy(strategyJson.optInt("maxDailyShows"), strategyJson.optInt("showInterval"), strategyJson.optLong("loadTimeout"));
        Map<String, Object> extras = new HashMap<>();
        JSONObject extrasJson = json.optJSONObject("extras");
        if (extrasJson != null) {
            for (Iterator<String> keys = extrasJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values keep their JSON types (String, Integer, Boolean, JSONObject, JSONArray or
                // JSONObject.NULL), so readers must cast.
                extras.put(key, extrasJson.get(key));
            }
        }
        // adType is 0 when the key is absent.
        return new AdUnit(unitId, json.optInt("adType"), levels, strategy, extras);
    }

    private static AdPlacement parsePlacement(String unitId, JSONObject json) throws JSONException {
        String placementId = json.getString("placementId");
        JSONObject paramsJson = json.optJSONObject("params");
        // A placement without params gets an empty object, so every setter below still runs and
        // stores its default.
        if (paramsJson == null) {
            paramsJson = new JSONObject();
        }
        CloudAdParams params = new CloudAdParams();
        params.setAdUnitId(unitId);
        params.setAdPlacementId(placementId);
        params.setAppId(paramsJson.optString("appId"));
        params.setAppName(paramsJson.optString("appName"));
        params.setLoadTimeout(paramsJson.optInt("loadTimeout"));
        params.setMute(paramsJson.optBoolean("mute"));
        // Orientation defaults to 1, unlike the other numbers, which default to 0.
        params.setOrientation(paramsJson.optInt("orientation", 1));
        params.setRewardName(paramsJson.optString("rewardName"));
        params.setRewardCount(paramsJson.optInt("rewardCount"));
        params.setNativeType(paramsJson.optInt("nativeType"));
        // These two stay null when absent, while the other strings above become "".
        params.setDefaultEcpm(paramsJson.optString("defaultEcpm", null));
        params.setCloudAdType(paramsJson.optString("cloudAdType", null));
        params.setBiddingType(paramsJson.optInt("biddingType"));
        Map<String, String> extra = new HashMap<>();
        JSONObject extraJson = paramsJson.optJSONObject("extra");
        if (extraJson != null) {
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
        // extra is never null: it is empty when the JSON has no extra object.
        params.setExtra(extra);
        // price and adapter are required; price is kept as the server's string.
        return new AdPlacement(placementId, json.getString("price"), json.getString("adapter"), params);
    }
}
