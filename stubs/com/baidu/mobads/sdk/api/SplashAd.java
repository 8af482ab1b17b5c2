// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call; BaiduSdk.failNextShow fails a show.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import sdkstub.AdStock;

/**
 * A splash ad. load() fills a stocked placement id (onADLoaded) or reports no fill
 * (onAdFailed(BaiduSdk.NO_FILL_MSG)). show(container) adds a plain View to the container, whose
 * click fires onAdClick, and calls onAdPresent; or, when BaiduSdk.failNextShow is set, only
 * onAdFailed. Bidding calls are kept (getWinEcpm / getLossReason).
 */
public class SplashAd extends BiddingAd {
    private final Context context;
    private final String placementId;
    private final SplashAdListener loadListener;
    private SplashInteractionListener listener;
    private boolean loaded;
    private boolean shown;

    public SplashAd(Context context, String placementId, SplashAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.loadListener = listener;
    }

    public void load() {
        if (!AdStock.has(placementId)) {
            loadListener.onAdFailed(BaiduSdk.NO_FILL_MSG);
            return;
        }
        ecpm = String.valueOf(AdStock.ecpm(placementId));
        loaded = true;
        shown = false;
        loadListener.onADLoaded();
    }

    public void setListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void show(FrameLayout container) {
        shown = true;
        if (BaiduSdk.failNextShow) {
            BaiduSdk.failNextShow = false;
            listener.onAdFailed("show failed");
            return;
        }
        View view = new View(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        container.addView(view);
        if (listener != null) {
            listener.onAdPresent();
        }
    }

    /** True after a successful load until the ad is shown. */
    public boolean isReady() {
        return loaded && !shown;
    }
}
