// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import sdkstub.AdStock;

/**
 * A load fills a stocked id: onADReceive, then onRenderSuccess (or onRenderFail when
 * StandInSdk.failNextRender is set). show/showFullScreenAD: onADOpened, onADExposure, onADClosed
 * (or only onRenderFail when the hook is set). Bidding calls are kept for tests.
 */
public class UnifiedInterstitialAD extends BiddingAD {
    private final String placementId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        if (!AdStock.has(placementId)) {
            listener.onNoAD(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        ecpm = AdStock.ecpm(placementId);
        listener.onADReceive();
        if (StandInSdk.takeRenderFailure()) {
            listener.onRenderFail();
            return;
        }
        loaded = true;
        listener.onRenderSuccess();
    }

    public void show(Activity activity) {
        showNow();
    }

    public void showFullScreenAD(Activity activity) {
        showNow();
    }

    private void showNow() {
        if (!loaded) {
            return;
        }
        if (StandInSdk.takeRenderFailure()) {
            listener.onRenderFail();
            return;
        }
        // The whole show runs at once here. The YLH SDK calls onADClosed only when the user closes
        // the ad.
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }
}
