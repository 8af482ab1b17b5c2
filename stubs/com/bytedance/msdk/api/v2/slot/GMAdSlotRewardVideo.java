// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call, and getUserID and getCustomData, which tests read.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/**
 * The request of a reward video; the stand-in's load needs none of its settings. It keeps the user
 * id and custom data for tests (getUserID, getCustomData: test hooks).
 */
public class GMAdSlotRewardVideo {
    private String userId;
    private Map<String, String> customData;

    /** Test hook: the user id the adapter set, or null. */
    public String getUserID() {
        return userId;
    }

    /** Test hook: the custom data the adapter set, or null. */
    public Map<String, String> getCustomData() {
        return customData;
    }

    public static class Builder {
        private final GMAdSlotRewardVideo slot = new GMAdSlotRewardVideo();

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setCustomData(Map<String, String> customData) {
            slot.customData = customData;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return slot;
        }
    }
}
