/*
 * Loads an interstitial ad through the mediation SDK and shows it on the Activity context.
 * doLoadAd builds a slot with default per-network options and the local image size, then creates a
 * new GMInterstitialAd and loads it. On success in client-bidding mode, a load eCPM taken from the
 * SDK's server-bidding ads is stored before success is reported. doShowAd registers a listener
 * that maps click, close, show and show failure to the base notify methods, then shows the ad.
 * getAdEcpm and checkValid read the ad from the latest doLoadAd.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.c;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.List;

/**
 * 插屏广告
 */
@Keep
public class GMInterstitialAdapter extends GMBaseAdapter<GMInterstitialAd> {

    public GMInterstitialAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Null before any load and whenever the SDK has no show eCPM object yet.
        return ad != null && ad.getShowEcpm() != null ? ad.getShowEcpm().getPreEcpm() : null;
    }

    @Override
    protected void doLoadAd() {
        // The image size takes the local width and height as given, with no dp-to-pixel
        // conversion.
        GMAdSlotInterstitial adSlotInterstitial = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(localAdParams.getAdWidth(), localAdParams.getAdHeight()).build();
        // A fresh ad object on each load replaces the earlier one. The Activity cast is why
        // requireActivityContext returns true.
        ad = new GMInterstitialAd((Activity) context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlotInterstitial, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }

            @Override
            public void onInterstitialLoad() {
                if (isClientBidding()) {
                    // Set before notifyAdLoadSucceed so the bidding price is already stored when
                    // success is reported. It may be null when no price qualifies.
                    setLoadEcpm(getBiddingEcpm());
                }
                notifyAdLoadSucceed();
            }
        });
    }

    /**
     * Returns, as a string, the price of the first server-bidding ad whose best price is above
     * zero. Returns null if the loader or list is missing, no ad qualifies, or any exception is
     * thrown.
     */
    private String getBiddingEcpm() {
        try {
            // the SDK keeps the loaded ads in an internal field, read via reflection
            c adLoader = (c) Reflection.getFieldValue(ad, GMInterstitialAd.class, "");
            if (adLoader != null) {
                List<TTBaseAd> adList = adLoader.q();
                if (adList != null && !adList.isEmpty()) {
                    for (TTBaseAd baseAd : adList) {
                        if (baseAd.isServerBiddingAd()) {
                            double serverBiddingLoadCpm = baseAd.getServerBiddingLoadCpm();
                            double serverBiddingShowCpm = baseAd.getServerBiddingShowCpm();
                            // -1 stands for a missing or unparsable network price, so the max
                            // falls back to the bid price.
                            double netWorkPlatFormEcpm = -1.0D;
                            try {
                                netWorkPlatFormEcpm = Double.parseDouble(baseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            double ecpm = 0.0D;
                            // For example, load 5.0, show 5.0 and network "4.2" take the show
                            // branch because the prices are equal, giving max(5.0, 4.2) = 5.0.
                            // Load 6.0 and show 3.0 give max(6.0, network).
                            if (serverBiddingShowCpm >= serverBiddingLoadCpm) {
                                ecpm = Math.max(serverBiddingShowCpm, netWorkPlatFormEcpm);
                            } else {
                                ecpm = Math.max(serverBiddingLoadCpm, netWorkPlatFormEcpm);
                            }
                            // Zero or negative results are passed over and the next server-bidding
                            // ad is tried.
                            if (ecpm > 0) {
                                return String.valueOf(ecpm);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected boolean doShowAd(AdRender renderer) {
        // Registered before showAd so the show, failure, click and close callbacks all reach the
        // base adapter. Leaving the app and opening are not forwarded.
        ad.setAdInterstitialListener(new GMInterstitialAdListener() {
            @Override
            public void onInterstitialAdClick() {
                notifyAdClick();
            }

            @Override
            public void onInterstitialClosed() {
                notifyAdDismiss();
            }

            @Override
            public void onInterstitialShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onInterstitialShowFail(@NonNull AdError adError) {
                notifyAdShowFail(translateAdError(adError));
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        ad.showAd((Activity) context);
        // True only means showAd was called. Show failure is reported later through the listener.
        return true;
    }

    @Override
    public boolean checkValid() {
        // Reflects the readiness of the ad from the latest load.
        return ad.isReady();
    }

    @Override
    protected int getAdType() {
        return 4;
    }

    @Override
    protected boolean requireActivityContext() {
        // Needed because load and show both cast context to Activity.
        return true;
    }
}
