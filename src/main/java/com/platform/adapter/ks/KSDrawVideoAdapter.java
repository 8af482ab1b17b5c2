/*
 * Loads a KS draw-video ad for the numeric placement id and places its view in the render's
 * container. doLoadAd requests the configured count but keeps only the first ad. doShowAd builds
 * the view once, caches it in expressView, and on later calls moves that same view into the new
 * container. Click and show callbacks are forwarded to the platform. doShowAd and both bidding
 * hooks assume a load has already set ad.
 */
package com.platform.adapter.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;
import java.util.Locale;

@Keep
public class KSDrawVideoAdapter extends KSBaseAdapter<KsDrawAd> {

    /**
     * Cached across calls so that only one view, and one SDK listener, is ever created for this
     * adapter.
     */
    private View expressView;

    public KSDrawVideoAdapter(Context context, LocalAdParams adParams, CloudAdParams cloudAdParams) {
        super(context, adParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Before a load this is null, and the base bidding code then falls back to an eCPM of 0.
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // The placement id must parse as a long; otherwise NumberFormatException leaves doLoadAd
        // before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId(
        )))
                .adNum(localAdParams.getAdCount())
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int i, String s) {
                notifyAdLoadFail(translateError(i, s));
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Only the first ad is kept; any extra ads the SDK returns are dropped.
                    ad = list.get(0);
                    notifyAdLoadSucceed();
                } else {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                }
            }
        });

    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();
        if (expressView != null) {
            // If the view is already in this container, nothing changes and the method returns
            // false without any notification.
            if (expressView.getParent() == adContainer) {
                return false;
            }

            // detach from any previous parent before re-adding
            if (expressView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) expressView.getParent();
                parent.removeView(expressView);
            }

            // The container is cleared so that the ad view is its only child.
            adContainer.removeAllViews();
            adContainer.addView(expressView, createLayoutParams());
        } else {
            // First show: ad must be non-null here, so calling this before a successful load
            // throws.
            expressView = ad.getDrawView(context);
            if (expressView == null) {
                notifyAdShowFail(translateError(AdError.ERR_CODE_NO_NATIVE_EXPRESS_VIEW, String.format(Locale.getDefault(), AdError.MSG_NO_NATIVE_EXPRESS_VIEW, getAdSource())));
                return false;
            }
            // Registered only on the first show; show success comes from the SDK's onAdShow, not
            // from this method returning true.
            ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    notifyAdClick();
                }

                @Override
                public void onAdShow() {
                    notifyAdShowSucceed();
                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoPlayPause() {

                }

                @Override
                public void onVideoPlayResume() {

                }

                @Override
                public void onVideoPlayError() {

                }
            });
            adContainer.removeAllViews();
            adContainer.addView(expressView, createLayoutParams());
        }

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
        // Reports a lost auction to the SDK with reason code 2 and the winner's price.
        ad.reportAdExposureFailed(2, reportReason);
    }

    @Override
    protected int getAdType() {
        // Ad type code for this format, returned to the base adapter.
        return 256;
    }

}
