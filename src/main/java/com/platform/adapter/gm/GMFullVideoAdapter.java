/*
 * Loads a full-screen video ad through the mediation SDK and shows it on the Activity context.
 * doLoadAd builds a slot with default per-network options and the cloud orientation, then creates
 * a new GMFullVideoAd and loads it. On success in client-bidding mode, a load eCPM taken from the
 * SDK's server-bidding ads is stored before success is reported. doShowAd registers a listener
 * that maps show, show failure, click, close and reward to the base notify methods. getAdEcpm and
 * checkValid read the current ad, which each doLoadAd replaces.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.f;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.List;

/**
 * 全屏视频广告
 */
@Keep
public class GMFullVideoAdapter extends GMBaseAdapter<GMFullVideoAd> {

    public GMFullVideoAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Null before any load and whenever the SDK has no show eCPM object yet.
        return ad != null && ad.getShowEcpm() != null ? ad.getShowEcpm().getPreEcpm() : null;
    }

    @Override
    protected void doLoadAd() {
        GMAdSlotFullVideo adSlotFullVideo = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setOrientation(cloudAdParams.getOrientation() == 2 ? 2 : 1)
                .build();
        // Each load creates a fresh ad object that replaces the earlier one. The cast needs an
        // Activity context, as requireActivityContext declares.
        ad = new GMFullVideoAd((Activity) context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlotFullVideo, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }

            @Override
            public void onFullVideoAdLoad() {
                if (isClientBidding()) {
                    // Stored before notifyAdLoadSucceed, so the price is set when success is
                    // reported. It can be null if no price was found.
                    setLoadEcpm(getBiddingEcpm());
                }
                notifyAdLoadSucceed();
            }

            @Override
            public void onFullVideoCached() {

            }
        });

    }

    /**
     * Returns, as a string, the price of the first server-bidding ad whose best price is above
     * zero. Returns null when the loader or list is missing, no ad qualifies, or any step throws.
     */
    private String getBiddingEcpm() {
        try {
            // the SDK keeps the loaded ads in an internal field, read via reflection
            f adLoader = (f) Reflection.getFieldValue(ad, GMFullVideoAd.class, "");
            if (adLoader != null) {
                List<TTBaseAd> adList = adLoader.q();
                if (adList != null && !adList.isEmpty()) {
                    for (TTBaseAd baseAd : adList) {
                        if (baseAd.isServerBiddingAd()) {
                            double serverBiddingLoadCpm = baseAd.getServerBiddingLoadCpm();
                            double serverBiddingShowCpm = baseAd.getServerBiddingShowCpm();
                            // -1 stands for a missing or unparsable network price, so it loses the
                            // max against any bid of zero or more.
                            double netWorkPlatFormEcpm = -1.0D;
                            try {
                                netWorkPlatFormEcpm = Double.parseDouble(baseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            double ecpm = 0.0D;
                            // The larger of load and show price is compared with the network
                            // price. For example, load 10.0, show 12.0 and network "15.5" give
                            // max(12.0, 15.5) = 15.5. Load 10.0, show 8.0 and an unparsable
                            // network price give max(10.0, -1) = 10.0.
                            if (serverBiddingShowCpm >= serverBiddingLoadCpm) {
                                ecpm = Math.max(serverBiddingShowCpm, netWorkPlatFormEcpm);
                            } else {
                                ecpm = Math.max(serverBiddingLoadCpm, netWorkPlatFormEcpm);
                            }
                            // A result of zero or less is skipped and the loop moves on to the
                            // next server-bidding ad.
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
        // Show failures arrive through this listener, so the true from doShowAd only means
        // showFullAd was called. Reward verification is forwarded through notifyAdReward.
        ad.setFullVideoAdListener(new GMFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onFullVideoAdShowFail(@NonNull AdError adError) {
                notifyAdShowFail(translateAdError(adError));
            }

            @Override
            public void onFullVideoAdClick() {
                notifyAdClick();
            }

            @Override
            public void onFullVideoAdClosed() {
                notifyAdDismiss();
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                notifyAdReward();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        ad.showFullAd((Activity) context);
        return true;
    }

    @Override
    public boolean checkValid() {
        // Reflects the readiness of the ad from the latest load.
        return ad.isReady();
    }

    @Override
    protected int getAdType() {
        return 64;
    }

    @Override
    protected boolean requireActivityContext() {
        // Needed because both load and show cast context to Activity.
        return true;
    }
}
