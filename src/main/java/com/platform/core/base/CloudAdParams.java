/*
 * Mutable holder for the settings of one ad load. It has plain getters and setters, with no
 * validation or defaults beyond Java's own: unset strings and the map are null, and unset numbers
 * are 0 or false.
 */
package com.platform.core.base;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class CloudAdParams {
    private String appId;
    private String appName;
    private String adUnitId;
    private String adPlacementId;
    /**
     * No unit or range is enforced; whatever is set is returned unchanged.
     */
    private int loadTimeout;
    private boolean mute;
    private int orientation;
    private String rewardName;
    private int rewardCount;
    private int nativeType;
    /**
     * The getter returns this same map object rather than a copy, so changes made through it by a
     * caller show up here too.
     */
    private Map<String, String> extra;
    /**
     * Held as a String rather than a number; any parsing happens in whatever code reads it.
     */
    private String defaultEcpm;
    private String cloudAdType;
    /**
     * Like the other int settings, this reads 0 until it is set.
     */
    private int biddingType;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdPlacementId() { return adPlacementId; }
    public void setAdPlacementId(String adPlacementId) { this.adPlacementId = adPlacementId; }
    public int getLoadTimeout() { return loadTimeout; }
    public void setLoadTimeout(int loadTimeout) { this.loadTimeout = loadTimeout; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public String getRewardName() { return rewardName; }
    public void setRewardName(String rewardName) { this.rewardName = rewardName; }
    public int getRewardCount() { return rewardCount; }
    public void setRewardCount(int rewardCount) { this.rewardCount = rewardCount; }
    public int getNativeType() { return nativeType; }
    public void setNativeType(int nativeType) { this.nativeType = nativeType; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }
    public String getDefaultEcpm() { return defaultEcpm; }
    public void setDefaultEcpm(String defaultEcpm) { this.defaultEcpm = defaultEcpm; }
    public String getCloudAdType() { return cloudAdType; }
    public void setCloudAdType(String cloudAdType) { this.cloudAdType = cloudAdType; }
    public int getBiddingType() { return biddingType; }
    public void setBiddingType(int biddingType) { this.biddingType = biddingType; }
}
