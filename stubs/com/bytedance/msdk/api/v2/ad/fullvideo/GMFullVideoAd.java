// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import sdkstub.AdStock;

/**
 * A full-screen video. Load fills only a stocked placement id; showFullAd calls, in order,
 * onFullVideoAdShow, onVideoComplete and onFullVideoAdClosed (no reward: it is not a reward ad).
 * All callbacks run synchronously on the calling thread.
 */
public class GMFullVideoAd {
    private final String placementId;
    private GMAdEcpmInfo ecpmInfo;
    private boolean shown;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        if (!AdStock.has(placementId)) {
            callback.onFullVideoLoadFail(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG));
            return;
        }
        ecpmInfo = new GMAdEcpmInfo(String.valueOf(AdStock.ecpm(placementId)));
        callback.onFullVideoAdLoad();
        callback.onFullVideoCached();
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!isReady()) {
            listener.onFullVideoAdShowFail(new AdError(AdError.NOT_READY, AdError.NOT_READY_MSG));
            return;
        }
        shown = true;
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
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
