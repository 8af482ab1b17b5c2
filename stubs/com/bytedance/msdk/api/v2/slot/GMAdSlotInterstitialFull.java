// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.slot;

/**
 * The request of a full interstitial; the stand-in's load needs none of its settings.
 */
public class GMAdSlotInterstitialFull {
    public static class Builder {
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
