// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import sdkstub.AdStock;

/**
 * A splash ad. Load fills only a stocked placement id; showAd adds a plain View to the container
 * and calls onAdShow; a performClick() on that view calls onAdClicked. All callbacks run
 * synchronously on the calling thread.
 */
public class GMSplashAd {
    private final String placementId;
    private GMAdEcpmInfo ecpmInfo;
    private boolean shown;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(GMAdSlotSplash adSlot, GMSplashAdLoadCallback callback) {
        if (!AdStock.has(placementId)) {
            callback.onSplashAdLoadFail(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG));
            return;
        }
        ecpmInfo = new GMAdEcpmInfo(String.valueOf(AdStock.ecpm(placementId)));
        callback.onSplashAdLoadSuccess();
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void showAd(FrameLayout adContainer) {
        if (listener == null) {
            return;
        }
        if (ecpmInfo == null || shown) {
            listener.onAdShowFail(new AdError(AdError.NOT_READY, AdError.NOT_READY_MSG));
            return;
        }
        shown = true;
        View view = new View(adContainer.getContext());
        view.setOnClickListener(v -> listener.onAdClicked());
        adContainer.removeAllViews();
        adContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }

    /** The stocked eCPM once loaded, else null. */
    public GMAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }
}
