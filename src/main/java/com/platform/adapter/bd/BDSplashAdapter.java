/*
 * Loads a Baidu splash ad and shows it inside the host's container. The load uses a listener that
 * reports only load success or failure. At show time a fuller listener takes its place and
 * forwards present, failure, click and dismiss, and then the ad is shown in the container. Bidding
 * results and readiness checks go to the stored SplashAd.
 */
package com.platform.adapter.bd;

import android.content.Context;

import androidx.annotation.Keep;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

@Keep
public class BDSplashAdapter extends BDBaseAdapter<SplashAd> {

    public BDSplashAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? ad.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        // Each load creates a new SplashAd, and this listener covers only the load phase.
        ad = new SplashAd(context, cloudAdParams.getAdPlacementId(), new SplashAdListener() {
            @Override
            public void onADLoaded() {
                notifyAdLoadSucceed();
            }

            @Override
            public void onAdFailed(String msg) {
                notifyAdLoadFail(translateError(msg));
            }
        });
        ad.load();
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // The listener is set right before show() so present, failure, click and dismiss are
        // forwarded.
        ad.setListener(new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                notifyAdDismiss();
            }

            @Override
            public void onAdFailed(String msg) {
                // Failures that arrive after the listener swap count as show failures, not load
                // failures.
                notifyAdShowFail(translateError(msg));
            }

            @Override
            public void onAdPresent() {
                notifyAdShowSucceed();
            }

            @Override
            public void onADLoaded() {

            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onAdClick() {
                notifyAdClick();
            }
        });
        ad.show(adRender.getAdContainer());
        // Render is reported for the whole container right after show is called, not from an SDK
        // callback.
        notifyAdRender(adRender.getAdContainer());
        return true;
    }

    @Override
    public boolean checkValid() {
        return ad.isReady();
    }

    @Override
    protected void biddingSucceed(String ecpmStr) {
        ad.biddingSuccess(ecpmStr);
    }

    @Override
    protected void biddingFail(String reason) {
        ad.biddingFail(reason);
    }

    @Override
    protected int getAdType() {
        // Fixed type code reported to the base class.
        return 128;
    }
}
