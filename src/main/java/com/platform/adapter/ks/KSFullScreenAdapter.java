/*
 * Loads a KS full-screen video ad and plays it over the host Activity. Loading keeps the first
 * returned ad. Showing first attaches a listener that maps click, dismiss, play start and skip to
 * platform notifications, then asks the SDK to present the ad. ad must be loaded and context must
 * be an Activity before doShowAd runs.
 */
package com.platform.adapter.ks;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;

@Keep
public class KSFullScreenAdapter extends KSBaseAdapter<KsFullScreenVideoAd> {


    public KSFullScreenAdapter(Context context, LocalAdParams adParams, CloudAdParams cloudAdParams) {
        super(context, adParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // A non-numeric placement id throws NumberFormatException here, before any request is
        // sent.
        KsScene scene = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId()))
                .adNum(localAdParams.getAdCount())
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {


            @Override
            public void onError(int i, String s) {
                notifyAdLoadFail(translateError(i, s));
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Only the first ad is kept; a null or empty list falls through to the no-ad
                    // failure below.
                    ad = list.get(0);
                    notifyAdLoadSucceed();
                } else {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // The listener is attached before showFullScreenVideoAd so that events raised while the ad
        // opens reach it.
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                notifyAdClick();
            }

            @Override
            public void onPageDismiss() {
                notifyAdDismiss();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayStart() {
                // For this format, show success is reported when the video starts, not when
                // doShowAd returns.
                notifyAdShowSucceed();
            }

            @Override
            public void onSkippedVideo() {
                notifyAdSkip();
            }
        });
        // Throws ClassCastException unless context is an Activity; no play config is passed.
        ad.showFullScreenVideoAd((Activity) context, null);
        // Returns true as soon as the request is made; the actual outcome arrives later through
        // the listener.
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
        // Ad type code for full-screen video.
        return 64;
    }

}
