/*
 * Loads a full-screen interstitial ad through the mediation SDK and forwards its load, show,
 * click, close and reward callbacks to the base adapter's notify methods. doLoadAd builds the slot
 * from local size and volume and from cloud orientation, then creates the ad for the cloud
 * placement id into the shared `ad` field. When client bidding is on, it records a load eCPM
 * before reporting success. doShowAd, checkValid and getAdEcpm all read that `ad` field, so they
 * depend on doLoadAd having run first. Showing needs the context to be an Activity, which
 * requireActivityContext reports as true.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.b;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.List;

@Keep
public class GMInterstitialFullAdapter extends GMBaseAdapter<GMInterstitialFullAd> {

    public GMInterstitialFullAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Yields null until an ad exists and the SDK has show-eCPM info for it. Otherwise it
        // passes the pre-eCPM value through unchanged.
        return ad != null && ad.getShowEcpm() != null ? ad.getShowEcpm().getPreEcpm() : null;
    }

    @Override
    protected void doLoadAd() {
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(localAdParams.getAdWidth(), localAdParams.getAdHeight())
                .setVolume(localAdParams.getVolume())
                .setOrientation(cloudAdParams.getOrientation() != 2 ? 1 : 2).build();
        // The cast throws unless the context is an Activity, which is why requireActivityContext
        // returns true.
        ad = new GMInterstitialFullAd((Activity) context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }

            @Override
            public void onInterstitialFullAdLoad() {
                // The bidding eCPM is stored before notifyAdLoadSucceed runs, so the value is
                // already set when success is reported.
                if (isClientBidding()) {
                    setLoadEcpm(getBiddingEcpm());
                }
                notifyAdLoadSucceed();
            }

            @Override
            public void onInterstitialFullCached() {

            }
        });
    }

    /**
     * Reads a loader object out of the ad by reflection and continues only if it is a `b`. It then
     * walks that loader's ad list and returns, as a string, the first positive eCPM among the
     * server-bidding ads. It returns null when there is no such ad or when anything throws.
     */
    private String getBiddingEcpm() {
        try {
            Object loader = Reflection.getFieldValue(ad, GMInterstitialFullAd.class, "");
            if (loader instanceof b) {
                b adLoader = (b) loader;
                List<TTBaseAd> adList = adLoader.q();
                if (adList != null && !adList.isEmpty()) {
                    for (TTBaseAd baseAd : adList) {
                        if (baseAd.isServerBiddingAd()) {
                            double actualEcpm = -1;
                            double loadEcpm = baseAd.getServerBiddingLoadCpm();
                            double showEcpm = baseAd.getServerBiddingShowCpm();
                            double extraEcpm = -1;
                            try {
                                // A null or unparseable platform cpm throws here and leaves
                                // extraEcpm at -1, so it cannot beat a non-negative bid in the max
                                // below.
                                extraEcpm = Double.parseDouble(baseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            // Example: with load 10, show 12 and platform "15", show is at least
                            // load, so max(12, 15) = 15 and the result is "15.0". With load 20,
                            // show 12 and an unparseable platform cpm, max(20, -1) = 20 and the
                            // result is "20.0".
                            if (showEcpm >= loadEcpm) {
                                actualEcpm = Math.max(showEcpm, extraEcpm);
                            } else {
                                actualEcpm = Math.max(loadEcpm, extraEcpm);
                            }
                            // A value of 0 or less skips this ad, and the loop moves on to the
                            // next server-bidding ad.
                            if (actualEcpm > 0) {
                                return String.valueOf(actualEcpm);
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
    protected boolean doShowAd(AdRender render) {
        // The listener is attached just before showAd so that every show callback reaches this
        // adapter. Reward verification maps to notifyAdReward and close maps to notifyAdDismiss.
        ad.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onInterstitialFullShowFail(@NonNull AdError adError) {
                notifyAdShowFail(translateAdError(adError));
            }

            @Override
            public void onInterstitialFullClick() {
                notifyAdClick();
            }

            @Override
            public void onInterstitialFullClosed() {
                notifyAdDismiss();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                notifyAdReward();
            }
        });
        ad.showAd((Activity) context);
        // True only means showAd was called. Show failures arrive later through
        // onInterstitialFullShowFail.
        return true;
    }

    @Override
    public boolean checkValid() {
        // Validity is the SDK's ready flag on the loaded ad.
        return ad.isReady();
    }

    @Override
    protected boolean requireActivityContext() {
        return true;
    }

    @Override
    protected int getAdType() {
        return 512;
    }

}
