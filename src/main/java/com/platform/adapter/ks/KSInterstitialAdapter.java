/*
 * Loads a KS interstitial ad and presents it over the host Activity. doLoadAd keeps the first ad
 * the SDK returns. doShowAd attaches a listener that maps click, show, close and skip events to
 * platform notifications, then shows the ad with a default play config. A successful load and an
 * Activity context are required before doShowAd.
 */
package com.platform.adapter.ks;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;

@Keep
public class KSInterstitialAdapter extends KSBaseAdapter<KsInterstitialAd> {

    public KSInterstitialAdapter(Context context, LocalAdParams adParams, CloudAdParams cloudAdParams) {
        super(context, adParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // Unlike the other KS adapters, no ad count is set on this scene; the placement id must
        // still parse as a long.
        KsScene scene = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId())).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {

                if (list != null && !list.isEmpty()) {
                    // Only the first returned ad is kept.
                    ad = list.get(0);
                    notifyAdLoadSucceed();
                } else {
                    // A null or empty list is reported as a no-ad load failure.
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                }

            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onError(int i, String s) {
                // The SDK's code and message are kept as the inner error inside a third-party-SDK
                // AdError.
                notifyAdLoadFail(translateError(i, s));
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // The listener must be set before showInterstitialAd so that events raised during display
        // are delivered.
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                notifyAdClick();
            }

            @Override
            public void onAdShow() {
                // Show success is tied to the SDK's onAdShow callback.
                notifyAdShowSucceed();
            }

            @Override
            public void onAdClosed() {
                // Both onAdClosed and onPageDismiss map to notifyAdDismiss, so either closing path
                // reports a dismiss.
                notifyAdDismiss();
            }

            @Override
            public void onPageDismiss() {
                notifyAdDismiss();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onSkippedAd() {
                notifyAdSkip();
            }
        });
        // A play config built with no options set.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
        // Throws ClassCastException unless context is an Activity; the result of the show comes
        // back only through the listener.
        ad.showInterstitialAd((Activity) context, config);
        return true;
    }

    @Override
    protected void biddingSucceed(int ecpm) {
        ad.setBidEcpm(ecpm);
    }

    @Override
    protected void biddingFail(int winEcpm) {
        AdExposureFailedReason reportReason = new AdExposureFailedReason();
        reportReason.winEcpm = winEcpm;
        // Reports a lost auction with reason code 2 and the winner's truncated price.
        ad.reportAdExposureFailed(2, reportReason);
    }

    @Override
    protected int getAdType() {
        // Ad type code for interstitial.
        return 4;
    }

}
