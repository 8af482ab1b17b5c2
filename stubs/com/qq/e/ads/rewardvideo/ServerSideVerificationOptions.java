// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call, and getUserId and getCustomData, which tests read.
package com.qq.e.ads.rewardvideo;

/**
 * Kept on the RewardVideoAD it is set on, so a test reads getUserId()/getCustomData() there.
 */
public class ServerSideVerificationOptions {
    private final String userId;
    private final String customData;

    private ServerSideVerificationOptions(Builder builder) {
        this.userId = builder.userId;
        this.customData = builder.customData;
    }

    /** The value of Builder.setUserId, or null. */
    public String getUserId() {
        return userId;
    }

    /** The value of Builder.setCustomData, or null. */
    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String userId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
