/*
 * Loads a Kuaishou splash ad and adds its view to the render container. The scene is built from
 * the numeric placement id with the mini window turned off, and the load outcome comes only from
 * onSplashScreenAdLoad. doShowAd builds the view through getView with a listener that reports
 * start, click and show error, and that reports both the normal end and a user skip as a skip. A
 * loaded ad is needed before show or bidding calls, since each of them dereferences ad.
 */
package com.platform.adapter.ks;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

@Keep
public class KSSplashAdapter extends KSBaseAdapter<KsSplashScreenAd> {

    public KSSplashAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // Long.parseLong throws for a non-numeric placement id before the request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId()))
                .needShowMiniWindow(false)
                .build();

        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                notifyAdLoadFail(translateError(i, s));
            }

            @Override
            public void onRequestResult(int i) {
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
                // A null ad fails the load, as an empty list does in the other KS adapters.
                if (splashScreenAd == null) {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                    return;
                }
                ad = splashScreenAd;
                notifyAdLoadSucceed();
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // getView is called on every show, so each call creates a new view with a new listener.
        View splashView = ad.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {

            @Override
            public void onAdClicked() {
                notifyAdClick();
            }

            @Override
            public void onAdShowError(int i, String s) {
                // A show error from the SDK is passed on through translateError.
                notifyAdShowFail(translateError(i, s));
            }

            @Override
            public void onAdShowEnd() {
                // A normal end is reported the same way as a skip, so listeners get one event for
                // both ways the splash can end.
                notifyAdSkip();
            }

            @Override
            public void onAdShowStart() {
                notifyAdShowSucceed();
            }

            @Override
            public void onSkippedAd() {
                notifyAdSkip();
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }
        });

        // The view is appended with the container's default layout params, and this method does
        // not clear existing children.
        adRender.getAdContainer().addView(splashView);

        // Render is notified as soon as the view is added, while show success arrives later from
        // onAdShowStart.
        notifyAdRender(splashView);
        return true;
    }

    @Override
    protected void biddingSucceed(int winEcpm) {
        ad.setBidEcpm(winEcpm);
    }

    @Override
    protected void biddingFail(int winEcpm) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = winEcpm;
        ad.reportAdExposureFailed(2, reason);
    }

    @Override
    protected int getAdType() {
        return 128;
    }
}
