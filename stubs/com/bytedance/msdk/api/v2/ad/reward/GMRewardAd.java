// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call, and getAdSlot, which tests read.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import sdkstub.AdStock;

/**
 * A reward video. Load fills only a stocked placement id; showRewardAd calls, in order,
 * onRewardedAdShow, onVideoComplete, onRewardVerify and onRewardedAdClosed. All callbacks run
 * synchronously on the calling thread.
 */
public class GMRewardAd {
    private final String placementId;
    private GMAdEcpmInfo ecpmInfo;
    private boolean shown;
    private GMRewardedAdListener listener;
    private GMAdSlotRewardVideo adSlot;

    public GMRewardAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        this.adSlot = adSlot;
        if (!AdStock.has(placementId)) {
            callback.onRewardVideoLoadFail(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG));
            return;
        }
        ecpmInfo = new GMAdEcpmInfo(String.valueOf(AdStock.ecpm(placementId)));
        callback.onRewardVideoAdLoad();
        callback.onRewardVideoCached();
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!isReady()) {
            listener.onRewardedAdShowFail(new AdError(AdError.NOT_READY, AdError.NOT_READY_MSG));
            return;
        }
        shown = true;
        listener.onRewardedAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem());
        listener.onRewardedAdClosed();
    }

    /** True once loaded and until shown. */
    public boolean isReady() {
        return ecpmInfo != null && !shown;
    }

    /** Test hook: the slot of the last loadAd call, or null. */
    public GMAdSlotRewardVideo getAdSlot() {
        return adSlot;
    }

    /** The stocked eCPM once loaded, else null. */
    public GMAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }
}
