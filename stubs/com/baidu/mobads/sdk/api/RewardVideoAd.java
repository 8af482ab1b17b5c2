// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import sdkstub.AdStock;

/**
 * A reward video. load() fills a stocked placement id (onAdLoaded) or reports no fill
 * (onAdFailed(BaiduSdk.NO_FILL_MSG)). show() calls onAdShow, playCompletion, onRewardVerify(true)
 * and onAdClose, in that order. Bidding calls are kept (getWinEcpm / getLossReason).
 */
public class RewardVideoAd extends BiddingAd {
    private final String placementId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;
    private String userId;
    private String extraInfo;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void load() {
        if (!AdStock.has(placementId)) {
            listener.onAdFailed(BaiduSdk.NO_FILL_MSG);
            return;
        }
        ecpm = String.valueOf(AdStock.ecpm(placementId));
        loaded = true;
        shown = false;
        listener.onAdLoaded();
    }

    public void show() {
        // Fires every callback at once with no playback, unlike the Baidu SDK, which fires them as
        // the video plays.
        shown = true;
        listener.onAdShow();
        listener.playCompletion();
        listener.onRewardVerify(true);
        listener.onAdClose(1f);
    }

    /** True after a successful load until the ad is shown. */
    public boolean isReady() {
        return loaded && !shown;
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);
    }
}
