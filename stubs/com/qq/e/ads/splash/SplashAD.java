// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import sdkstub.AdStock;

/**
 * fetchAdOnly fills a stocked id: onADLoaded; any other id gets onNoAD with StandInSdk.NO_FILL.
 * showAd adds a plain View to the container, whose performClick() calls onADClicked, then calls
 * onADPresent and onADExposure, or only onNoAD with StandInSdk.SHOW_FAIL when
 * StandInSdk.failNextRender is set. Bidding calls are kept for tests.
 */
public class SplashAD extends BiddingAD {
    private final Context context;
    private final String placementId;
    private final SplashADListener listener;

    public SplashAD(Context context, String placementId, SplashADListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (!AdStock.has(placementId)) {
            listener.onNoAD(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        ecpm = AdStock.ecpm(placementId);
        loaded = true;
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
    }

    public void showAd(ViewGroup adContainer) {
        if (!loaded) {
            return;
        }
        if (StandInSdk.takeRenderFailure()) {
            listener.onNoAD(new AdError(StandInSdk.SHOW_FAIL, StandInSdk.SHOW_FAIL_MSG));
            return;
        }
        View view = new View(context);
        view.setOnClickListener(v -> listener.onADClicked());
        adContainer.addView(view);
        // This never calls onADTick or onADDismissed. The YLH SDK calls them as the countdown runs
        // and when it ends.
        listener.onADPresent();
        listener.onADExposure();
    }
}
