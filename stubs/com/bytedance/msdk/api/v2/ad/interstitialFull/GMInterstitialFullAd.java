// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import sdkstub.AdStock;

/**
 * A full interstitial. Load fills only a stocked placement id; showAd calls, in order,
 * onInterstitialFullShow, onVideoComplete and onInterstitialFullClosed (no reward: it is not a
 * reward ad). All callbacks run synchronously on the calling thread.
 */
public class GMInterstitialFullAd {
    private final String placementId;
    private GMAdEcpmInfo ecpmInfo;
    private boolean shown;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        if (!AdStock.has(placementId)) {
            callback.onInterstitialFullLoadFail(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG));
            return;
        }
        ecpmInfo = new GMAdEcpmInfo(String.valueOf(AdStock.ecpm(placementId)));
        callback.onInterstitialFullAdLoad();
        callback.onInterstitialFullCached();
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!isReady()) {
            listener.onInterstitialFullShowFail(new AdError(AdError.NOT_READY, AdError.NOT_READY_MSG));
            return;
        }
        shown = true;
        listener.onInterstitialFullShow();
        listener.onVideoComplete();
        listener.onInterstitialFullClosed();
    }

    /** True once loaded and until shown. */
    public boolean isReady() {
        return ecpmInfo != null && !shown;
    }

    /** The stocked eCPM once loaded, else null. */
    public GMAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }
}
