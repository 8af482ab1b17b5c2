// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.slot;

/**
 * The request of a full-screen video; the stand-in's load needs none of its settings.
 */
public class GMAdSlotFullVideo {
    public static class Builder {
        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotFullVideo build() {
            return new GMAdSlotFullVideo();
        }
    }
}
