/*
 * Turns ad load-log events into one log line each under the tag "ta_ad_event", with error or debug
 * output chosen by whether the event carries an error. Each line is a prefix built from the
 * event's ids plus a stage text picked by event type. Types 1 to 11 are placement stages, 12 to 19
 * level stages and 20 to 27 code-slot stages.
 */
package com.platform.loader.log;

import android.util.Log;

import com.platform.core.log.Logger;

public class AdEventLogger {

    /**
     * Protected, so instances come from subclasses or this package.
     */
    protected AdEventLogger() {
    }

    /**
     * Events carrying an error log at Log.DEBUG through Logger.e. All others log at
     * Log.VERBOSE through Logger.d.
     */
    public void logEvent(AdLoadLog event) {
        if (event.getError() != null) {
            // Checking the level first skips building the message when the output would be
            // dropped.
            if (Logger.isLogEnable(Log.DEBUG)) {
                Logger.e(getTag(), buildMessage(event));
            }
        } else {
            if (Logger.isLogEnable(Log.VERBOSE)) {
                Logger.d(getTag(), buildMessage(event));
            }
        }
    }

    private String buildMessage(AdLoadLog event) {
        StringBuilder builder = new StringBuilder(buildPrefix(event.getRequestId(), event.getScene(), event.getUnitId(), event.getLevelId(), event.getPlacementId()));

        // Types without a case, such as 9, 17, 21 or 25, append nothing and leave just the prefix.
        // Cases for a failure read event.getError(), so those types need an error set.
        switch (event.getType()) {
            // 广告位
            case 1: {
                // Placement cases cover config fetch, load (with a cache-hit variant in case 5)
                // and show, each as request, success or failure.
                builder.append("广告位: 获取配置 -> 请求");
            }
            break;
            case 2: {
                builder.append("广告位: 获取配置 -> 成功");
            }
            break;
            case 3: {
                builder.append("广告位: 获取配置 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
            case 4: {
                builder.append("广告位: 加载 -> 请求");
            }
            break;
            case 5: {
                builder.append("广告位: 加载 -> 成功，命中缓存");
            }
            break;
            case 6: {
                builder.append("广告位: 加载 -> 成功");
            }
            break;
            case 7: {
                builder.append("广告位: 加载 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
            case 8: {
                builder.append("广告位: 展示 -> 请求");
            }
            break;
            case 10: {
                builder.append("广告位: 展示 -> 成功");
            }
            break;
            case 11: {
                builder.append("广告位: 展示 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
            // 广告层级
            case 12: {
                // Level cases follow the same pattern: load with a cache-hit variant, and show,
                // each as request, success or failure.
                builder.append("广告层级: 加载 -> 请求");
            }
            break;
            case 13: {
                builder.append("广告层级: 加载 -> 成功, 命中缓存");
            }
            break;
            case 14: {
                builder.append("广告层级: 加载 -> 成功");
            }
            break;
            case 15: {
                builder.append("广告层级: 加载 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
            case 16: {
                builder.append("广告层级: 展示 -> 请求");
            }
            break;
            case 18: {
                builder.append("广告层级: 展示 -> 成功");
            }
            break;
            case 19: {
                builder.append("广告层级: 展示 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
            // 代码位
            case 20: {
                // Code-slot cases cover only load and show, without a cache hit.
                builder.append("代码位: 加载 -> 请求");
            }
            break;
            case 22: {
                builder.append("代码位: 加载 -> 成功");
            }
            break;
            case 23: {
                builder.append("代码位: 加载 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
            case 24: {
                builder.append("代码位: 展示 -> 请求");
            }
            break;
            case 26: {
                builder.append("代码位: 展示 -> 成功");
            }
            break;
            case 27: {
                builder.append("代码位: 展示 -> 失败, ").append(event.getError().getReadableString());
            }
            break;
        }
        return builder.toString();
    }


    /**
     * The flags list which ids are present, and ids joins them with "-". Unit "U1", level 2 and
     * placement "P9" give "u_l_p_event" and "U1-2-P9". Level 0 adds "_b", a negative level adds
     * nothing, and a null unit makes ids start with "-".
     */
    public static String buildPrefix(String reqId, String scene, String unitId, int levelId, String placementId) {
        StringBuilder builder = new StringBuilder();
        String ids = "";
        if (unitId != null) {
            builder.append("u");
            ids += unitId;
        }
        // level 0 is the bidding level
        if (levelId == 0) {
            builder.append("_b");
            ids += "-" + levelId;
        }
        if (levelId > 0) {
            builder.append("_l");
            ids += "-" + levelId;
        }
        if (placementId != null) {
            builder.append("_p");
            ids += "-" + placementId;
        }
        // A null scene or reqId is appended as the text "null" by StringBuilder.
        builder.append("_event").append(": scene: ").append(scene).append(", ids: ").append(ids).append(", reqId: ").append(reqId).append(", content: ");
        return builder.toString();
    }

    public static String getTag() {
        return "ta_ad_event";
    }
}
