// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import sdkstub.AdStock;

/**
 * An interstitial. Load fills only a stocked placement id; showAd calls onInterstitialShow, then
 * onInterstitialClosed. All callbacks run synchronously on the calling thread.
 */
public class GMInterstitialAd {
    private final String placementId;
    private GMAdEcpmInfo ecpmInfo;
    private boolean shown;
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(GMAdSlotInterstitial adSlot, GMInterstitialAdLoadCallback callback) {
        if (!AdStock.has(placementId)) {
            callback.onInterstitialLoadFail(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG));
            return;
        }
        ecpmInfo = new GMAdEcpmInfo(String.valueOf(AdStock.ecpm(placementId)));
        callback.onInterstitialLoad();
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!isReady()) {
            listener.onInterstitialShowFail(new AdError(AdError.NOT_READY, AdError.NOT_READY_MSG));
            return;
        }
        shown = true;
        listener.onInterstitialShow();
        listener.onInterstitialClosed();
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
